/*
 * Mutable bean for a rank group: a numeric id, a tag name and its songs. The list reference is
 * stored and returned as given, and stays null until setMusic is called.
 */
package jallelix.app.android.video.online.bean;

import java.util.List;

/**
 * A rank group with its first songs.
 */
public class OnlineRank {
    private int id;
    private String tagName;
    private List<OnlineMusic> music;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<OnlineMusic> getMusic() {
        return music;
    }

    public void setMusic(List<OnlineMusic> music) {
        this.music = music;
    }
}
