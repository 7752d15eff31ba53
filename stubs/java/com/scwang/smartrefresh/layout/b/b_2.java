// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.b.b_2): a text row shown above the content while refreshing.
package com.scwang.smartrefresh.layout.b;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class b_2 extends TextView implements RefreshHeader {
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private int finishDuration = 500;

    public b_2(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("正在刷新…");
    }

    /** setSpinnerStyle */
    public b_2 a(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    /** setFinishDuration */
    public b_2 cv(int duration) {
        finishDuration = duration;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getFinishDuration() {
        return finishDuration;
    }
}
