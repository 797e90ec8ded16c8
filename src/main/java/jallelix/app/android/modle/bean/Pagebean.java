/*
 * Filled by DataCallBack from a list answer; CommentFragment compares page number times page size
 * with total to decide whether another page exists.
 */
package jallelix.app.android.modle.bean;

import java.util.List;

/**
 * One page of a list; total counts all the items of the list.
 */
public class Pagebean<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
