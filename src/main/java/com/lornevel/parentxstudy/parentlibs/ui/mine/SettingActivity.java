/*
 * Shows the settings screen with the current cache size, the app version and the masked bound
 * phone number, and offers actions to clear the cache, check for updates, change the phone number
 * and log out. Cache work runs on a shared background executor and reports back through mHandler,
 * which updates the size label on the main thread. Message code 1 carries a fresh size reading,
 * and code 2 signals that clearing has finished. Logout passes through a confirmation dialog and
 * then the API call. On success it clears the stored user, opens the login screen and posts a
 * LogoutMessage on EventBus.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutMessage;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPhoneNumActivity;
import com.lornevel.parentxstudy.parentlibs.utils.CacheCleaner;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ExecutorHolder;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.version.UpdateChecker;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置功能界面
 */
public class SettingActivity extends ParentActivity implements View.OnClickListener{
    View clearCacheLayout, versionLayout,bindPhoneLayout;
    TextView cacheSizeText, versionText,logoutText,phoneText;

    /**
     * Created once in onCreate, and onClick checks it for null before use.
     */
    UpdateChecker versionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText("设置");

        clearCacheLayout = findViewById(R.id.layout_clear);
        clearCacheLayout.setOnClickListener(this);

        versionLayout = findViewById(R.id.layout_version);
        versionLayout.setOnClickListener(this);

        cacheSizeText = (TextView) findViewById(R.id.tv_size);
        // Starts the background size read right after the label is found, because the handler
        // writes the result into cacheSizeText.
        refreshCacheSize();

        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(DeviceUtils.getVersionName());

        logoutText = (TextView)findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.tv_setting_phone);
        bindPhoneLayout = findViewById(R.id.layout_bind_phone);
        bindPhoneLayout.setOnClickListener(this);

        versionChecker = new UpdateChecker(this,true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the masked number is read again from UserInfo
        // each time the screen becomes visible, for example after returning from
        // ModifyPhoneNumActivity.
        phoneText.setText(AppUtils.maskPhone(UserInfo.getInstance().getUserInfo().phone));
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and handleMessage may touch views. Its messages come from the
     * executor tasks in refreshCacheSize and clearCache.
     */
    private Handler mHandler = new Handler(){

        String cacheSize;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    cacheSize = (String) msg.obj;
                    cacheSizeText.setText(cacheSize);
                    break;
                // Closes the loading indicator opened by clearCache. The label then gets the fixed
                // text "0K", and the size measured after clearing is stored in cacheSize but not
                // displayed.
                case 2:
                    hideLoading();
                    cacheSize = (String) msg.obj;
                    cacheSizeText.setText("0K");
                    break;
            }
        }
    };

    /**
     * Measures the total cache off the main thread and posts the size as a what=1 message. If the
     * measurement throws, the trace is printed and the label keeps its previous text.
     */
    public void refreshCacheSize(){
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheSize = CacheCleaner.getTotalCacheSize(SettingActivity.this);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading indicator, then deletes and re-measures the cache in the background. Only
     * the what=2 message hides the indicator, and it is sent only when both steps finish without
     * throwing.
     */
    public void clearCache(){
        showLoading();
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    CacheCleaner.clearAllCache(SettingActivity.this);
                    String cacheSize = CacheCleaner.getTotalCacheSize(SettingActivity.this);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * The loading indicator covers the request, and both callbacks hide it.
     */
    private void logout(){
        showLoading();
        getApi().logout(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onLogoutSuccess((String) data);
            }

            public void onLogoutSuccess(String result) {
                hideLoading();
                showToast("退出成功");
                // Local user data is cleared first. The login screen is then opened with false as
                // its flag, and finally the LogoutMessage is broadcast to EventBus subscribers.
                UserInfo.getInstance().exit();

                NewLoginActivity.launch(SettingActivity.this,false);
                EventBus.getDefault().post(new LogoutMessage());
            }

            @Override
            public void onFailure(String message) {
                // On failure nothing is cleared, and the server's message is shown as a toast.
                hideLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_clear){
            clearCache();
        }else if(v.getId() == R.id.layout_version){
            if(versionChecker!=null){
                versionChecker.checkUpdate();
            }
        } else if(v.getId() == R.id.tv_logout){
            // Logout needs confirmation. The negative button has no listener, so it only dismisses
            // the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("确定退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton("取消",null)
                    .create()
                    .show();

        }else if(v.getId() == R.id.layout_bind_phone){
            startActivity(new Intent(this, ModifyPhoneNumActivity.class));
        }
    }
}
