/*
 * Carries the parameters of an SMS-code login and performs that login on behalf of an Activity.
 * Callers fill in the phone, code, user id, type and the password-by-SMS flag through setters,
 * then call login. login packs these values into a SmsCodeLoginBean, shows a progress dialog and
 * calls ParentRequest. A new user is sent to child creation. An existing user has the stored user
 * info and account updated and a LoginSuccessEvent posted, and is then taken to the main screen or
 * returned to the caller depending on the static NewLoginActivity.fromFragmentJump flag and
 * passwordSentBySms.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LoginSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.SmsCodeLoginBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.CreateChildForNewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.maning.mndialoglibrary.MProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmsLoginHelper {
    /**
     * Set lazily by getLoginService, so code should read it through that getter rather than
     * directly.
     */
    private ParentRequest loginService;

    /**
     * 用户手机号
     */
    private String phone;

    /**
     * 校验码
     */
    private String verifyCode;

    /**
     * 用户Id
     */
    private Long userId;

    /**
     * 登录类型
     */
    private int type;

    /**
     * 是否是短信发送的密码
     */
    private boolean passwordSentBySms;

    public boolean isPasswordSentBySms() {
        return passwordSentBySms;
    }

    public void setPasswordSentBySms(boolean passwordSentBySms) {
        this.passwordSentBySms = passwordSentBySms;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ParentRequest getLoginService() {
        if (loginService == null) {
            loginService = ParentRequest.getInstance();
        }
        return loginService;
    }

    /**
     * Built on the first showLoading call and reused for every later one.
     */
    private MProgressDialog loadingDialog;

    private Context context;

    /**
     * The context is used only to build the progress dialog and to look up its background colour.
     */
    public SmsLoginHelper(Context context) {
        this.context = context;
    }

    /**
     * The setters must be called before this method. The verify code is copied into the request
     * only when it is non-empty, while phone, type and userId are always copied; userId is a Long
     * and may be null.
     */
    public void login(final Activity activity) {
        showLoading(null);
        SmsCodeLoginBean smsCodeLoginBean = new SmsCodeLoginBean();
        smsCodeLoginBean.setPhone(getPhone());
        smsCodeLoginBean.setType(getType());
        smsCodeLoginBean.setUserId(getUserId());
        if (!TextUtils.isEmpty(getVerifyCode())) {
            smsCodeLoginBean.setVerifyCode(getVerifyCode());
        }
        getLoginService().loginBySmsCode(smsCodeLoginBean, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfile) {
                handleUserProfile(userProfile);
            }

            public void handleUserProfile(UserProfileBean userProfile) {
                //隐藏等待框
                hideLoading();
                if (userProfile != null) {
                    // A new user (isNewUser equal to 1) is sent to child creation with the phone
                    // number. Nothing is synced and no event is posted, and the calling activity
                    // is left open.
                    if (userProfile.user.isNewUser == 1) {
                        CreateChildForNewLoginActivity.start(activity,getPhone());
                    } else {//如果是之前注册的账号
                        // User info is synced and the account saved before LoginSuccessEvent is posted,
                        // so the stored data is already current when the event goes out.
                        UserInfo.getInstance().synchronizedUserInfo(userProfile);
                        UserInfo.getInstance().saveLoginAccount(getPhone());//保存登录帐号
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        List<UserProfileBean.UserBean.ChildrenBean> children = userProfile.user.children;
                        // Routing happens only when at least one child exists. With null or empty
                        // children the flow stops after the event is posted and the activity stays
                        // on screen.
                        if (children != null && children.size() >= 1) {
                            // Only the first child is inspected. A relation status of 2 shows that
                            // child's removeLoginMessage.
                            if (children.get(0).studentRelationStatus == 2) {
                                ToastUtils.show(children.get(0).removeLoginMessage);
                            }
                            if (isPasswordSentBySms()) {
                                ToastUtils.show("学员账号密码已短信发送至你的手机");
                            }
                            // If either flag is set, the user goes to the main screen. Otherwise
                            // the static flag is cleared and the activity finishes with RESULT_OK
                            // so that its caller can continue.
                            if (NewLoginActivity.fromFragmentJump || isPasswordSentBySms()) {
                                // 跳转到主页
                                navigateToMain(true, activity);
                            } else {
                                NewLoginActivity.fromFragmentJump = false;
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                //隐藏等待框
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Clears the static jump flag on both paths before starting MainActivity. isFromEnter adds the
     * "main_new_intent_init" extra set to true, and the only caller shown passes true. The calling
     * activity is finished afterwards.
     */
    private void navigateToMain(boolean isFromEnter, Activity activity) {
        NewLoginActivity.fromFragmentJump = false;
        //直接进到主页
        if (isFromEnter) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("main_new_intent_init", true);
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();

    }

    /**
     * A null message is passed straight to the dialog's show method.
     */
    private void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog.Builder(context)
                    .setBackgroundViewColor(context.getResources().getColor(R.color.color_999999))
                    .build();
        }
        loadingDialog.show(message);
    }

    /**
     * Does nothing if the dialog has never been built.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
