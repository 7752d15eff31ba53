/*
 * Runs the second registration step: it takes the phone and regCode from the launch intent, loads
 * the grade list from the server and collects a name plus gender, grade and guardian relation
 * chosen from three pickers. Each picker stores a number in its field and calls updateSubmitState,
 * which enables submit only when the name is non-empty and all three numbers are set. Submitting
 * sends the profile and shows a dialog with the new login number. Confirming the dialog saves that
 * number, posts RegisterSuccessEvent so both registration screens finish, and opens
 * NewLoginActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.RegisterSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善注册信息
 */
public class RegisterProfileActivity extends ParentActivity implements TextWatcher, View.OnClickListener {

    EditText nameInput;

    /**
     * -1 means nothing chosen; the picker stores the option index plus one, so 1 or 2.
     */
    int gender = -1;

    TextView gradeView;

    TextView genderView;

    TextView relationView;

    TextView submitButton;

    /**
     * -1, or an index into both gradeNames and gradeList.
     */
    int grade = -1;

    /**
     * -1 means nothing chosen; the picker stores the option index plus two, so 2, 3 or 4.
     */
    int relation = -1;

    OptionsPickerView gradePicker;

    OptionsPickerView genderPicker;

    OptionsPickerView relationPicker;

    String phone;

    String regCode;

    /**
     * Filled in loadGradeList in the same order as gradeList, so picker row i names
     * gradeList.get(i).
     */
    List<String> gradeNames = new ArrayList<>();

    List<String> genderNames = new ArrayList<>();

    List<GradeListBean.ListBean> gradeList = new ArrayList<>();

    List<String> relationNames = new ArrayList<>();

    /**
     * The extra keys "phone" and "regCode" must match the keys read in onCreate.
     */
    public static void launch(Context context, String phone, String regCode) {
        Intent intent = new Intent(context, RegisterProfileActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("regCode", regCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);

        // getStringExtra returns null if the activity was started without these extras.
        phone = getIntent().getStringExtra("phone");
        regCode = getIntent().getStringExtra("regCode");

        setTitleText("");

        initView();
    }

    private void initView() {
        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.addTextChangedListener(this);

        gradeView = (TextView) findViewById(R.id.et_grade);
        gradeView.setOnClickListener(this);

        relationView = (TextView) findViewById(R.id.et_relation);
        relationView.setOnClickListener(this);

        genderView = (TextView) findViewById(R.id.et_gender);
        genderView.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.loginBtn);
        // Submit has its own listener, so the activity's onClick only handles the three picker
        // fields.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        genderNames.add("男");
        genderNames.add("女");

        genderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                genderView.setText(genderNames.get(options1));
                // For example, picking the first entry (index 0) sets gender to 1.
                gender = options1 + 1;

                updateSubmitState();
            }
        }).build();

        // The gender and relation pickers get their items here, but the grade picker gets its
        // items only after loadGradeList succeeds.
        genderPicker.setPicker(genderNames);

        gradePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                gradeView.setText((gradeNames == null || gradeNames.size() == 0) ? "" : gradeNames.get(options1));
                // Holds the picker index, not a grade code; submitProfile maps it through
                // gradeList. With no grades loaded nothing is chosen.
                grade = (gradeNames == null || gradeNames.size() == 0) ? -1 : options1;

                updateSubmitState();
            }
        }).build();

        // 添加监护人关系选择
        relationNames.add("母亲");
        relationNames.add("父亲");
        relationNames.add("其他");

        relationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For example, picking the third entry (index 2) sends relation 4.
                relation = options1 + 2;
                relationView.setText(relationNames.get(options1));

                updateSubmitState();
            }
        }).build();

        relationPicker.setPicker(relationNames);

        // Called after gradePicker is built because its success callback calls
        // gradePicker.setPicker.
        loadGradeList();
    }

    private void loadGradeList() {
        showLoading();
        getApi().getGradeList(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleGradeList((GradeListBean) response);
            }

            public void handleGradeList(GradeListBean response) {
                hideLoading();
                // Stores the whole response as JSON in preferences under "sp_grade_list".
                PreferenceUtils.putString("sp_grade_list", JSON.toJSONString(response));
                gradeList = response.list;
                for (GradeListBean.ListBean list : gradeList) {
                    // Names are appended in list order, which keeps picker indexes aligned with
                    // gradeList.
                    gradeNames.add(list.name);
                }

                // 设置选项1的数据
                gradePicker.setPicker(gradeNames);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the grade picker has no items and grade stays -1, so submit stays
                // disabled.
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void submitProfile() {
        // this.grade is needed because the local grade shadows the field; the field must be a
        // valid index, and updateSubmitState enables the button only when it is above -1.
        final String grade = gradeList.get(this.grade).code;

        showLoading();
        // Gender and relation go out as the numeric codes set by the pickers, and grade as the
        // code string from gradeList.
        getApi().registerProfile(phone, regCode, nameInput.getText().toString(), gender, grade, relation, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleProfileSuccess((UserProfileBean) response);
            }

            public void handleProfileSuccess(UserProfileBean response) {
                hideLoading();
                // Loading is hidden before the dialog shows the login number from the response.
                showRegisterSuccess(response.user.loginNo);

            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void showRegisterSuccess(final String loginNo) {
        new AlertDialog.Builder(this)
                .setMessage("注册成功，您的ID为" + loginNo)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login number is saved before the event is posted, so it is already
                        // stored when the screens finish and the login screen opens.
                        UserInfo.getInstance().saveLoginAccount(loginNo);
                        // Both registration screens finish on this event before NewLoginActivity
                        // opens, after the new login number has been saved.
                        EventBus.getDefault().post(new RegisterSuccessEvent());
                        startActivity(new Intent(RegisterProfileActivity.this, NewLoginActivity.class));
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_gender) {
            // Each picker field hides the soft keyboard and then shows its picker if it has been
            // built.
            DeviceUtils.hideSoftInput(this);
            if (genderPicker != null) {
                genderPicker.show();
            }

        } else if (v.getId() == R.id.et_grade) {
            DeviceUtils.hideSoftInput(this);
            if (gradePicker != null) {
                gradePicker.show();
            }

        } else if (v.getId() == R.id.et_relation) {
            DeviceUtils.hideSoftInput(this);
            if (relationPicker != null) {
                relationPicker.show();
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
        // Any edit to the name re-checks all four conditions.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // The name is checked only for emptiness, and the three choices only for leaving their
        // initial -1.
        if (!TextUtils.isEmpty(nameInput.getText())
                && gender > -1
                && grade > -1 && relation > -1) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Finishes this screen when the success dialog posts the event, and also on any other
     * RegisterSuccessEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterDone(RegisterSuccessEvent info) {
        finish();
    }

}
