package jallelix.app.android.user.qrcode;

import android.content.Context;
import android.content.Intent;

import xlj.lib.android.base.component.BaseActivity;

public class QRScanActivity extends BaseActivity {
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

    public static void toActivity(Context context) {
    }
}
