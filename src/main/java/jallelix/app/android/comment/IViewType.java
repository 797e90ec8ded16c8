package jallelix.app.android.comment;

/**
 * A row of a list that mixes several kinds of rows.
 */
public interface IViewType {
}
