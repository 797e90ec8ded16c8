/*
 * Declares the video keyword search, answered with one Pagebean page of Video through the
 * callback.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;

public interface SearchModle {
    void searchVideoResult(String token, String content, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack);
}
