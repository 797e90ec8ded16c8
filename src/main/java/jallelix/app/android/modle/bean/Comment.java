/*
 * One comment on a video as the server sends it: its id, its text and the user who wrote it, whose
 * nickname the comment list shows.
 */
package jallelix.app.android.modle.bean;

public class Comment {
    private int id;
    private String content;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
