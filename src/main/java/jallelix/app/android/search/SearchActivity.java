package jallelix.app.android.search;

import android.content.Intent;

import xlj.lib.android.base.component.BaseActivity;

public class SearchActivity extends BaseActivity {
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
