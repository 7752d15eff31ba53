/*
 * Lets the user enter a new phone number and checks it with the server. On success it opens the
 * code-entry screen with type 4 and flag 1, which makes that screen replace the account phone
 * after verification. The next button is enabled only at exactly 11 characters, and its taps are
 * throttled. A server failure is shown in a one-button dialog that clears the input. The screen
 * closes when an ActivityFinishEvent arrives.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ActivityFinishEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改手机号码
 **/
public class ModifyPhoneNumActivity extends ParentActivity {

    private EdittextWhitClear phoneEdit;
    private Button nextButton;

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Only the length is checked here, for example 10 characters disable the button and 11
            // enable it. The number format is checked when the button is tapped.
            if (edt.length() == 11) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        setTitleText("更换手机号码");
        initViews();
        initListeners();
    }
    private void initViews(){
        phoneEdit = (EdittextWhitClear) findViewById(R.id.edit_modify_phone);
        nextButton = (Button) findViewById(R.id.btn_modify_phone);

        phoneEdit.addTextChangedListener(phoneWatcher);
        // Setting a number input type brings up a numeric keyboard for the field.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initListeners(){
        // Taps within one second of an accepted tap are dropped, so the check request is not sent
        // twice.
        RxView.clicks(nextButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The trimmed text is validated. If it fails, a toast is shown and no request is
                // made.
                if (AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    showLoading();
                    // Loading is shown before the asynchronous check and hidden in both callbacks.
                    getApi().checkPhoneExists(phoneEdit.getText(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            handleCheckResult(data);
                        }

                        public void handleCheckResult(String data) {
                            hideLoading();
                            // Type 4 makes the code screen call changePhone after verification.
                            // Flag 1 differs from the flag 2 used by the password flow, so the two
                            // flows never resume each other's countdown.
                            ModifyPasswordActivity2.start(
                                    ModifyPhoneNumActivity.this,
                                    phoneEdit.getText(),
                                    4,
                                    1
                            );
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            hideLoading();
                            // Only the last button is given a listener. It dismisses the dialog
                            // and empties the field so a different number can be entered.
                            DialogUtils.showConfirmDialog(
                                    ModifyPhoneNumActivity.this,
                                    "",
                                    errMsg,
                                    "",
                                    null,
                                    "知道了",
                                    new DialogUtils.DialogButtonListener() {
                                        @Override
                                        public void onAction(Dialog dialog) {
                                            dialog.dismiss();
                                            phoneEdit.clear();
                                        }
                                    });
                        }
                    });
                } else {
                    showToast("请输入正确的手机号");
                }
            }
        });
    }


    /**
     * Posted by the code screen after a successful verification, so this screen closes too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinish(ActivityFinishEvent event){
        finish();
    }
}
