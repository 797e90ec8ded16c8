/*
 * Lets a presenter drive a paged list view without knowing its widgets.
 */
package jallelix.app.android.common;

import java.util.List;

/**
 * A paged list: freshList replaces its items, addList appends a page; isLoadMore tells whether more
 * pages exist.
 */
public interface IListView<T> {
    void freshList(List<T> list, boolean isLoadMore);

    void addList(List<T> list, boolean isLoadMore);
}
