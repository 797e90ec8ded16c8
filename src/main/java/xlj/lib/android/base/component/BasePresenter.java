package xlj.lib.android.base.component;

/**
 * Base class of the presenters.
 */
public class BasePresenter {
}
