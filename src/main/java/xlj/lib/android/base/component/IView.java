package xlj.lib.android.base.component;

/**
 * Marks the view side that a presenter talks to.
 */
public interface IView {
}
