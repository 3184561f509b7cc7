/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener): told of a pull down (refresh) or a pull up at the end (load more). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
