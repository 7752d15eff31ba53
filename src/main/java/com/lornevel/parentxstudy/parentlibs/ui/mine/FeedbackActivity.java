/*
 * Lets the user type feedback of up to 300 characters and send it from the title bar action. The
 * action is enabled only while the text is non-empty, and a successful send closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class FeedbackActivity extends ParentActivity {
    EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleText("意见反馈");
        setOperate("发送", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        setOperateEnabled(false);
        feedbackEdit = (EditText) findViewById(R.id.et_feedback);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable edt = feedbackEdit.getText();
                // Cuts the text to its first 300 characters and puts the cursor back where it was,
                // clamped to the new length. For example, pasting up to 320 characters with the
                // cursor at 320 leaves the cursor at 300. setText fires the watcher again, but the
                // length is then 300, so this branch does not repeat.
                if (edt.length() > 300) {
                    int tempSelection = Selection.getSelectionEnd(edt);
                    String temp = edt.toString();
                    temp = temp.substring(0, 300);
                    feedbackEdit.setText(temp);
                    edt = feedbackEdit.getText();
                    Selection.setSelection(edt, tempSelection > edt.length() ? edt.length() : tempSelection);
                    ToastUtils.show("反馈内容最多为300字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also runs after the cut above, so a trimmed text still leaves the action
                // enabled.
                if (TextUtils.isEmpty(editable)) {
                    setOperateEnabled(false);
                } else {
                    setOperateEnabled(true);
                }
            }
        });
    }

    private void submitFeedback() {
        showLoading();
        // Sends the text, the fixed value 6, and the stored user's phone, or null when UserInfo or
        // its user info is missing.
        getApi().submitFeedback(feedbackEdit.getText().toString(), 6, UserInfo.getInstance() != null && UserInfo.getInstance().getUserInfo() != null ? UserInfo.getInstance().getUserInfo().phone : null, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onSubmitSuccess((String) result);
            }

            public void onSubmitSuccess(String result) {
                hideLoading();
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }
}
