/*
 * Holds a list of OnlineRank entries behind a plain getter and setter.
 */
package jallelix.app.android.video.online.bean;

import java.util.List;

public class OnlineRankWrap {
    private List<OnlineRank> list;

    public List<OnlineRank> getList() {
        return list;
    }

    public void setList(List<OnlineRank> list) {
        this.list = list;
    }
}
