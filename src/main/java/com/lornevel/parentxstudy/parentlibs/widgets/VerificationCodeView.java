/*
 * Stacks a transparent, cursorless numeric EditText, capped at six characters, over a row of six
 * equal-width bordered boxes, so taps and typing land in the hidden field. After each change,
 * showCode writes one character per box and blanks the rest. It then reports to the listener: the
 * whole code on every change, the code again whenever it has six characters, and a flip of the
 * full flag only when fullness changes. clearInput takes the same path, so it empties the boxes
 * and reports too.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six digit boxes. One invisible EditText over the row takes the typing; each change is
 * copied into the boxes and reported to the listener.
 */
public class VerificationCodeView extends FrameLayout {

    private static final int CODE_LENGTH = 6;

    public interface CodeInputListener {
        void onCodeComplete(String code);

        void onCodeChanged(String code);

        void onFullChanged(boolean isFull);
    }

    private EditText editText;
    private TextView[] boxes = new TextView[CODE_LENGTH];
    private CodeInputListener listener;
    /**
     * The last fullness sent to onFullChanged; it starts false, so an empty start sends nothing.
     */
    private boolean full;

    public VerificationCodeView(Context context) {
        super(context);
        init(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 8 dp converted to pixels, used as the left margin of every box except the first.
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.parseColor("#cccccc"));
            box.setBackground(border);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(20);
            // Width 0 with weight 1 splits the row into six equal boxes that fill the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = i == 0 ? 0 : gap;
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six, so a longer pasted code is cut to its first six
        // characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        // Added after the row so it lies on top and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Without a listener the boxes still update, but full is not updated either.
        if (listener == null) {
            return;
        }
        listener.onCodeChanged(code);
        // Typing the sixth digit of 123456 sends onCodeChanged, then onCodeComplete, then
        // onFullChanged(true); deleting one digit sends onCodeChanged and onFullChanged(false).
        boolean nowFull = code.length() == CODE_LENGTH;
        if (nowFull) {
            listener.onCodeComplete(code);
        }
        if (nowFull != full) {
            full = nowFull;
            listener.onFullChanged(full);
        }
    }

    public void setOnCodeFinishListener(CodeInputListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        editText.setText("");
    }
}
