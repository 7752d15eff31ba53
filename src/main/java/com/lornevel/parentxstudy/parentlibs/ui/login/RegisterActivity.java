/*
 * Runs the first registration step, where the user enters a phone number, requests an SMS code,
 * and enters that code and a password. The "get code" button checks the phone number, and only a
 * successful send starts a 60-second countdown that locks the button until it ends. A single
 * afterTextChanged listener watches all three fields, and submit is enabled only when phone and
 * code are non-empty and the password has at least six characters. A successful registration opens
 * RegisterProfileActivity with the phone number and the returned regCode, and this screen stays
 * open until a RegisterSuccessEvent finishes it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.RegisterSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.RegisterPhoneBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the text, click and focus listener for every field and button, so each callback
 * branches on view id or reads all fields.
 */
public class RegisterActivity extends ParentActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    EditText phoneInput;

    EditText codeInput;

    EditText passwordInput;

    TextView submitButton;

    TextView getCodeButton;

    private ImageView phoneClearButton;

    private ImageView pwdCloseButton;

    /**
     * Stays null until the first code is sent successfully, and resetCountDown uses that null to
     * skip its work.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setTitleText("");

        initView();
    }

    private void initView() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        // The phone and password fields get a focus listener as well because each has a clear
        // button; the code field has none.
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnFocusChangeListener(this);

        codeInput = (EditText) findViewById(R.id.et_code);
        codeInput.addTextChangedListener(this);

        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        submitButton = (TextView) findViewById(R.id.loginBtn);
        submitButton.setOnClickListener(this);

        phoneClearButton = (ImageView) findViewById(R.id.registerPhoneCloseBtn);
        pwdCloseButton = (ImageView) findViewById(R.id.registerPwdCloseBtn);

        phoneClearButton.setOnClickListener(this);
        pwdCloseButton.setOnClickListener(this);

        // The Handler is created in onCreate, so the keyboard request runs on the main thread
        // about 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showSoftInput(RegisterActivity.this, phoneInput);
            }
        }, 200);
    }

    private void register() {

        // Final because the success callback passes it on to the next screen; none of the three
        // values is trimmed here, unlike in sendVerifyCode.
        final String phone = phoneInput.getText().toString();

        String code = codeInput.getText().toString();

        String pwd = passwordInput.getText().toString();

        // Both callbacks hide the loading indicator, so it clears whether the request succeeds or
        // fails.
        showLoading();
        getApi().registerPhone(phone, code, pwd, new ResultCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        handleRegisterSuccess((RegisterPhoneBean) response);
                    }

                    public void handleRegisterSuccess(RegisterPhoneBean response) {
                        hideLoading();
                        // Only the phone and the server's regCode go forward; the password is not
                        // passed to the profile screen.
                        RegisterProfileActivity.launch(RegisterActivity.this, phone, response.regCode);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                }
        );
    }

    // 发送验证码
    public void sendVerifyCode() {
        // The empty check runs before the format check, and either failure shows a toast and
        // returns before any request is made.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        } else if (!AppUtils.isPhoneNumber(phone)) {
            showToast("请输入有效的手机号");
            return;
        }

        getApi().sendRegisterCode(phone, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSendCodeSuccess((String) response);
            }

            public void handleSendCodeSuccess(String response) {
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button clickable for an immediate retry.
                startCountDown();
                showToast("验证码发送成功");
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    // 开始计时器
    private void startCountDown() {
        // Cancels any running timer first so that two timers never write to the button label.
        resetCountDown();

        getCodeButton.setClickable(false);
        // The timer runs 60,000 ms with one tick per second; integer division truncates, so 59,400
        // ms remaining shows "(59s)" before the label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(new StringBuilder().append("(")
                        .append(millisUntilFinished / 1000 + "s)")
                        .append("重新获取")
                        .toString());
            }

            @Override
            public void onFinish() {
                // Restores the clickable state and the orange colour when the 60 seconds run out.
                resetCountDown();
            }
        }.start();

        // The grey colour is set after start(), and resetCountDown switches it back.
        getCodeButton.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }

    private void resetCountDown() {
        // On the first send the timer is still null, so nothing happens and the button is not
        // re-enabled before the new countdown starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeButton.setClickable(true);
            getCodeButton.setText("重新获取");
            getCodeButton.setTextColor(getResources().getColor(R.color.color_ff7400));
        }
    }

    private void updateClearButtons() {
        // Only the focused field's clear button changes; onFocusChange hides the button of a field
        // that loses focus.
        if (phoneInput.hasFocus()) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                phoneClearButton.setVisibility(View.GONE);
            } else {
                phoneClearButton.setVisibility(View.VISIBLE);
            }
        }

        if (passwordInput.hasFocus()) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                pwdCloseButton.setVisibility(View.GONE);
            } else {
                pwdCloseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButtons();
        // For example, a filled phone and code with password "12345" (length 5) keeps submit
        // disabled; phone and code only need to be non-empty.
        if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText()) && passwordInput.getText().toString().length() >= 6) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterDone(RegisterSuccessEvent info) {
        // Closes this step once registration completes on the profile screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.registerPhoneCloseBtn) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                // Clearing the text fires afterTextChanged, which hides the clear button and
                // disables submit.
                phoneInput.setText("");
            }
        } else if (id == R.id.registerPwdCloseBtn) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.setText("");
            }
        } else if (id == R.id.tv_get_code) {
            sendVerifyCode();

        } else if (id == R.id.loginBtn) {
            register();

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int id = v.getId();
        // When a field gains focus, its clear button shows only if the field has text; losing
        // focus always hides it.
        if (id == R.id.et_phone) {
            if (hasFocus) {
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    phoneClearButton.setVisibility(View.GONE);
                } else {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                phoneClearButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.et_password) {
            if (hasFocus) {
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    pwdCloseButton.setVisibility(View.GONE);
                } else {
                    pwdCloseButton.setVisibility(View.VISIBLE);
                }
            } else {
                pwdCloseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        if (countDownTimer != null) {
            // Stops any running tick so it cannot update the button after the activity is gone.
            countDownTimer.cancel();
        }
    }

}
