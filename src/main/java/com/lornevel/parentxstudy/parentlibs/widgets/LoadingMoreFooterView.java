package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer row of a paged list, shown by the list while the next page loads.
 */
public class LoadingMoreFooterView extends TextView {

    public LoadingMoreFooterView(Context context) {
        super(context);
        // 12 dp in pixels, e.g. 36 px at density 3; text size 13 is in sp.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(13);
        setText("加载中…");
    }
}
