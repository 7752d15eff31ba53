/*
 * Lets the user enter a new phone number, request an SMS code for it, pick a contact relation, and
 * submit all three to rebind the account. onCreate wires the views and starts a profile load that
 * refreshes the stored user info and the relation label. sendCode checks the number and, once the
 * server reports success, starts a 60-second countdown that locks the code button; cancelCountDown
 * restores the button. The activity is the text watcher for both input fields, so any edit
 * re-checks whether submit can be enabled. bindPhone sends the phone, code and relationType and
 * closes the screen on success.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BindPhoneActivity extends ParentActivity implements TextWatcher {
    EditText phoneEd;
    EditText codeEd;
    TextView getCodeBtn;
    TextView submitBtn;
    TextView relationText;
    View relationLayout;

    private CountDownTimer countDownTimer;

    /**
     * Relation code sent by bindPhone. It stays 0 until the picker is used, and afterwards holds
     * the picked index plus 2.
     */
    int relationType = 0;
    OptionsPickerView relationPicker;
    List<String> relationOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphne);
        setTitleText("更换绑定手机号");

        relationLayout = findViewById(R.id.layout_relation);
        relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.hideSoftInput(BindPhoneActivity.this);

                if (relationPicker != null) {
                    relationPicker.show();
                }
            }
        });

        relationText = (TextView) findViewById(R.id.tv_relation);
        // Shows the relation already stored for the first child. If there is no user info or no
        // child, or the lookup throws, the exception is dropped and the label keeps its layout
        // text.
        try {
            relationText.setText(AppUtils.getRelationText(UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation));
        } catch (Exception ex) {

        }

        relationOptions.add("母亲");
        relationOptions.add("父亲");
        relationOptions.add("其他");
        relationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Maps the option index to a code by adding 2: index 0 gives 2, index 1 gives 3,
                // index 2 gives 4.
                relationType = options1 + 2;
                relationText.setText(relationOptions.get(options1));
            }
        }).build();
        relationPicker.setPicker(relationOptions);

        phoneEd = (EditText) findViewById(R.id.et_phone);
        phoneEd.addTextChangedListener(this);

        codeEd = (EditText) findViewById(R.id.et_code);
        codeEd.addTextChangedListener(this);

        getCodeBtn = (TextView) findViewById(R.id.tv_get_code);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });
        // Stays disabled until afterTextChanged sees that both the phone and the code fields are
        // non-empty.
        submitBtn.setEnabled(false);

        loadUserInfo();
    }


    /**
     * Shows the loading indicator and fetches the profile. The indicator is hidden on both success
     * and failure.
     */
    private void loadUserInfo() {
        showLoading();
        getApi().getUserProfile(1, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onUserInfoLoaded((UserProfileBean.UserBean) result);
            }

            public void onUserInfoLoaded(UserProfileBean.UserBean result) {
                hideLoading();
                // Wraps the fetched user with the token already held, so syncing the new profile
                // into UserInfo keeps the current session token.
                UserProfileBean bean = new UserProfileBean();
                bean.token = UserInfo.getInstance().getToken();
                bean.user = result;
                UserInfo.getInstance().synchronizedUserInfo(bean);

                try {
                    relationText.setText(AppUtils.getRelationText(UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation));
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
            }
        });
    }

    /**
     * Checks the trimmed number. An empty or invalid number gets a toast and no request; only a
     * valid number is sent, and the countdown starts only after the server reports success.
     */
    public void sendCode() {
        final String phone = phoneEd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else if (!AppUtils.isPhoneNumber(phone)) {
            showToast("请输入有效的手机号");
        } else {
            getApi().sendBindPhoneCode(phone, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    onCodeSent((String) result);
                }

                public void onCodeSent(String result) {
                    startCountDown();
                    showToast("验证码发送成功");
                }

                @Override
                public void onFailure(String error) {
                    showToast(error);
                }
            });
        }
    }

    /**
     * Sends both fields as typed, without trimming, plus relationType. On success the screen
     * finishes; on failure the error is shown and the user can submit again.
     */
    private void bindPhone() {
        String phone = phoneEd.getText().toString();
        String code = codeEd.getText().toString();
        showLoading();
        getApi().bindPhone(phone, code, relationType, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onBindSuccess((String) result);
            }

            public void onBindSuccess(String result) {
                hideLoading();
                showToast("绑定手机成功");
                BindPhoneActivity.this.finish();
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }

    /**
     * Cancels any running timer first so that two countdowns never update the button at once. It
     * then blocks clicks for 60 seconds, with a tick every 1000 ms.
     */
    private void startCountDown() {
        cancelCountDown();
        getCodeBtn.setClickable(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 42700 ms shows (42s).
                getCodeBtn.setText("(" + millisUntilFinished / 1000 + "s)" + "重新获取");
            }

            @Override
            public void onFinish() {
                // The timer field is still set here, so cancelCountDown re-enables the button and
                // restores its text and colour.
                cancelCountDown();
            }
        }.start();
        getCodeBtn.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }

    /**
     * Does nothing while no timer has been created, so before the first send the button keeps its
     * initial state.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeBtn.setClickable(true);
            getCodeBtn.setText("重新获取");
            getCodeBtn.setTextColor(getResources().getColor(R.color.color_ff7400));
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
        // Both fields share this watcher, so it reads both fields rather than the edited Editable
        // s.
        if (TextUtils.isEmpty(phoneEd.getText()) || TextUtils.isEmpty(codeEd.getText())) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }
}
