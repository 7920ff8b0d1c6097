// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the header shown while
// refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    /** The view the layout shows at its top while refreshing. */
    View getView();
}
