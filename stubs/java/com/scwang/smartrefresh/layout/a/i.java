// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.a.i), with the short names its callers use.
package com.scwang.smartrefresh.layout.a;

public interface i {
    /** setRefreshHeader */
    void b(RefreshHeader header);

    /** setRefreshFooter */
    void b(f footer);

    /** setOnRefreshListener */
    void b(com.scwang.smartrefresh.layout.f.d listener);

    /** setOnLoadMoreListener */
    void b(com.scwang.smartrefresh.layout.f.b_2 listener);

    /** setOnRefreshLoadMoreListener */
    void b(com.scwang.smartrefresh.layout.f.e listener);

    /** setEnableLoadMore */
    void aw(boolean enabled);

    /** setEnableAutoLoadMore */
    void ax(boolean enabled);

    /** finishRefresh */
    void wP();

    /** finishLoadMore */
    void wO();

    /** autoRefresh */
    void wN();
}
