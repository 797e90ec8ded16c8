/*
 * Mutable bean for one song: id, names, cover image and song URL, plus a status used as the row's
 * playback state. Every field is set through setters, and status is 0 (stopped) until it is set.
 */
package jallelix.app.android.video.online.bean;

/**
 * A song; status is the row's play state: 0 stopped, 1 preparing, 2 playing.
 */
public class OnlineMusic {
    private String id;
    private String songName;
    private String singerName;
    private String coverImg;
    private String songUrl;
    /**
     * Not range-checked; setStatus stores any int.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
