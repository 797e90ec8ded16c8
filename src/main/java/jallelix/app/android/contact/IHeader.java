/*
 * Marks a row that the contact list draws with its header layout instead of a user row.
 */
package jallelix.app.android.contact;

import jallelix.app.android.comment.IViewType;

/**
 * A section header row of the contact list.
 */
public interface IHeader extends IViewType {
    String getHeadStr();
}
