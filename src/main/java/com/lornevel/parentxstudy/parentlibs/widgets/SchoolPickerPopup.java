/*
 * Builds a bottom popup whose content is a white ListView, filled through the list adapter from
 * the constructor's list; a null list leaves the adapter without data. show() places the popup at
 * the bottom of the anchor's window and then tells the listener. A row tap dismisses it and passes
 * that row's phone on, and every dismissal, whether by tap, outside touch or back, reaches the
 * listener's onDismiss.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornevel.parentxstudy.parentlibs.adapter.SchoolPopListAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean;

import java.util.List;

/**
 * Bottom popup listing the campuses of the city with their phone numbers. Tapping a row hands its
 * phone to the listener and closes the popup. It is shown over the anchor's window; the content
 * view the caller passes is a detached copy of its screen and is not shown.
 */
public class SchoolPickerPopup extends PopupWindow {

    public interface PopupListener {
        void onShow();

        void onDismiss();

        void onPhoneSelected(String phone);
    }

    private View anchor;
    private PopupListener popupListener;

    public SchoolPickerPopup(Activity activity, View content, View anchor, List<SchoolPhoneBean.ListBean> schools) {
        super(activity);
        this.anchor = anchor;

        final SchoolPopListAdapter adapter = new SchoolPopListAdapter(activity);
        if (schools != null) {
            adapter.setData(schools);
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to the list bean, so the adapter must hold only those beans.
                SchoolPhoneBean.ListBean school = (SchoolPhoneBean.ListBean) adapter.getItem(position);
                // dismiss runs first, so the listener's onDismiss arrives before onPhoneSelected.
                dismiss();
                if (popupListener != null) {
                    popupListener.onPhoneSelected(school.getPhone());
                }
            }
        });

        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is what lets outside touches close the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup take key events, so the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupListener != null) {
                    popupListener.onDismiss();
                }
            }
        });
    }

    public PopupListener getPopupListener() {
        return popupListener;
    }

    /**
     * The listener may be set after construction; every use checks it for null first.
     */
    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    public void show() {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // onShow is called right after showAtLocation returns, not from a window callback.
        if (popupListener != null) {
            popupListener.onShow();
        }
    }
}
