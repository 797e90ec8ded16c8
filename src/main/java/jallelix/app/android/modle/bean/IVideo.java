/*
 * Read by the feed and the lists; the liked flag and the counts have setters so screens can update
 * a shown video in place, as CommentFragment does with the comment count.
 */
package jallelix.app.android.modle.bean;

/**
 * A video as the feed and the lists show it.
 */
public interface IVideo {
    int getVid();

    IUser getAuthor();

    String getDescrip();

    String getVideoUrl();

    String getVideoImage();

    /**
     * Height divided by width.
     */
    float getHeightRatio();

    boolean isLiked();

    void setLiked(boolean liked);

    int getLikeCount();

    void setLikeCount(int likeCount);

    int getCommentCount();

    void setCommentCount(int commentCount);

    int getForwardCounts();

    void setForwardCounts(int forwardCounts);
}
