/*
 * Base for lazily shown fragments hosted by a BaseActivity. onAttach keeps the host, and the
 * request, loading and toast helpers forward to it. Visibility changes reported by LazyFragment
 * are logged by class name.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lornevel.library.widget.LazyFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;

public class BaseFragment extends LazyFragment {

    public BaseActivity activity;
    public Context mContext;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host that is not a BaseActivity throws IllegalStateException at attach, so once
        // attached the helpers can use activity without a null check.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            throw new IllegalStateException("Activity必须继承BaseActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected ParentRequest getApi() {
        // Before onAttach, activity is null, and this and the other forwarding helpers would throw
        // NullPointerException.
        return activity.getApi();
    }

    protected void showLoading() {
        activity.showLoading();
    }

    protected void hideLoading() {
        activity.hideLoading();
    }

    public void showToast(String string) {
        if (!TextUtils.isEmpty(string) && !string.equals("未授权")) {
            activity.showToast(string);
        }
    }

    public void initData() {

    }

    /**
     * 宿主页面要求刷新时调用（如再次点击当前标签）
     */
    public void onFragmentRefresh() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        BaseApplication.getLogger().wtf("onVisibleToUser:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        BaseApplication.getLogger().wtf("onInvisibleToUser:" + this.getClass().getSimpleName());
    }

}
