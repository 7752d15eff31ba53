/*
 * Alert dialog with a title, message, bottom message, optional header image, optional text input
 * and up to two buttons, laid out inside BaseDialog's shared container. initView looks up every
 * view once during construction. The setters then show, hide or fill those views, and
 * CustomAlertDialogBuilder collects options and applies them all through those setters in build.
 * Button clicks reach onClick, which forwards the dialog itself to the left or right listener;
 * neither path dismisses the dialog, so a listener must do that.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView messageText;
    private TextView bottomMessageText;
    private Button leftButton;
    private Button rightButton;
    private ImageView headerImage;
    private LinearLayout dialogLayout;
    private View buttonMargin;
    private LinearLayout dialogBgLayout;
    /**
     * Records the last value given to setMessageCentered; the gravity decision itself is made in
     * that method.
     */
    private boolean messageCentered;
    private EditText inputEditText;

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnMessageLongClickListener longClickListener;

    public CustomAlertDialog(Context context) {
        this(context, R.style.CustomDialogWhiteBg);
    }

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alert_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        // Routing uses view ids because one listener object serves both buttons; a button whose
        // listener is null ignores clicks.
        if (v.getId() == R.id.btn_left) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick(this, v);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(this, v);
            }
        }
    }

    @Override
    protected void initView() {
        // Runs from the BaseDialog constructor after the shared layout and alert_dialog_layout are
        // inflated, so these ids can already be found and every setter can rely on the fields
        // being set; these view fields carry no initializers that would reset them after the
        // constructor chain.
        super.initView();
        titleText = (TextView) findViewById(R.id.tt_alert_title);
        messageText = (TextView) findViewById(R.id.tt_messageView);
        messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press only when a listener handles it; with
                // none set, false lets the TextView's default long-press handling go on.
                if (longClickListener != null) {
                    longClickListener.onMessageLongClick(CustomAlertDialog.this, v);
                    return true;
                }
                return false;
            }
        });
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.header_imageView);
        dialogLayout = (LinearLayout) findViewById(R.id.alert_dialog_layout);
        buttonMargin = findViewById(R.id.btn_margin);
        dialogBgLayout = (LinearLayout) findViewById(R.id.dialog_bg_layout);
        bottomMessageText = (TextView) findViewById(R.id.tv_msg_bottom);
        inputEditText = (EditText) findViewById(R.id.editview);
    }

    /**
     * Overloads Dialog.setTitle rather than overriding it, so only calls with a String argument
     * land here; null or empty hides the title view.
     */
    public void setTitle(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            this.titleText.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(titleText);
        }
    }

    public void setMessageCentered(boolean centered) {
        if (centered) {
            messageText.setGravity(Gravity.CENTER);
        } else {
            // When not forced to center, gravity is chosen after the next layout, once
            // getLineCount is known: one line stays centered, more lines align left. The listener
            // removes itself so it fires a single time.
            messageText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    messageText.removeOnLayoutChangeListener(this);
                    if (messageText.getLineCount() > 1) {
                        messageText.setGravity(Gravity.LEFT);
                    } else {
                        messageText.setGravity(Gravity.CENTER);
                    }
                    messageText.requestLayout();
                }
            });
        }
        this.messageCentered = centered;
    }

    public void setInputVisible(boolean visible) {
        if (visible) {
            inputEditText.setVisibility(View.VISIBLE);
        } else {
            inputEditText.setVisibility(View.GONE);
        }
    }

    public void setMessage(String content) {
        // Only null hides the message; an empty string keeps the view visible with no text, unlike
        // setTitle and setBottomMessage, which hide on empty.
        if (content == null) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(content);
        }
    }

    public void setBottomMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            bottomMessageText.setVisibility(View.GONE);
        } else {
            bottomMessageText.setVisibility(View.VISIBLE);
            bottomMessageText.setText(content);
        }
    }

    public void setLeftButtonText(String leftButtonText) {
        // An empty label hides the button together with the shared spacer between buttons. A
        // non-empty label only sets text and does not make a hidden button or spacer visible
        // again.
        if (TextUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftButtonText);
        }
    }

    public void setRightButtonText(String rightButtonText) {
        if (TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightButtonText);
        }
    }

    public void setHeaderStyle(int imageRes, int textColor) {
        // A value of 0, the builder default, means no header: the image is hidden, the background
        // becomes dialog_bg and textColor is ignored. With an image, textColor applies to the
        // message text, not to the title.
        if (imageRes <= 0) {
            headerImage.setVisibility(View.GONE);
            dialogBgLayout.setBackgroundResource(R.drawable.dialog_bg);
        } else {
            headerImage.setImageResource(imageRes);
            messageText.setTextColor(textColor);
        }
    }

    public void setLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public interface OnLeftClickListener {
        void onLeftClick(Dialog dialog, View view);
    }

    public interface OnMessageLongClickListener {
        void onMessageLongClick(Dialog dialog, View view);
    }

    public interface OnRightClickListener {
        void onRightClick(Dialog dialog, View view);
    }

    /**
     * Collects options through chained with-methods; no dialog exists until build. Unset fields
     * leave title, message and both button labels null, which the setters turn into hidden views.
     */
    public static class CustomAlertDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String leftButtonText = null;
        private String rightButtonText = null;
        /**
         * No with-method assigns bottomMessage, so build always hides the bottom message view.
         */
        private String bottomMessage = null;
        private boolean cancelable = false;
        private boolean messageCentered = false;
        private boolean inputVisible = false;
        private int headerImage;
        private int headerTextColor;
        private OnLeftClickListener leftClickListener;
        private OnRightClickListener rightClickListener;

        public CustomAlertDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomAlertDialogBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomAlertDialogBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomAlertDialogBuilder withLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public CustomAlertDialogBuilder withRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public CustomAlertDialogBuilder withHeaderImage(int headerImage) {
            this.headerImage = headerImage;
            return this;
        }

        public CustomAlertDialogBuilder withHeaderTextColor(int textColor) {
            this.headerTextColor = textColor;
            return this;
        }

        public CustomAlertDialogBuilder withInputVisible(boolean visible) {
            this.inputVisible = visible;
            return this;
        }

        public CustomAlertDialogBuilder withCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * One-way switch: once called, the message is centered unconditionally; without it,
         * setMessageCentered(false) still centers single-line messages.
         */
        public CustomAlertDialogBuilder withMessageCentered() {
            this.messageCentered = true;
            return this;
        }

        public CustomAlertDialogBuilder withRightClickListener(OnRightClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public CustomAlertDialogBuilder withLeftClickListener(OnLeftClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public CustomAlertDialog build() {
            // Each dialog gets the CustomDialogWhiteBg theme through the one-argument constructor.
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setBottomMessage(bottomMessage);
            dialog.setLeftButtonText(leftButtonText);
            dialog.setRightButtonText(rightButtonText);
            dialog.setHeaderStyle(headerImage, headerTextColor);
            dialog.setLeftClickListener(leftClickListener);
            dialog.setRightClickListener(rightClickListener);
            dialog.setMessageCentered(messageCentered);
            dialog.setInputVisible(inputVisible);
            dialog.setCancelable(cancelable);
            // Touching outside never cancels, whatever withCancelable said; that flag still
            // governs cancelling through setCancelable above.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
