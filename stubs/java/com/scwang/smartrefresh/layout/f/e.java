// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout.f.e): both callbacks in one.
package com.scwang.smartrefresh.layout.f;

public interface e extends d, b_2 {
}
