// Stand-in for com.move.widget.RelativeSizeTextView: a TextView showing a start and an end text, each with its own relative size and colour.
package com.move.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class RelativeSizeTextView extends TextView {
    private String startText;
    private String endText;
    private float startProportion = 1f;
    private float endProportion = 1f;
    private int startTextColor;
    private int endTextColor;

    public RelativeSizeTextView(Context context) {
        this(context, null);
    }

    public RelativeSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTextColor = getCurrentTextColor();
        endTextColor = getCurrentTextColor();
    }

    public void setStartText(String text) {
        startText = text;
        update();
    }

    public void setEndText(String text) {
        endText = text;
        update();
    }

    public void setStartProportion(float proportion) {
        startProportion = proportion;
        update();
    }

    public void setEndProportion(float proportion) {
        endProportion = proportion;
        update();
    }

    public void setStartTextColor(int color) {
        startTextColor = color;
        update();
    }

    public void setEndTextColor(int color) {
        endTextColor = color;
        update();
    }

    private void update() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, startText, startProportion, startTextColor);
        append(text, endText, endProportion, endTextColor);
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, float proportion, int color) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        text.setSpan(new RelativeSizeSpan(proportion), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
