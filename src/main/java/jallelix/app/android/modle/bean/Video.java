/*
 * Holds one video's data as read from the server: id, author, description, media and cover
 * addresses, a height ratio, the viewer's like flag and the like, comment and forward counters.
 * IVideo declares every getter but only the setters for the like flag and the three counters, so
 * code working through the interface can update those after an action while id, author and media
 * stay as loaded.
 */
package jallelix.app.android.modle.bean;

public class Video implements IVideo {
    private int vid;
    private User author;
    private String descrip;
    private String videoUrl;
    private String videoImage;
    private float heightRatio;
    /**
     * Until set, liked is false and the counters are 0; nothing here keeps likeCount in step with
     * liked, so a caller that flips one sets the other itself.
     */
    private boolean liked;
    private int likeCount;
    private int commentCount;
    private int forwardCounts;

    @Override
    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    @Override
    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    @Override
    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public int getLikeCount() {
        return likeCount;
    }

    @Override
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int getForwardCounts() {
        return forwardCounts;
    }

    @Override
    public void setForwardCounts(int forwardCounts) {
        this.forwardCounts = forwardCounts;
    }
}
