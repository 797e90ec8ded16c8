package jallelix.app.android.user.settings.safety.bind;

import xlj.lib.android.base.component.BaseFragment;

public class CheckNowPhoneFragment extends BaseFragment {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {
    }
}
