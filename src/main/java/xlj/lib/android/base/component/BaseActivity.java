/*
 * Template for activities. onCreate registers the activity with ActivityStack before anything
 * else, and onDestroy unregisters it, so subclasses get the bookkeeping without calling it
 * themselves.
 */
package xlj.lib.android.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Sets the layout, then calls initView() and initData(intent), in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
        setContentView(getLayoutRes());
        // initView runs after setContentView, so views from the layout can be found there, and
        // initData then runs with views ready.
        initView();
        initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract void initData(Intent intent);
}
