/*
 * Returns 0 as its layout resource and leaves both view and data setup empty.
 */
package jallelix.app.android.user.settings.safety;

import android.content.Intent;

import xlj.lib.android.base.component.BaseActivity;

public class UpdatePasswordActivity extends BaseActivity {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Intent intent) {

    }
}
