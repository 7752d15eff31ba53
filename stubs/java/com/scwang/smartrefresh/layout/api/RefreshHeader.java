// Stand-in for SmartRefreshLayout's RefreshHeader interface (com.scwang.smartrefresh.layout.api.RefreshHeader): the view a refresh layout shows above its content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** How long the header stays on screen after the refresh finished, in ms. */
    int getFinishDuration();
}
