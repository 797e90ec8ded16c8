/*
 * Wraps an empty-state view: init fills its title and description once, then show and hide switch
 * it between visible and gone.
 */
package jallelix.app.android.contact;

import android.view.View;
import android.widget.TextView;

import jallelix.app.android.R;

/**
 * Shows or hides an empty_layout view with its title and description.
 */
public class EmptyLayoutHelper {
    private View emptyLayout;

    public EmptyLayoutHelper(View emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    public void init(String title, String description) {
        ((TextView) emptyLayout.findViewById(R.id.empty_title)).setText(title);
        ((TextView) emptyLayout.findViewById(R.id.empty_description)).setText(description);
    }

    public void show() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
        emptyLayout.setVisibility(View.GONE);
    }
}
