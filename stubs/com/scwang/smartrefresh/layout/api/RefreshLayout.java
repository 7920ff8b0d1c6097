// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here
// serves: the refresh layout's interface, with the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refresh: the header goes away and the layout takes drags again. */
    RefreshLayout finishRefresh();

    /** Ends the load-more: the footer goes away and the layout takes drags again. */
    RefreshLayout finishLoadMore();

    /** Ends the load-more and loads no more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
