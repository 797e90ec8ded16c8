/*
 * Lets ContactPresenter hand the built contact rows to the screen that shows them.
 */
package jallelix.app.android.contact;

import jallelix.app.android.comment.IViewType;

import java.util.List;

public interface IContactView {
    /**
     * list holds IHeader rows and User rows; null when loading failed.
     */
    void freshContactList(List<IViewType> list);
}
