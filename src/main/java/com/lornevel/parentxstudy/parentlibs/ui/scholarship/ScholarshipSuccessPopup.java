/*
 * Shows the "scholarship received" state in the shared popup shell, with one confirm button. What
 * the button does depends on confirmMode. In confirm mode it posts ScholarshipEvent(1) on the
 * default EventBus for subscribers. Otherwise it opens MineScholarShipActivity. The popup is
 * dismissed before either action.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ScholarshipEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取乐友奖学金首页弹框 -成功领取奖学金
 */
public class ScholarshipSuccessPopup extends ScholarshipPopupWindow implements View.OnClickListener
{

    private Context mContext;

    private TextView confirmButton;
    private boolean confirmMode;

    public ScholarshipSuccessPopup(Context context,boolean confirmMode)
    {
        super(context);
        this.mContext = context;
        this.confirmMode=confirmMode;
        View inflate = obtainSuccessStub.inflate();
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        confirmButton = (TextView) inflate.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        // The label matches the action in onClick: "确认" for the event post, "查看奖学金" for opening
        // the activity.
        confirmButton.setText(confirmMode?"确认":"查看奖学金");

    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.confirmBtn)
        {
            // Dismissed first, so the popup is already gone before the event reaches subscribers
            // or the new activity starts.
            dismiss();
            if(confirmMode){
                EventBus.getDefault().post(new ScholarshipEvent(1));
            }else{
                MineScholarShipActivity.start(mContext);
            }
        }
    }
}
