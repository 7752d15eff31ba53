package com.lornevel.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and density helpers that read the default display's metrics through the given
 * Context.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        // A null context yields 1 rather than 0.
        if (null == context) {
            return 1;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
    }

    public static int getScreenHeight(Context context) {
        if (null == context) {
            return 1;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }

    public static int dpToPx(Context context, int dp) {
        int px = dp;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // The 0.5f rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5
            // + 0.5 = 28.0, so 28 px.
            px = (int) (dp * scale + 0.5f);
        } catch (Exception w) {
        }
        return px;
    }
}
