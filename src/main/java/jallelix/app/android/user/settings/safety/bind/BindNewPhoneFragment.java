package jallelix.app.android.user.settings.safety.bind;

import xlj.lib.android.base.component.BaseFragment;

public class BindNewPhoneFragment extends BaseFragment {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {
    }
}
