/*
 * Deprecated verification screen that shows a masked phone number and a resend countdown. The
 * number comes from the "logincount" extra, where a 13-character value is cut to its first 11
 * characters and the middle is then masked. A countdown starts as soon as the views are set up,
 * and tapping the countdown text starts a new one only after the previous one has finished. The
 * back button or a RegisterSuccessEvent closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.event.RegisterSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.widgets.PhoneCodeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener, PhoneCodeLayout.InputListener {
    private ImageView backButton;
    private TextView countdownText;
    private TextView phoneHintText;
    private PhoneCodeLayout verifyCodeView;
    private CountDownTimer countDownTimer;
    protected Button loginButton;
    private String verifyCode;
    private String phoneNumber;
    /**
     * Total countdown length in milliseconds; the tick label subtracts one second from the
     * remaining whole seconds (see onTick).
     */
    private final long TIME = 61050;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode_layout);
        phoneNumber = getIntent().getStringExtra("logincount");
        // 长度为 13 时只保留前 11 位
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 13) {
            phoneNumber = phoneNumber.substring(0, 11);
        }

        initView();
    }
    @SuppressLint("WrongViewCast")
    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneHintText = (TextView) findViewById(R.id.phonetv);
        loginButton = (Button) findViewById(R.id.loginBtn);
        verifyCodeView = (PhoneCodeLayout) findViewById(R.id.verifyview);
        countdownText = (TextView) findViewById(R.id.tvdowncount);

        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        verifyCodeView.setOnInputListener(this);
        // Keeps the first three characters and everything from index 7 onward, with four stars in
        // between. An 11-digit number therefore shows its first 3 and last 4 digits.
        phoneHintText.setText("已将验证码发送至手机：" + phoneNumber.substring(0, 3)
                + "****" + phoneNumber.substring(7));

        loginButton.setEnabled(false);
        startCountdown(TIME);
    }

    /**
     * A null or empty code shows a toast and returns false.
     */
    private boolean isValid(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Finishes the screen when a RegisterSuccessEvent arrives, on the main thread. The event is
     * delivered only while this instance is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterDone(RegisterSuccessEvent event){
        finish();
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.loginBtn) {
            if (isValid(verifyCode)) {
            }

        } else if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.tvdowncount) {
            startCountdown(TIME);
        }
    }

    /**
     * The null check stops a running countdown from being restarted. After onFinish,
     * cancelCountdown sets the field back to null, so the next tap creates a new timer.
     */
    private void startCountdown(long ms) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(ms, 1000) {
                @Override
                public void onTick(long millisecond) {
                    // The cast applies to millisecond before the division. For example, with 61000
                    // ms left the formatted value is 61 - 1 = 60.
                    String txt = String.format(getString(com.lornevel.parentxstudy.parentlibs.R.string.countdown), (int) millisecond / 1000 - 1);
                    countdownText.setText(txt);
                }

                @Override
                public void onFinish() {
                    // The finished text is parsed as HTML from a string resource, and then the
                    // timer is cleared.
                    countdownText.setText(Html.fromHtml(getString(com.lornevel.parentxstudy.parentlibs.R.string.countdownfinish)));
                    cancelCountdown();
                }
            }.start();
        }
    }

    /**
     * Assumes a timer exists; its only caller is onFinish, where one does. Setting the field to
     * null is what lets startCountdown create a new timer.
     */
    private void cancelCountdown() {
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
