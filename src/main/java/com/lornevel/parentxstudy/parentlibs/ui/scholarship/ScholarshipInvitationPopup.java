/*
 * Shows the user's invitation code and the users they have invited inside the shared popup shell.
 * The constructor inflates the invitation stub and sets up a horizontal list. The caller must then
 * call bindInvitation with the server bean. That call fills in the code and shows either an
 * empty-state prompt or a progress line with the list. Tapping the code closes the popup and
 * copies the code to the clipboard.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.InvitationUserBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.List;

/**
 * 获取乐友奖学金首页弹框- 显示邀请码弹框
 */
public class ScholarshipInvitationPopup extends ScholarshipPopupWindow implements View.OnClickListener
{
    private Context mContext;

    /**
     * Looked up once here and used only when the code view is tapped.
     */
    ClipboardManager clipboardManager;

    private RecyclerView mRecyclerView;
    private TextView unobtainedView;
    private TextView invitationCodeTitleView;

    private LinearLayoutManager layoutManager;
    private InvitationAdapter invitationAdapter;

    /**
     * Holds the list from the last bind; the same reference is handed to the adapter.
     */
    private List<InvitationUserBean> invitedUsers;
    private TextView invitationCodeView;

    public ScholarshipInvitationPopup(Context context)
    {
        super(context);
        mContext = context;

        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        View inflate = invitationCodeStub.inflate();
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        invitationCodeView = (TextView) inflate.findViewById(R.id.invitationcodeView);
        invitationCodeTitleView = (TextView) inflate.findViewById(R.id.invitationcodeTitleView);
        unobtainedView = (TextView) inflate.findViewById(R.id.unobtainView);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        titleView.setText("你的邀请码");
        invitationCodeView.setOnClickListener(this);
        // A horizontal list that is not reversed, so the first invited user appears at the left.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        invitationAdapter = new InvitationAdapter(mContext);
        mRecyclerView.setAdapter(invitationAdapter);
    }

    public void bindInvitation(ScholarshipInviationBean scholarshipInviationBean)
    {
        invitedUsers = scholarshipInviationBean.getInviteStudentList();
        invitationCodeView.setText(scholarshipInviationBean.getInviteCode());

        // Covers both a null list and an empty one. The list is set to GONE, so it takes no space.
        // The progress line is set to INVISIBLE, so it keeps its space in the layout.
        if (invitedUsers == null || invitedUsers.size() < 1)
        {
            mRecyclerView.setVisibility(View.GONE);
            unobtainedView.setVisibility(View.INVISIBLE);

            invitationCodeTitleView.setText("您还未邀请新学员\r\n赶紧邀请您的同学来体验双师课堂吧~");

            // Adds 1 pixel and scales the line height by 1.3, so the two-line prompt spreads out.
            invitationCodeTitleView.setLineSpacing(1,1.3f);
            invitationCodeTitleView.setGravity(Gravity.CENTER);
            invitationCodeTitleView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
        }else{

            // With at least one invited user, the progress line is filled first, then the adapter
            // is given the list and refreshed.
            showProgressText(scholarshipInviationBean);
            invitationAdapter.setData(invitedUsers);
            invitationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one sentence from the two counts. For example, owned 2 and toOwn 3 give
     * "您已获得2张乐友奖学金，还有3张正在路上...".
     */
    private void showProgressText(ScholarshipInviationBean scholarshipInviationBean)
    {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("您已获得").append(scholarshipInviationBean.getOwned())
                .append("张乐友奖学金，还有").append(scholarshipInviationBean.getToOwn())
                .append("张正在路上...");
        unobtainedView.setText(stringBuilder.toString());
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.invitationcodeView)
        {
            // The popup is dismissed before the copy, and it closes even when there is no code to
            // copy.
            dismiss();
            // Copies and shows a toast only for a non-empty code.
            if (!TextUtils.isEmpty(invitationCodeView.getText().toString()))
            {
                // 创建ClipData对象
                //第一个参数只是一个标记，随便传入。
                //第二个参数是要复制到剪贴板的文本。
                ClipData clip = ClipData.newPlainText("text", invitationCodeView.getText());
                //传入clipdata对象.
                clipboardManager.setPrimaryClip(clip);
                ToastUtils.show("邀请码已复制");
            }
        }
    }

}
