/*
 * Collects an SMS verification code for a phone number. Once the server accepts the code, it
 * either replaces the account phone (type 4) or moves on to setting a new password. Phone, type
 * and flag arrive as intent extras through start. A bound CountDownService keeps the resend
 * countdown across screen instances. When the service connects, the screen resumes the stored
 * seconds if the phone and flag match the stored ones, and otherwise starts at 60. onDestroy
 * writes the current seconds, phone and flag back to the service. canResend is set by the timer
 * and by the connection logic, and it gates every SMS request, since all of them go through
 * sendVerifyCode.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ActivityFinishEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.service.CountDownService;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.VerificationCodeView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ModifyPasswordActivity2 extends ParentActivity {
    private VerificationCodeView codeView;
    private TextView countdownText;
    private TextView messageText;
    private Button nextButton;
    private TextView phoneText;

    private CountDownTimer countDownTimer;

    /**
     * Holds the remaining whole seconds of the countdown. It is refreshed on every tick and handed
     * to the service in onDestroy, so it must track the timer.
     */
    private int second = 60;

    private String inputCode = "";
    private String phone = "";

    /**
     * type picks the branch after verification and is sent with both SMS calls. flag identifies
     * the scene and is matched against lastFlag to decide whether a stored countdown belongs to
     * this flow.
     */
    private int type,flag;
    private int lastFlag;


    /**
     * False while a countdown is running or has been resumed. While it is false, sendVerifyCode
     * sends nothing.
     */
    private boolean canResend = true;//是否可以重发

    /**
     * Stays null until onServiceConnected runs. onDestroy checks for null so that a screen closed
     * before the connection skips the hand-off.
     */
    private CountDownService countDownService;
    private String savedPhone = "";

    /**
     * The extra keys written here must match the ones read in readIntentExtras.
     */
    public static void start(Context context, String phone, int type, int flag){
        Intent intent = new Intent(context, ModifyPasswordActivity2.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    }

    private void readIntentExtras(){
        phone = getIntent().getStringExtra("phone");
        // A missing type or flag reads as 0.
        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd2);
        setTitleText("填写验证码");
        readIntentExtras();
        initViews();
        initListeners();

        Intent intent = new Intent(this, CountDownService.class);
        // No SMS is sent from onCreate. The first send and the timer start both happen in
        // onServiceConnected, once the stored countdown state is known.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    private void sendVerifyCode(){
        // When a countdown is running, the call returns without a request or any message.
        if (canResend) {
            getApi().sendSmsCode(this.phone, this.type
                    , new ResultCallback<UserProfileBean.UserBean>() {
                        @Override
                        public void onSuccess(UserProfileBean.UserBean data) {
                            handleSendSuccess(data);
                        }

                        public void handleSendSuccess(UserProfileBean.UserBean data) {
                            showToast("短信发送成功");
                            Intent intent = new Intent(ModifyPasswordActivity2.this, CountDownService.class);
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

                        }

                        @Override
                        public void onFailure(String errMsg) {
                            showToast(errMsg);
                        }
                    });
        }
    }

    private void initViews() {
        codeView = (VerificationCodeView) findViewById(R.id.codeview_modify2);
        countdownText = (TextView) findViewById(R.id.tv_modify_time);
        messageText = (TextView) findViewById(R.id.tv_message);
        nextButton = (Button) findViewById(R.id.btn_modify_next);
        phoneText = (TextView) findViewById(R.id.tv_modify2_phone);

        phoneText.setText(AppUtils.maskPhone(phone));

    }

    /**
     * 倒计时
     */
    public void startCountDown(int seconds) {
        // The duration is given in milliseconds with a tick every 1000 ms. For example, 42 seconds
        // becomes 42000 ms and roughly 42 ticks.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so 42300 ms gives 42. The same
                // truncated value is shown in the label.
                second = (int) (millisUntilFinished / 1000);
                countdownText.setText("(" + millisUntilFinished / 1000 + ")" + "后可重新发送");
                countdownText.setTextColor(Color.parseColor("#999999"));
                // Disabling the label during the countdown keeps its click listener from firing
                // until onFinish enables it again.
                countdownText.setEnabled(false);
                canResend = false;
            }

            @Override
            public void onFinish() {
                countdownText.setText("重新发送");
                countdownText.setTextColor(Color.parseColor("#007AFF"));
                countdownText.setEnabled(true);
                canResend = true;
            }
        };
        countDownTimer.start();
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the service returning its LocalBinder, which only works for a
            // service in the same process.
            countDownService = ((CountDownService.LocalBinder) binder).getService();
            savedPhone = countDownService.getCountDownPhone();
            lastFlag = countDownService.getCountDownScene();
            LogUtil.error("lastFlag===" + lastFlag);
            LogUtil.error("flag===" + flag);
            // 同一手机号且同一场景时沿用服务中剩余的秒数
            if (savedPhone != null) {
                // For example, when the saved phone equals this phone and lastFlag 2 equals flag 2
                // with 35 seconds stored, the timer resumes at 35 and no new SMS is requested.
                if (savedPhone.equals(phone) && flag == lastFlag){
                    second = countDownService.getSecond();
                    canResend = false;
                } else {
                    second = 60;
                    canResend = true;
                }
            } else {
                second = 60;
            }

            // A stored value of 0 or -1 is treated as no time left. Resending is allowed and the
            // timer restarts from 60.
            if (second == 0 || second == -1) {
                canResend = true;
                second = 60;
            }
            // canResend is settled before this call, so a request goes out only for a new phone or
            // scene, or after the stored time has run out.
            sendVerifyCode();
            startCountDown(second);
        }
    };

    private void initListeners() {
        countdownText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The send happens before the timer restarts, while canResend is still
                        // true from onFinish. Restarting first would let the first tick block the
                        // request.
                        sendVerifyCode();
                        second = 60;
                        startCountDown(second);
                    }
                }
        );

        codeView.setOnCodeFinishListener(
                new VerificationCodeView.CodeInputListener() {
                    @Override
                    public void onCodeComplete(String code) {
                        // inputCode changes only when all digits are entered. Partial edits leave
                        // the last complete code in place.
                        inputCode = code;
                    }

                    @Override
                    public void onCodeChanged(String code) {
                        // The hint message is hidden as soon as any digit is present and shown
                        // again when the field is empty.
                        if (code.length() > 0) {
                            messageText.setVisibility(View.GONE);
                        } else {
                            messageText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFullChanged(boolean isFull) {
                        // The next button is usable only while every code slot is filled.
                        nextButton.setEnabled(isFull);
                    }
                }
        );

        // throttleFirst lets the first tap through and drops further taps within one second. This
        // keeps a double tap from sending two verification requests.
        RxView.clicks(nextButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                showLoading();
                getApi().verifySmsCode(phone, inputCode, type
                        , new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleVerifyResult(data);
                            }

                            public void handleVerifyResult(String data) {
                                hideLoading();
                                // Type 4 means the account phone is replaced with the verified
                                // number. Any other type goes on to the new-password screen, which
                                // receives the verified code.
                                if (type == 4) {
                                    getApi().changePhone(phone, inputCode, new ResultCallback<UserProfileBean>() {
                                        @Override
                                        public void onSuccess(UserProfileBean data) {
                                            handleReplaceResult(data);
                                        }

                                        public void handleReplaceResult(UserProfileBean data) {
                                            // The local user cache is updated from the returned
                                            // profile before the screen closes, so later screens
                                            // see the new phone.
                                            UserInfo.getInstance().synchronizedUserInfo(data);
                                            finish();
                                            showToast("替换手机号成功");
                                        }

                                        @Override
                                        public void onFailure(String errMsg) {
                                            showToast(errMsg);
                                        }
                                    });
                                } else {
                                    SettingNewPwdActivity.start(
                                            ModifyPasswordActivity2.this,
                                            inputCode
                                    );
                                    finish();
                                }
                                // This runs in both branches right after the next step is started.
                                // In the type 4 branch, changePhone is still pending at that
                                // point. Screens subscribed to the event, such as the earlier
                                // steps of these flows, finish.
                                EventBus.getDefault().post(new ActivityFinishEvent());
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                hideLoading();
                                showToast(errMsg);
                                // Clearing the code lets the user type a new one without deleting
                                // the wrong digits first.
                                codeView.clearInput();//清空输入等待重新输入

                            }
                        });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 把剩余秒数、手机号和场景交给服务保存
        if (countDownService != null) {
            // Handing over the seconds, phone and flag lets the next instance resume the countdown
            // in onServiceConnected instead of sending another SMS.
            countDownService.startCountDown(second);
            countDownService.setCountDownPhone(phone);
            countDownService.setCountDownScene(flag);
        }
        unbindService(serviceConnection);
    }

}
