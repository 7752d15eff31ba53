/*
 * Drives a screen where the user sets or resets an account password by confirming an SMS code. The
 * "isReset" extra chooses the layout, the title and how the account field is prefilled. One text
 * watcher re-checks all four inputs after every edit and enables submit only when the form is
 * complete. Text and focus callbacks together decide which clear icon is visible. Requesting a
 * code validates the account and phone fields, asks the server to send the code, and on success
 * starts a 60-second countdown on the get-code button. Submitting sends all four fields to the
 * server and closes the screen once the reset succeeds.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class ResetPwdActivity extends ParentActivity implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    EditText accountInput;
    EditText phoneInput;
    EditText codeInput;
    TextView getCodeButton;
    EditText passwordInput;
    TextView submitButton;

    private ImageView accountClearButton;
    private ImageView phoneClearButton;
    private ImageView passwordClearButton;

    /**
     * Account passed in through the "loginName" extra. It is used only to prefill the account
     * field in set-password (non-reset) mode.
     */
    private String loginName;

    /**
     * Puts both values into extras under the keys that onCreate reads back. Passing true for
     * isReset chooses the reset layout and prefills the account from the stored login number
     * instead of from loginNo.
     */
    public static void start(Context context, boolean isReset, String loginNo) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("isReset", isReset);
        intent.putExtra("loginName", loginNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView because the layout depends on isReset. If the
        // extra is missing it defaults to false, which gives the set-password layout.
        loginName = getIntent().getStringExtra("loginName");
        boolean isReset = getIntent().getBooleanExtra("isReset", false);
        if (isReset) {
            setContentView(R.layout.activity_reset_pwd);
            setTitleText("设置密码");
        } else {
            setContentView(R.layout.activity_set_pwd);
            setTitleText("");
        }

        accountInput = (EditText) findViewById(R.id.et_account);
        phoneInput = (EditText) findViewById(R.id.et_phone);

        // In reset mode the stored login number fills the account field and focus moves to the
        // phone field. In set-password mode the passed loginName is shown first, but a non-empty
        // stored login account replaces it and the cursor is placed at its end.
        if (isReset) {
            accountInput.setText(UserInfo.getInstance().getLoginNo());
            phoneInput.requestFocus();
        } else {
            accountInput.setText(TextUtils.isEmpty(loginName) ? "" : loginName);
            if (!TextUtils.isEmpty(UserInfo.getInstance().getLoginAccount())) {
                accountInput.setText(UserInfo.getInstance().getLoginAccount());
                accountInput.setSelection(accountInput.length());
            }
        }

        // The watchers are attached after the prefill, so the setText calls above do not fire
        // afterTextChanged. That is why submit is disabled explicitly further down.
        accountInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);

        accountInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);

        codeInput = (EditText) findViewById(R.id.et_code);
        codeInput.addTextChangedListener(this);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        submitButton = (TextView) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        // The submit button starts disabled; only afterTextChanged turns it on.
        submitButton.setEnabled(false);

        accountClearButton = (ImageView) findViewById(R.id.resetIdCloseBtn);
        phoneClearButton = (ImageView) findViewById(R.id.resetPhoneCloseBtn);
        passwordClearButton = (ImageView) findViewById(R.id.resetPwdCloseBtn);
        accountClearButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and only the first failure is toasted: empty account, then empty phone,
     * then a phone that AppUtils rejects. The phone is trimmed before it is checked and sent, but
     * the account is sent exactly as typed.
     */
    public void requestCode() {
        String loginNo = accountInput.getText().toString();
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(loginNo)) {
            showToast("请输入ID号");
        } else if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号码不能为空");
        } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
            showToast("请输入有效的手机号");
        } else {
            getApi().sendResetPwdCode(
                    phoneNumber,
                    loginNo, new ResultCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            onSendCodeSuccess(result);
                        }

                        // The countdown starts only after the server confirms the send. On failure
                        // the button stays clickable and the server's message is shown.
                        public void onSendCodeSuccess(String result) {
                            startCountdown();
                            showToast("验证码发送成功");
                        }

                        @Override
                        public void onFailure(String msg) {
                            showToast(msg);
                        }
                    });
        }
    }

    /**
     * Does no validation of its own and relies on afterTextChanged having enabled submit only for
     * a complete form. The phone is sent untrimmed here.
     */
    private void submitReset() {
        String loginNo = accountInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The loading indicator is shown before the request and hidden in both the success
        // callback and the failure callback.
        showLoading();
        getApi().resetPassword(loginNo,
                phone, code, password,
                new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        onResetSuccess(result);
                    }

                    public void onResetSuccess(String result) {
                        hideLoading();
                        showToast("设置密码成功");
                        // Closing the screen on success returns the user to whichever screen
                        // started it.
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                });
    }

    /**
     * Stays null until the first successful code request. cancelCountdown relies on this, so it
     * does nothing before any countdown has existed.
     */
    private CountDownTimer countDownTimer;

    /**
     * Any existing timer is cancelled first so that two countdowns never update the button at
     * once. The countdown runs for 60000 ms with one tick every 1000 ms, and the button is
     * unclickable and grey while it runs.
     */
    private void startCountdown() {
        cancelCountdown();
        getCodeButton.setClickable(false);

        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long ms) {
                StringBuilder sb = new StringBuilder();
                // Integer division truncates the remaining time. For example, with 59400 ms left
                // the label shows "(59s)" followed by the retry text.
                sb.append("(").append(ms / 1000 + "s)");
                sb.append("重新获取");
                getCodeButton.setText(sb.toString());
            }

            @Override
            public void onFinish() {
                // cancelCountdown restores the clickable state, the retry text and the orange
                // colour. The field keeps the finished timer rather than being set to null.
                cancelCountdown();
            }
        }.start();
        getCodeButton.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }

    /**
     * Works only once a timer has been created. So the first call from startCountdown leaves the
     * button text as the layout set it.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();

            getCodeButton.setClickable(true);
            getCodeButton.setText("重新获取");
            getCodeButton.setTextColor(getResources().getColor(R.color.color_ff7400));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All four inputs share this watcher, so any edit re-checks the whole form. Submit is enabled
     * only when account, phone and code are non-empty and the password has at least 6 characters.
     * For example, "abc12" (5 characters) keeps it disabled, while "abc123" enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateClearButtons();
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(phoneInput.getText()) ||
                TextUtils.isEmpty(codeInput.getText()) || passwordInput.getText().toString().length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * A clear icon is visible only while its field has focus and contains text, and losing focus
     * always hides it. The code field has no clear icon and no focus listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_phone) {
            if (hasFocus) {
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    phoneClearButton.setVisibility(View.GONE);
                } else {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                phoneClearButton.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.et_password) {
            if (hasFocus) {
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                passwordClearButton.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.et_account) {
            if (hasFocus) {
                if (TextUtils.isEmpty(accountInput.getText())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                accountClearButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Handles the text-change side of the same rule as onFocusChange. Only the focused field's
     * icon is updated, because unfocused fields already have their icons hidden.
     */
    private void updateClearButtons() {
        if (accountInput.hasFocus()) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                accountClearButton.setVisibility(View.GONE);
            } else {
                accountClearButton.setVisibility(View.VISIBLE);
            }
        }
        if (phoneInput.hasFocus()) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                phoneClearButton.setVisibility(View.GONE);
            } else {
                phoneClearButton.setVisibility(View.VISIBLE);
            }
        }
        if (passwordInput.hasFocus()) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordClearButton.setVisibility(View.GONE);
            } else {
                passwordClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A clear icon empties its field only when the field has text. The resulting setText("") goes
     * through afterTextChanged, which hides the icon and disables submit.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.resetIdCloseBtn) {
            if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                accountInput.setText("");
            }
        } else if (vId == R.id.resetPhoneCloseBtn) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                phoneInput.setText("");
            }
        } else if (vId == R.id.resetPwdCloseBtn) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.setText("");
            }
        } else if (vId == R.id.tv_get_code) {
            requestCode();
        } else if (vId == R.id.submitBtn) {
            submitReset();
        }
    }
}
