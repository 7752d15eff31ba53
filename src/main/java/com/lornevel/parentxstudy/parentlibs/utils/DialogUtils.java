/*
 * Static helpers that show a CustomAlertDialog from plain arguments, plus one that restyles an
 * activity window to sit at the bottom. showDialog and the confirm variants funnel into
 * showDialogFull, which checks the context, adapts each DialogButtonListener to the dialog's
 * button callbacks, builds the dialog and shows it. Callers get the dialog back, or null when the
 * context is not a live Activity.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;

public class DialogUtils {

    /**
     * Receives the dialog whose button was pressed; the dialog is not dismissed automatically, so
     * implementations call dismiss when the button should close it.
     */
    public interface DialogButtonListener {
        void onAction(Dialog dialog);
    }

    public static Dialog showDialog(Context context, String title, boolean messageCentered, String message, int headerImage,
                                    String leftButtonText, DialogButtonListener leftButtonListener,
                                    String rightButtonText, DialogButtonListener rightButtonListener,
                                    boolean cancelable) {
        return showDialogFull(context, title, messageCentered, message, headerImage, false, leftButtonText, leftButtonListener, rightButtonText, rightButtonListener, cancelable);
    }

    public static Dialog showDialogFull(Context context, String title, boolean messageCentered, String message, int headerImage, boolean inPutVisible, String leftButtonText, DialogButtonListener leftButtonListener,
                                        String rightButtonText, DialogButtonListener rightButtonListener,
                                        boolean cancelable) {

        // Only a non-finishing Activity can host the dialog window; any other Context, an
        // Application included, yields null and nothing is shown.
        if (context == null || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = null;
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(context)
                .withTitle(title)
                .withMessage(message)
                .withRightButtonText(rightButtonText)
                .withLeftButtonText(leftButtonText)
                .withCancelable(cancelable);
        // Header image and dark text color go together; with headerImage 0 or less the builder
        // keeps its default 0, so the header image is hidden.
        if (headerImage > 0) {
            builder.withHeaderImage(headerImage);
            builder.withHeaderTextColor(context.getResources().getColor(R.color.color_3b424c));
        }
        if (messageCentered) {
            builder.withMessageCentered();
        }

        // A null listener is not registered, leaving that button visible if labelled, but inert.
        if (null != leftButtonListener) {
            builder.withLeftClickListener(new CustomAlertDialog.OnLeftClickListener() {
                @Override
                public void onLeftClick(Dialog dialog, View view) {
                    // The dialog passed in is the CustomAlertDialog itself, supplied by its
                    // onClick.
                    leftButtonListener.onAction(dialog);
                }
            });
        }
        if (null != rightButtonListener) {
            builder.withRightClickListener(new CustomAlertDialog.OnRightClickListener() {
                @Override
                public void onRightClick(Dialog dialog, View view) {
                    rightButtonListener.onAction(dialog);
                }
            });
        }
        builder.withInputVisible(inPutVisible);

        dialog = builder.build();
        // show is skipped if the activity began finishing while building; the dialog is still
        // returned.
        if (!((Activity) context).isFinishing() && dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return dialog;
    }


    public static Dialog showConfirmDialog(Activity aty, String title, String message, String leftButtonText,
                                           DialogButtonListener leftButtonListener, String rightButtonText,
                                           DialogButtonListener rightButtonListener) {

        // Confirm dialogs use a centered message, no header image and cancelable set to true.
        return showDialog(aty, title, true, message, 0,
                leftButtonText, leftButtonListener, rightButtonText,
                rightButtonListener, true);
    }

    public static Dialog showConfirmDialogCancelable(Activity aty, String title, String message, String leftButtonText,
                                                     DialogButtonListener leftButtonListener, String rightButtonText,
                                                     DialogButtonListener rightButtonListener, boolean cancelable) {

        return showDialog(aty, title, true, message, 0,
                leftButtonText, leftButtonListener, rightButtonText,
                rightButtonListener, cancelable);
    }

    public static void applyBottomSheetStyle(Activity activity) {
        WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 44 + 272 + 272 = 588 dp, converted by ScreenUtil.dpToPx; width fills the
        // parent and the window is pinned to the bottom with dimAmount 0.2.
        windowParams.height = ScreenUtil.dpToPx(activity, 44 + 272 + 272);
        windowParams.dimAmount = 0.2f;
        windowParams.gravity = Gravity.BOTTOM;
        activity.getWindow().setAttributes(windowParams);
    }
}
