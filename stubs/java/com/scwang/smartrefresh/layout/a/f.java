// Stand-in for SmartRefreshLayout's RefreshFooter interface (com.scwang.smartrefresh.layout.a.f): the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

public interface f {
    View getView();
}
