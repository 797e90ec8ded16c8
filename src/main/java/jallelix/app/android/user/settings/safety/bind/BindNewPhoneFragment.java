/*
 * Keeps BindPhoneFragment's code type 3 and its bindPhone submit unchanged and changes only the
 * layout.
 */
package jallelix.app.android.user.settings.safety.bind;

import jallelix.app.android.R;

/**
 * Binds the new phone once the old one was checked; the screen then closes.
 */
public class BindNewPhoneFragment extends BindPhoneFragment {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bind_new_phone;
    }
}
