package jallelix.app.android.contact;

import android.content.Intent;

import jallelix.app.android.comment.IViewType;

import java.util.List;

import xlj.lib.android.base.component.BaseActivity;

/**
 * The signed-in user's friends and follows.
 */
public class ContactActivity extends BaseActivity implements IContactView {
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

    @Override
    public void freshContactList(List<IViewType> list) {
    }
}
