/*
 * Immutable value for one grid cell: an id, a title and an icon that OnlineTypeHolder passes to
 * setImageResource as a drawable resource id.
 */
package jallelix.app.android.video.online.bean;

/**
 * A music type of the home grid, with its icon.
 */
public class OnlineType {
    private int id;
    private String title;
    private int icon;

    public OnlineType(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
