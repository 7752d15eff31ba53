/*
 * Collects a child's Chinese name and grade after a new login and registers the student under the
 * phone passed in by start. Grades come from a local cache or, when that is empty, from the
 * server, and the server's answer is cached. The grade picker is built from those lists on its
 * first open. updateConfirmButton enables confirm only when the trimmed name has at least two
 * characters and a grade is chosen, and the name is checked again on tap before createStudent is
 * called. The server's result code then picks an SMS login, a failure dialog, or a failure dialog
 * followed by a return to the login screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.SmsLoginHelper;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版登录页创建子类信息页面
 */
public class CreateChildForNewLoginActivity extends ParentActivity implements TextWatcher, View.OnClickListener {

    private ImageView backBtn;
    private EditText nameEdit;
    private TextView gradeText;
    private ImageView nameClearBtn;
    private Button confirmBtn;
    private OptionsPickerView gradePicker;
    /**
     * Phone from the launching intent. It is sent with the new student and used for the SMS login.
     */
    private String phone;
    /**
     * Display name of the picked grade. It is empty until the picker is used, which keeps confirm
     * disabled.
     */
    private String grade;
    /**
     * Code of the picked grade, passed to createStudent.
     */
    private String gradeCode;
    /**
     * Second picker level: one list of grades for each entry in gradeNames, indexed the same way.
     */
    private List<List<GradeBean.Grade>> gradeGroups = new ArrayList<>();
    private List<String> gradeNames = new ArrayList<>();

    /**
     * Opens the screen for a result with request code 1314. The caller receives create_back when
     * the user leaves through back.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, CreateChildForNewLoginActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 1314);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child_layout);
        phone = getIntent().getStringExtra("phone");
        initViews();
        initGrades();
    }

    /**
     * Loads grades from the local cache. If no names come back, they are fetched from the server,
     * and that callback caches them and loads them once more from the cache.
     */
    private void initGrades() {
        // A null or empty result triggers the fetch. Until that callback runs, taps on the grade
        // field do nothing.
        gradeNames = AppUtils.loadGradeLists(gradeGroups);
        if (gradeNames == null || gradeNames.size() < 1) {
            fetchGradeList();
        }
    }

