// Stand-in for MNProgressHUD's MProgressDialog (com.maning.mndialoglibrary.MProgressDialog): a small progress dialog with a message.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MProgressDialog extends Dialog {
    private final TextView messageView;

    MProgressDialog(Context context, int boxColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(boxColor);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        box.addView(messageView);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog with the message, or with the spinner alone when it is empty. */
    public void show(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }

    public static class Builder {
        private final Context context;
        private int boxColor = 0xcc000000;

        public Builder(Context context) {
            this.context = context;
        }

        /** The colour of the box behind the spinner. */
        public Builder setBackgroundViewColor(int color) {
            boxColor = color;
            return this;
        }

        public MProgressDialog build() {
            return new MProgressDialog(context, boxColor);
        }
    }
}
