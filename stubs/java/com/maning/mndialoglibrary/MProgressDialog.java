// Stand-in for MNProgressHUD's MProgressDialog (com.maning.mndialoglibrary.a_2): a small progress dialog with a message; a_3 = its Builder.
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

public class a_2 extends Dialog {
    private final TextView messageView;

    a_2(Context context, int boxColor) {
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

    /** show(message): shows the dialog with the message, or with the spinner alone when it is empty. */
    public void cu(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }

    /** MProgressDialog.Builder */
    public static class a_3 {
        private final Context context;
        private int boxColor = 0xcc000000;

        public a_3(Context context) {
            this.context = context;
        }

        /** The colour of the box behind the spinner. */
        public a_3 cg(int color) {
            boxColor = color;
            return this;
        }

        /** build */
        public a_2 ww() {
            return new a_2(context, boxColor);
        }
    }
}
