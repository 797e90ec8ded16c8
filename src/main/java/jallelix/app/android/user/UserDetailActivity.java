package jallelix.app.android.user;

import android.content.Context;
import android.content.Intent;

import xlj.lib.android.base.component.BaseActivity;

public class UserDetailActivity extends BaseActivity {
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

    public static void toDetail(Context context, long userId) {
    }
}