    private void initViews() {
        setTitleText("");
        setTitleBarVisible(false);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        nameEdit = (EditText) findViewById(R.id.nameEd);
        confirmBtn = (Button) findViewById(R.id.confirm);
        gradeText = (TextView) findViewById(R.id.grade);
        nameClearBtn = (ImageView) findViewById(R.id.nameCloseBtn);
        confirmBtn.setEnabled(false);
        nameEdit.addTextChangedListener(this);
        gradeText.setOnClickListener(this);
        nameClearBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Only acts while the name field has focus, so the clear button keeps its last visibility when
     * focus is elsewhere.
     */
    private void updateClearButton() {
        if (nameEdit.hasFocus()) {
            if (TextUtils.isEmpty(nameEdit.getText())) {
                nameClearBtn.setVisibility(View.GONE);
            } else {
                nameClearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateConfirmButton() {
        // Uses the trimmed length, so " a " counts as one character and keeps confirm disabled.
        if (!TextUtils.isEmpty(nameEdit.getText()) && nameEdit.getText().toString().trim().length() >= 2 && !TextUtils.isEmpty(grade)) {
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateClearButton();
        updateConfirmButton();
    }

    /**
     * Reports RESULT_OK with create_back=true. Both the back key and the back icon use this.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("create_back", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finishWithResult();
        } else if (id == R.id.nameCloseBtn) {
            if (!TextUtils.isEmpty(nameEdit.getText())) {
                // Clearing fires afterTextChanged, which disables confirm and, while this field
                // has focus, hides this button.
                nameEdit.setText("");
            }
        } else if (id == R.id.grade) {
            DeviceUtils.hideSoftInput(this);
            // The picker is built on the first open once grades are loaded, from the lists held
            // at that moment, then reused on later opens.
            if (gradeNames != null && !gradeGroups.isEmpty()) {
                if (gradePicker == null) {
                    gradePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 picks the group and options2 the grade inside it. For
                            // example, (1, 0) takes the first grade of the second group.
                            grade = gradeGroups.get(options1).get(options2).getName();
                            gradeCode = gradeGroups.get(options1).get(options2).getCode();
                            gradeText.setText(grade);
                            updateConfirmButton();
                        }
                    }).build();
                    gradePicker.setPicker(gradeNames, gradeGroups);
                }
                gradePicker.show();
            }
        } else if (id == R.id.confirm) {
            String name = nameEdit.getText().toString();
            // Checks the untrimmed text, so spaces count toward the 2 to 6 length limit.
            if (AppUtils.isChineseText(name) && name.length() >= 2 && name.length() <= 6) {
                showLoading();
                getApi().createStudent(name, phone, gradeCode, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onRegisterResult((CreateStudentBean) result);
                    }

                    public void onRegisterResult(CreateStudentBean bean) {
                        hideLoading();
                        if (bean != null) {
                            final int code = bean.getCode();
                            final String registeredPhone = bean.getPhone();
                            long userId = bean.getUserId();
                            // Codes other than 1, 2 and 3 only hide the loading indicator.
                            switch (code) {
                                case 1:
                                    showLoginDialog(userId);
                                    break;
                                case 2:
                                case 3:
                                    // Codes 2 and 3 both show the server's info in a one-button
                                    // dialog. Only code 3 then opens the login screen with the
                                    // phone the server returned and closes this one.
                                    DialogUtils.showDialog(CreateChildForNewLoginActivity.this, "注册失败",
                                            false, bean.getInfo(), 0, "",
                                            null, "确认",
                                            new DialogUtils.DialogButtonListener() {
                                                @Override
                                                public void onAction(Dialog dialog) {
                                                    dialog.dismiss();
                                                    if (code == 3) {
                                                        NewLoginActivity.startWithPhone(CreateChildForNewLoginActivity.this, registeredPhone);
                                                        CreateChildForNewLoginActivity.this.finish();
                                                    }
                                                }
                                            }, false);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        hideLoading();
                        ToastUtils.show(error);
                    }
                });
            } else {
                // For an invalid name: show a toast, focus the field, show the keyboard and move
                // the cursor to the end so the user can edit at once.
                ToastUtils.show("请输入2-6个汉字的中文姓名");
                nameEdit.requestFocus();
                DeviceUtils.showSoftInput(this, nameEdit);
                nameEdit.setSelection(nameEdit.getText().length());
            }
        }
    }

    /**
     * Hands the phone and the new userId to SmsLoginHelper, with type 2 and the password flagged
     * as sent by SMS, then starts the login from this activity.
     */
    private void showLoginDialog(long userId) {
        SmsLoginHelper smsLoginHelper = new SmsLoginHelper(CreateChildForNewLoginActivity.this);
        smsLoginHelper.setPhone(phone);
        smsLoginHelper.setUserId(userId);
        smsLoginHelper.setType(2);
        smsLoginHelper.setPasswordSentBySms(true);
        smsLoginHelper.login(CreateChildForNewLoginActivity.this);
    }

    /**
     * 查询年级列表，缓存后重新加载
     */
    private void fetchGradeList() {
        getApi().getGradeInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onGradesLoaded((GradeBean) result);
            }

            public void onGradesLoaded(GradeBean grades) {
                // Stored under "sp_grade_list" as JSON and read back through loadGradeLists
                // without fetching again, so an empty list is not asked for over and over.
                PreferenceUtils.putString("sp_grade_list", JSON.toJSONString(grades));
                // After this, a tap on the grade field can open the picker, provided the reloaded
                // lists are non-empty.
                gradeNames = AppUtils.loadGradeLists(gradeGroups);
            }

            @Override
            public void onFailure(String error) {
                // Nothing is cached and the fetch is not retried on this screen, so the grade
                // field stays inert while the lists are empty.
                ToastUtils.show(error);
            }
        });
    }
}
