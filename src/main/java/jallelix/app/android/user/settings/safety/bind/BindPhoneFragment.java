package jallelix.app.android.user.settings.safety.bind;

import xlj.lib.android.base.component.BaseFragment;

public class BindPhoneFragment extends BaseFragment {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {
    }
}
