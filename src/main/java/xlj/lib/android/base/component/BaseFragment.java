/*
 * Template for fragments. The layout view is inflated on the first onCreateView and reused after
 * that. onShow and onHide are driven from two sources: resume and pause while the fragment is not
 * hidden, and hide and show through onHiddenChanged. Together these report each change of
 * visibility once.
 */
package xlj.lib.android.base.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates its layout once and calls initView() then; onShow() and onHide() follow the page's
 * visibility (resume/pause while not hidden, and hide/show).
 */
public abstract class BaseFragment extends Fragment {
    protected View mLayoutView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView returns the same view without inflating again or calling initView
        // again.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(getLayoutRes(), container, false);
            initView();
        }
        return mLayoutView;
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected View findViewById(int id) {
        // Only valid after onCreateView has set mLayoutView; before that mLayoutView is null and
        // this call throws NullPointerException.
        return mLayoutView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a hidden fragment is not reported shown on resume;
        // onHiddenChanged reports it when it is shown.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    /**
     * Hooks for subclasses, empty by default.
     */
    public void onShow() {
    }

    public void onHide() {
    }
}
