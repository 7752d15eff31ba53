// Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh.layout.f.d); b = onRefresh.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.i;

public interface d {
    void b(i refreshLayout);
}
