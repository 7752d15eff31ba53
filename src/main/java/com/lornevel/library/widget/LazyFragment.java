/*
 * Turns the user-visible hint and the resume and pause lifecycle into onVisible and onInvisible
 * calls, plus a single onFirstVisible call.
 */
package com.lornevel.library.widget;

import android.support.v4.app.Fragment;

/**
 * 可见性变化的事件分发
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Nothing in this class resets the flag, so onFirstVisible runs at most once per instance,
     * across any number of pause and resume cycles.
     */
    protected boolean firstVisibleDispatched = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes made before the fragment is resumed are not reported here; onResume reports
        // visibility once the fragment resumes with the hint set.
        if (isResumed()) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment whose hint is false was never reported visible, so no onInvisible is sent for
        // it.
        if (getUserVisibleHint()) {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (!firstVisibleDispatched) {
                firstVisibleDispatched = true;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onFirstVisible() {

    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }
}
