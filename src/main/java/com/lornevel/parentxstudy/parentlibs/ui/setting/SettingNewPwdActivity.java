/*
 * Takes a new password for the first child in the cached user info and submits it, MD5-hashed,
 * together with the verification code passed in through start. The confirm button is enabled only
 * for 6 to 20 characters, and the clear icon appears only when text is present. On tap, the
 * trimmed text must also pass TimeUtils.isValidPassword before the request is sent. Success
 * finishes the screen, while failure keeps it open and shows the error.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornevel.library.util.Md5Util;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.TimeUtils;

public class SettingNewPwdActivity extends ParentActivity {
    private EditText passwordEdit;
    private Button confirmButton;
    private ImageView clearImage;

    /**
     * Read from the extra set by start and sent unchanged with the request. It is null if the
     * extra is missing.
     */
    private String verifyCode;

    public static void start(Context context, String verifyCode){
        Intent intent = new Intent(context, SettingNewPwdActivity.class);
        intent.putExtra("verifyCode", verifyCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_newpwd);
        verifyCode = getIntent().getStringExtra("verifyCode");

        setTitleText("设置新密码");
        initViews();
        initListeners();
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edit_modify_pwd);
        confirmButton = (Button) findViewById(R.id.btn_modify_pwd);
        clearImage = (ImageView) findViewById(R.id.img_set_pwd_clear);

        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private void initListeners() {
        confirmButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The watcher counts the raw length, but the trimmed text is validated
                        // here. For example, " abcde " has 7 characters and enables the button,
                        // while its trimmed form has 5, and the validator decides the outcome.
                        if (TimeUtils.isValidPassword(passwordEdit.getText().toString().trim())) {
                            showLoading();

                            // The request requires at least one child in the cached user info.
                            // With an empty list, get(0) throws.
                            getApi().modifyPassword(
                                    String.valueOf(
                                            UserInfo.getInstance().getUserInfo().children.get(0).userId
                                    ), Md5Util.encode(passwordEdit.getText().toString().trim()),verifyCode,
                                    new ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            handleChangeResult(data);
                                        }

                                        public void handleChangeResult(String data) {
                                            // The toast is shown before the screen finishes, so it
                                            // stays visible on the previous screen.
                                            showToast("密码修改成功");
                                            hideLoading();
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String errMsg) {
                                            hideLoading();
                                            showToast(errMsg);
                                        }
                                    });
                        } else {
                            // A failed check only shows this message and sends no request.
                            showToast("密码6-20位数字或字母");
                        }


                    }
                }
        );

        clearImage.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Setting empty text fires the watcher, which disables the confirm button
                        // and hides this icon.
                        passwordEdit.setText("");
                    }
                }
        );
    }

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The bounds are inclusive from 6 to 20. Lengths 5 and 21 disable the button, while 6
            // and 20 enable it.
            if (s.length() > 5 && s.length() < 21) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }

            // The clear icon appears only when there is something to clear.
            if (s.length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }
    };

}
