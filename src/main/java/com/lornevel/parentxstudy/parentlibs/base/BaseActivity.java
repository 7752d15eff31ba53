/*
 * Base screen for the app. On create it joins ActivityStack and the default EventBus and tints the
 * status bar. On destroy it hides any loading dialog, unregisters and leaves the stack. Subclass
 * layouts are wrapped in a shared frame. A lazily built progress dialog, a cached ParentRequest
 * and a filtered toast serve subclasses and BaseFragment. A LogoutEvent posted on the bus finishes
 * each registered instance.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionHelper;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.utils.RomUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    private MProgressDialog loadingDialog;
    private ParentRequest parentRequest;
    private FrameLayout contentLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);

        // This registration lets onLogout receive LogoutEvent, and it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        initStatusBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            // The wrapper layout is set first. The requested layout is then inflated against its
            // base_content_view frame with attachToRoot false and added, so its layout params are
            // read relative to that frame.
            super.setContentView(R.layout.base_content_view);
            contentLayout = (FrameLayout) this.findViewById(R.id.base_content_view);
            contentLayout.addView(getLayoutInflater().inflate(layoutResID, contentLayout, false));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    public void initStatusBar() {
        if (RomUtils.isMiui() || RomUtils.isFlyme()) {
            StatusBarUtil.setLightMode(this);
            // An opaque white bar with light-mode icons; other ROMs get opaque
            // grey 0xffcccccc.
            StatusBarUtil.setColor(this, Color.WHITE, 0);
        } else {
            StatusBarUtil.setColor(this, 0xffcccccc, 0);
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        // The dialog is built once per activity and reused, and later calls only pass a new
        // message.
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog.Builder(this)
                    .setBackgroundViewColor(getResources().getColor(R.color.color_999999))
                    .build();
        }
        loadingDialog.show(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BaseApplication.getLogger().wtf("Activity onPause:" + getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaseApplication.getLogger().wtf("Activity onResume:" + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window being
        // torn down.
        hideLoading();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BaseApplication.getLogger().wtf("Activity onDestroy:" + getClass().getSimpleName());
        // Removes this instance from ActivityStack so that destroyed screens do not stay listed.
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission result goes to PermissionHelper first, then to the FragmentActivity
        // handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetched from ParentRequest.getInstance once, then cached per activity. BaseFragment.getApi
     * reaches it through here.
     */
    public ParentRequest getApi() {
        if (parentRequest == null) {
            parentRequest = ParentRequest.getInstance();
        }
        return parentRequest;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showToast(String msg) {
        // Null, empty and the one fixed text compared here are dropped without a toast.
        // BaseFragment.showToast applies the same filter.
        if (!TextUtils.isEmpty(msg) && !msg.equals("未授权")) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        finish();
    }
}
