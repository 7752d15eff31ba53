/*
 * Shows the "already received" state by inflating only the had-obtained stub of the shared popup
 * shell. Its one control is the close icon, which dismisses the popup.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.view.View;

/**
 * 获取乐友奖学金首页弹框- 已经领取了奖学金
 */
public class ScholarshipReceivedPopup extends ScholarshipPopupWindow
{

    private Context mContext;

    public ScholarshipReceivedPopup(Context context)
    {
        super(context);
        mContext = context;
        hadObtainedStub.inflate();
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }


}
