// Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh.layout.c.b_2): a text row shown below the content while loading more.
package com.scwang.smartrefresh.layout.c;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class b_2 extends TextView implements f {
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public b_2(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("正在加载…");
    }

    /** setSpinnerStyle */
    public b_2 a(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
