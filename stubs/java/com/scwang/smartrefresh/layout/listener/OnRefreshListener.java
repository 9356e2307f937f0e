// Stand-in for SmartRefreshLayout's OnRefreshListener (not served here).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Called when a pull-down refresh is triggered. */
    void onRefresh(RefreshLayout refreshLayout);
}
