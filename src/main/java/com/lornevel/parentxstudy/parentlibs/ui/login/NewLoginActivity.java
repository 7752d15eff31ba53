/*
 * Logs a user in either by phone and SMS code or by student ID and password, with smsMode choosing
 * which input group is visible. The mode and the prefilled fields come from a phone passed in the
 * intent, or else from the saved login account. SMS login is handed to SmsLoginHelper; password
 * login calls the API directly, stores the profile and account, posts LoginSuccessEvent and then
 * leaves to a rebuilt home screen or back to the caller, as the static fromFragmentJump flag set
 * by launch decides. A 60-second timer throttles code requests and is cancelled on destroy.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.LoginSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号+验证码（SmsLoginHelper）或学员ID+密码
 */
public class NewLoginActivity extends ParentActivity implements View.OnClickListener {

    /**
     * 从页面内跳来登录：登录成功后回到首页
     */
    public static boolean fromFragmentJump;

    private View smsLayout;
    private View accountLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private TextView switchButton;
    /**
     * Starts in SMS mode; onCreate may switch it to account mode before the first showMode.
     */
    private boolean smsMode = true;
    /**
     * Holds the timer of the latest code send; onDestroy cancels it so ticks stop touching the
     * closed screen.
     */
    private CountDownTimer countDownTimer;

    public static void launch(Activity activity, boolean fromFragment) {
        // Static, so the value carries across activity instances; the password-login path resets
        // it to false after using it.
        fromFragmentJump = fromFragment;
        activity.startActivity(new Intent(activity, NewLoginActivity.class));
    }

    /**
     * 以验证码方式登录，手机号已填好
     */
    public static void startWithPhone(Activity activity, String phone) {
        Intent intent = new Intent(activity, NewLoginActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        setTitleText("登录");
        smsLayout = findViewById(R.id.ll_sms);
        accountLayout = findViewById(R.id.ll_account);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        switchButton = (TextView) findViewById(R.id.tv_switch);
        getCodeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

        // The saved login account is a phone after an SMS login and a student ID otherwise
        // (password login, registration, the multi-account dialog).
        String saved = UserInfo.getInstance().getLoginAccount();
        String phone = getIntent().getStringExtra("phone");
        // A phone extra wins and keeps SMS mode. Without it, a saved phone is prefilled into the
        // phone field, while a saved student ID fills the account field and switches to password
        // mode.
        if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(saved)) {
            if (AppUtils.isPhoneNumber(saved)) {
                phone = saved;
            } else {
                accountInput.setText(saved);
                smsMode = false;
            }
        }
        // phone may be null here; setText(null) leaves the field empty.
        phoneInput.setText(phone);
        showMode();
    }

    private void showMode() {
        // The two input groups are always shown one at a time, and the switch button names the
        // other mode.
        smsLayout.setVisibility(smsMode ? View.VISIBLE : View.GONE);
        accountLayout.setVisibility(smsMode ? View.GONE : View.VISIBLE);
        switchButton.setText(smsMode ? "账号密码登录" : "验证码登录");
    }

    private void sendCode() {
        // Empty is checked first so each case gets its own message; a non-empty value that
        // AppUtils.isPhoneNumber rejects gets the second one.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        } else if (!AppUtils.isPhoneNumber(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        // The countdown starts only after the server accepts the send, so a failed request leaves
        // the button usable and shows the server's message.
        getApi().sendSmsCode(phone, 1, new ResultCallback<UserProfileBean.UserBean>() {
            @Override
            public void onSuccess(UserProfileBean.UserBean result) {
                startCountDown();
                showToast("验证码发送成功");
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void startCountDown() {
        // The button stays unclickable until onFinish, so no further send can be started from it
        // during the minute.
        getCodeButton.setClickable(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59,400 ms left the label reads "(59s)重新获取";
                // onFinish then restores "重新获取" and the click.
                getCodeButton.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
            }

            @Override
            public void onFinish() {
                getCodeButton.setClickable(true);
                getCodeButton.setText("重新获取");
            }
        }.start();
    }

    private void login() {
        if (smsMode) {
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                showToast("请输入手机号和验证码");
                return;
            }
            // A new helper is made for each attempt with the phone, code and type 1; the rest of
            // the SMS login runs in SmsLoginHelper, so this method returns right after.
            SmsLoginHelper helper = new SmsLoginHelper(this);
            helper.setPhone(phone);
            helper.setVerifyCode(code);
            helper.setType(1);
            helper.login(this);
            return;
        }
        final String account = accountInput.getText().toString().trim();
        // The password is taken as typed; only the account is trimmed.
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast("请输入学员ID和密码");
            return;
        }
        showLoading();
        getApi().loginByAccount(account, password, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfile) {
                hideLoading();
                // The profile and the typed account are stored before the event is posted, so
                // listeners see the new user; a saved student ID also makes this screen open in
                // password mode next time.
                UserInfo.getInstance().synchronizedUserInfo(userProfile);
                UserInfo.getInstance().saveLoginAccount(account);
                EventBus.getDefault().post(new LoginSuccessEvent());
                // Same exits as the SMS login: home screen when jumped here from a page,
                // otherwise back to the caller.
                if (fromFragmentJump) {
                    fromFragmentJump = false;
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.putExtra("main_new_intent_init", true);
                    startActivity(intent);
                } else {
                    // RESULT_OK tells a caller that used startActivityForResult that the login
                    // succeeded.
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            sendCode();
        } else if (id == R.id.tv_switch) {
            smsMode = !smsMode;
            showMode();
        } else if (id == R.id.loginBtn) {
            login();
        } else if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tv_forget_pwd) {
            // Passes the account field as typed, which may be empty.
            ResetPwdActivity.start(this, false, accountInput.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
