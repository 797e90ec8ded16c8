/*
 * Keeps the item last bound to a row, so listeners created with the holder can read it later
 * through getData.
 */
package jallelix.app.android.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that shows one item of a BaseAdapter.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
