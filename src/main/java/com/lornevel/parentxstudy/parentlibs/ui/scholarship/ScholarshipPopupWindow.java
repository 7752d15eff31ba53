/*
 * Base full-screen popup for the scholarship screens. It inflates one layout that holds four
 * ViewStubs, a close icon and a title. Each subclass inflates one stub and sets its own title, so
 * one shell carries every state. The popup takes focus, has a transparent background and slide
 * animation, and is shown against the activity's decor view.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 获取乐友奖学金弹框基类
 */

public class ScholarshipPopupWindow extends PopupWindow implements View.OnClickListener
{
    private Context mContext;

    /**
     * Public so subclasses can inflate the stub they need; stubs that are not inflated add nothing
     * to the view tree.
     */
    public ViewStub invitationCodeStub;
    public ViewStub hadObtainedStub;
    public ViewStub obtainStub;
    public ViewStub obtainSuccessStub;
    public ImageView closeButton;
    public TextView titleView;

    public ScholarshipPopupWindow(Context c)
    {
        super(c);
        mContext = c;
        View inflate = LayoutInflater.from(c).inflate(R.layout.scholarship_popupwindow_layout, null);
        invitationCodeStub = (ViewStub) inflate.findViewById(R.id.scholarship_invitationcode_view);
        hadObtainedStub = (ViewStub) inflate.findViewById(R.id.scholarship_had_obtained_view);
        obtainStub = (ViewStub) inflate.findViewById(R.id.scholarship_obtain_view);
        obtainSuccessStub = (ViewStub) inflate.findViewById(R.id.scholarship_obtain_success_view);
        closeButton = (ImageView) inflate.findViewById(R.id.iv_close);
        // Default close behaviour; subclasses may set their own listener on the same view.
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        titleView = (TextView) inflate.findViewById(R.id.title);
        setContentView(inflate);

        // Together with focus and the background drawable set below, this lets a touch outside or
        // the back key close the popup.
        setOutsideTouchable(true);

        setFocusable(true);

        // Fills the whole window, so the layout itself draws any dimmed area and the sheet
        // position.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // A fully transparent drawable gives the window a background, which PopupWindow needs for
        // outside-touch dismissal, without drawing anything.
        setBackgroundDrawable(new ColorDrawable(0x0));

        setAnimationStyle(R.style.animTranslate);

    }

    /**
     * Anchors to the activity's decor view at the bottom with no offset; the activity's window
     * must already be attached.
     */
    public void showAtBottom(Activity parentView)
    {
        showAtLocation(parentView.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view)
    {

    }
}
