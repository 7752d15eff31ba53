/*
 * Replaces a text range with one drawable scaled to the paint's ascent-to-descent height. getSize
 * reports the scaled width and copies the paint's own metrics into fm, so the line keeps its
 * normal height. draw sizes the drawable the same way and shifts it so its top sits on the ascent
 * line.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * Draws a drawable in place of the spanned characters, as tall as the text line and as wide as the
 * drawable's own proportions give.
 */
public class IconSpan extends ReplacementSpan {

    private Drawable drawable;

    public IconSpan(Context context, int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    private int iconWidth(Paint.FontMetricsInt metrics) {
        // Example: a 40×20 drawable on text with ascent -28 and descent 7 gives 40*35/20 = 70
        // pixels; the integer division truncates.
        return drawable.getIntrinsicWidth() * (metrics.descent - metrics.ascent) / drawable.getIntrinsicHeight();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return iconWidth(metrics);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        drawable.setBounds(0, 0, iconWidth(metrics), metrics.descent - metrics.ascent);
        canvas.save();
        // y is the baseline and ascent is negative, so this moves up to the top of the glyph area.
        canvas.translate(x, y + metrics.ascent);
        drawable.draw(canvas);
        canvas.restore();
    }
}
