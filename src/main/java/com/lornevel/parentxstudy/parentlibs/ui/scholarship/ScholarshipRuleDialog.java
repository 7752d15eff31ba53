/*
 * Runs the scholarship claim flow from an Activity context. obtain checks login, then fetches the
 * invitation status. The status picks one of three popups. For a new student, the entered code is
 * submitted, and on success the code popup closes and a success popup opens. A single lazily built
 * progress dialog covers each request. Every popup and the login launch cast the context to
 * Activity, so it must be one.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.maning.mndialoglibrary.MProgressDialog;

/**
 * 乐友奖学金
 */

public class ScholarshipRuleDialog
{
    /**
     * Filled on first use by getScholarshipRequest; other code should go through that getter.
     */
    private ParentRequest scholarshipRequest;
    private Context context;
    private MProgressDialog progressDialog;
    private ScholarshipCodeInputPopup codePopup;
    /**
     * Used only to build the success popup, where it chooses the button label and action.
     */
    private boolean confirmMode;

    public ParentRequest getScholarshipRequest()
    {
        if (scholarshipRequest == null)
        {
            scholarshipRequest = ParentRequest.getInstance();
        }
        return scholarshipRequest;
    }

    public ScholarshipRuleDialog(Context context, boolean confirmMode)
    {
        this.context = context;
        this.confirmMode = confirmMode;
    }

    public void obtain()
    {
        // When the user is logged out, the confirm button opens login and closes the dialog;
        // nothing here resumes the flow afterwards, so obtain must be called again.
        if (!UserInfo.getInstance().isLogin())
        {
            DialogUtils.showDialog(context, "请先登录", true, "登录后即可领取乐友奖学金", 0, null, null, "确定", new DialogUtils.DialogButtonListener()
            {
                @Override
                public void onAction(Dialog dialog)
                {
                    NewLoginActivity.launch((Activity) context, false);
                    dialog.dismiss();
                }
            }, false);
        }
        else
        {
            fetchInvitation();
        }
    }

    private void fetchInvitation()
    {
        // Both callbacks close this loading dialog, on failure before the toast and on success
        // before any popup opens.
        showLoading(null);
        getScholarshipRequest().getScholarshipInvitation(new ResultCallback()
        {
            @Override
            public void onFailure(String message)
            {
                dismissLoading();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Object object)
            {
                // A null result passes the cast; then only the loading dialog closes and no popup
                // appears.
                ScholarshipInviationBean scholarshipInvitationBean = (ScholarshipInviationBean) object;
                dismissLoading();
                if (scholarshipInvitationBean != null)
                {
                    showStatusPopup(scholarshipInvitationBean);
                }
            }
        });
    }

    private void showStatusPopup(ScholarshipInviationBean scholarshipInvitationBean)
    {
        // The status must be non-null because equals is called on it. A value other than NEW, OLD
        // or RECEIVED shows nothing.
        String studentStatus = scholarshipInvitationBean.getStudentStatus();

        if (studentStatus.equals("NEW"))
        {
            // The listener reads the codePopup field when the button is clicked, so it submits
            // with whichever code popup was stored last.
            codePopup = new ScholarshipCodeInputPopup(context, new OnCodeConfirmListener()
            {
                @Override
                public void onCodeConfirmed(String code)
                {
                    submitCode(code, codePopup);
                }
            });
            codePopup.showAtBottom((Activity) context);
        }
        else if (studentStatus.equals("OLD"))
        {
            ScholarshipInvitationPopup scholarshipInvitationPopup = new ScholarshipInvitationPopup(context);
            scholarshipInvitationPopup.bindInvitation(scholarshipInvitationBean);

            scholarshipInvitationPopup.showAtBottom((Activity) context);
        }
        else if (studentStatus.equals("RECEIVED"))
        {
            ScholarshipReceivedPopup receivedPopup = new ScholarshipReceivedPopup(context);
            receivedPopup.showAtBottom((Activity) context);
        }
    }

    /**
     * On failure the code popup stays open with its text, so the user can correct it and confirm
     * again. On success it closes before the success popup appears.
     */
    private void submitCode(String code, final ScholarshipCodeInputPopup popup)
    {
        showLoading(null);
        getScholarshipRequest().receiveScholarship(code, new ResultCallback()
        {
            @Override
            public void onFailure(String message)
            {
                dismissLoading();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Object object)
            {
                dismissLoading();
                popup.dismiss();
                ScholarshipSuccessPopup scholarshipSuccessPopup = new ScholarshipSuccessPopup(context, confirmMode);
                scholarshipSuccessPopup.showAtBottom((Activity) context);
            }
        });
    }

    private void showLoading(String message)
    {
        // Built once and reused for every request; passing a null message shows the spinner
        // without text.
        if (progressDialog == null)
        {
            progressDialog = new MProgressDialog.Builder(context)
                    .setBackgroundViewColor(context.getResources().getColor(R.color.color_999999))
                    .build();
        }
        progressDialog.show(message);
    }

    private void dismissLoading()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }


    /**
     * Called by the code popup with the raw text when its confirm button is tapped.
     */
    public interface OnCodeConfirmListener
    {
        void onCodeConfirmed(String code);
    }
}
