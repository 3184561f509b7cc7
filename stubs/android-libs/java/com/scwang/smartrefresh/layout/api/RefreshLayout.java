/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api): the layout as its listener sees it. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /** Ends loading and stops further load-more until the next finished refresh. */
    RefreshLayout finishLoadmoreWithNoMoreData();
}
