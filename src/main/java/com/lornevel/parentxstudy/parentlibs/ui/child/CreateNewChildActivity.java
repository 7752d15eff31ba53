/*
 * Lets the parent add a child in one of two ways: register a new student from a name and a grade,
 * or re-add a previously removed child listed under the form. The form sits in a list header. One
 * watcher on both fields enables submit only while both the name and the grade text are non-empty.
 * Grade options come from a cache through AppUtils.loadGradeLists, which fills gradeOptions and
 * returns the top-level names. When that cache is empty the grades are fetched over the network,
 * and the picker built on first tap reads both lists. A successful add or registration closes the
 * screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.child;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.CreateChildAdapter;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.TimeUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateNewChildActivity extends ParentActivity {
    private ListView childListView;
    private TextView gradeText;
    private EdittextWhitClear nameInput;
    private TextView phoneText;
    private Button submitButton;
    /**
     * Second-level grade entries grouped by top-level name: the picker's options1 selects a group
     * and option2 an entry in it, in the same order as gradeNames.
     */
    private List<List<GradeBean.Grade>> gradeOptions = new ArrayList<>();
    private List<String> gradeNames;
    private OptionsPickerView gradePicker;
    /**
     * The code of the picked grade, sent by createChild. Only the picker sets it, together with
     * the grade text that submit requires.
     */
    private String gradeCode;
    private CreateChildAdapter existingChildAdapter;
    private LinearLayout deleteMessageLayout;
    private View headerView;

    /**
     * The watcher is registered on both inputs, so a change to either one re-checks the pair.
     * Picking a grade sets gradeText and so also triggers it.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (gradeText.getText().toString().length() > 0 && nameInput.getText().toString().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child);
        initViews();
        bindListeners();
        setTitle(getResources().getString(R.string.add_child));
        // loadGradeLists fills gradeOptions in place and returns the first-level names. An empty
        // result means nothing is cached yet.
        gradeNames = AppUtils.loadGradeLists(gradeOptions);
        if (gradeNames.isEmpty()) {
            // Nothing cached yet: the grades are fetched and cached the way ProfileActivity does.
            getApi().getGradeInfo(new ResultCallback<GradeBean>() {
                @Override
                public void onSuccess(GradeBean grades) {
                    // The response is cached as JSON under "sp_grade_list" and reloaded through
                    // the same helper. A failure is ignored, which leaves both lists empty.
                    PreferenceUtils.putString("sp_grade_list", JSON.toJSONString(grades));
                    gradeNames = AppUtils.loadGradeLists(gradeOptions);
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
        // Removed children are fetched once each time the screen is created.
        loadChildren();
    }

    private void initViews() {
        childListView = (ListView) findViewById(R.id.list_create_child);
        // All form views are looked up inside the header view rather than the activity layout,
        // because the form is a header of the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_create_child, childListView, false);
        submitButton = (Button) headerView.findViewById(R.id.btn_create_child);
        nameInput = (EdittextWhitClear) headerView.findViewById(R.id.tv_create_name);
        gradeText = (TextView) headerView.findViewById(R.id.tv_create_grade);
        phoneText = (TextView) headerView.findViewById(R.id.tv_child_head_phone);
        phoneText.setText(AppUtils.maskPhone(UserInfo.getInstance().getUserInfo().phone));
        deleteMessageLayout = (LinearLayout) headerView.findViewById(R.id.ll_delete_message);
        existingChildAdapter = new CreateChildAdapter(this);
        childListView.setAdapter(existingChildAdapter);
        childListView.addHeaderView(headerView);
        nameInput.addTextChangedListener(inputWatcher);
        gradeText.addTextChangedListener(inputWatcher);
    }

    private void loadChildren() {
        getApi().getRemovedChildren(new ResultCallback<ChildInfoBean>() {
            @Override
            public void onSuccess(ChildInfoBean childInfoBean) {
                // Only a non-empty list is handed to the adapter and reveals the removed-children
                // notice. Otherwise the notice is hidden and the adapter is not given new data.
                if (childInfoBean.getChildren() != null && childInfoBean.getChildren().size() > 0) {
                    existingChildAdapter.setData(childInfoBean.getChildren());
                    deleteMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteMessageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    private void bindListeners() {
        existingChildAdapter.setOnAddListener(new CreateChildAdapter.OnAddChildListener() {
            @Override
            public void onAddChild(ChildInfoBean.ChildrenBean children) {
                showLoading();
                // Re-adding sends the parent's phone and the removed child's id. On success the
                // screen closes, and ChildListActivity reloads its list in onStart.
                getApi().addChild(UserInfo.getInstance().getUserInfo().phone, "" + children.getUserId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        showToast("添加成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
            }
        });
        com.jakewharton.rxbinding2.view.RxView.clicks(submitButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        String trimName = nameInput.getText().toString().trim();
                        // The trimmed name must pass AppUtils.isChineseText and be 2 to 6
                        // characters long: 3 characters pass, while 1 or 7 fail. On failure a
                        // toast is shown and the field is refocused with the keyboard up and the
                        // cursor at the end.
                        if (AppUtils.isChineseText(trimName)  && trimName.length() >= 2
                                && trimName.length() <= 6) {
                            showLoading();
                            getApi().createChild(trimName, UserInfo.getInstance().getUserInfo().phone, gradeCode,
                                    new ResultCallback<CreateStudentBean>() {
                                        @Override
                                        public void onSuccess(CreateStudentBean createStudentBean) {
                                            hideLoading();
                                            // Only codes 1, 2 and 3 are handled. Code 1 shows a
                                            // success toast and closes the screen. Codes 2 and 3
                                            // show the server's info in a dialog whose confirm
                                            // button just dismisses it. Any other code, or a null
                                            // body, only hides the loading indicator.
                                            if (createStudentBean != null) {
                                                int code = createStudentBean.getCode();
                                                switch (code) {
                                                    case 1:
                                                        showToast("添加成功，学员账号密码已短信发送至你的手机");
                                                        finish();
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        DialogUtils.showDialog(CreateNewChildActivity.this, "注册失败", false, createStudentBean.getInfo(), 0, "",
                                                                null, "确认", new DialogUtils.DialogButtonListener() {
                                                                    @Override
                                                                    public void onAction(Dialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }, false);
                                                        break;

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            hideLoading();
                                            showToast(message);
                                        }
                                    });
                        } else {
                            ToastUtils.show("请输入2-6个汉字的中文姓名");
                            nameInput.requestFocus();
                            DeviceUtils.showSoftInput(CreateNewChildActivity.this, nameInput.getEditText());
                            nameInput.setSelection(nameInput.getText().length());
                        }
                    }
                });
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed before the picker is shown.
                DeviceUtils.hideSoftInput(CreateNewChildActivity.this);
                // The picker is built once and then reused, and setPicker runs only on that first
                // build, so lists loaded later are not passed to it again.
                if (gradePicker == null) {
                    gradePicker = new OptionsPickerView.Builder(CreateNewChildActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options3 is not used because the grade options are two levels deep.
                            // The name and the code come from the same entry: options1 0 with
                            // option2 2 picks the third entry of the first group.
                            gradeText.setText(gradeOptions.get(options1).get(option2).getName());
                            gradeCode = gradeOptions.get(options1).get(option2).getCode();
                        }
                    }).build();
                    gradePicker.setPicker(gradeNames, gradeOptions);
                }
                gradePicker.show();
            }
        });
    }
}
