// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here
// serves: a container around one content view (a ListView, RecyclerView or a layout holding one).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulling the content down while it shows its top starts a refresh; pulling it up while it shows
 * its end, or scrolling it to its last row, starts a load-more. The content follows the finger at
 * half its speed, and a pull of 60dp starts the action on release. The header (footer) is shown
 * until finishRefresh (finishLoadMore). Load-more needs its listener, and
 * finishLoadMoreWithNoMoreData stops it until the next refresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerDistance;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View content;
    /** The view whose scrolling decides whether the content shows its top or its end. */
    private View scrollTarget;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    /** Whether the content showed its last row at the last scroll; a load starts on arriving. */
    private boolean atEnd;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int drag;
    private float downY;
    private float lastY;
    private float dragStartY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        View view = newHeader.getView();
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        View view = newFooter.getView();
        view.setVisibility(loading ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        show(header == null ? null : header.getView(), false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        show(footer == null ? null : footer.getView(), false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    /** The first child that is not the header or footer is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content != null || (header != null && child == header.getView())
                || (footer != null && child == footer.getView())) {
            return;
        }
        content = child;
        View found = findScrollable(child);
        scrollTarget = found != null ? found : child;
        scrollTarget.setOnScrollChangeListener((v, x, y, oldX, oldY) -> post(this::checkEnd));
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts a load-more when the content has just been scrolled to its last row. */
    private void checkEnd() {
        boolean end = scrollTarget.canScrollVertically(-1) && !scrollTarget.canScrollVertically(1);
        boolean arrived = end && !atEnd;
        atEnd = end;
        if (arrived) {
            startLoadMore();
        }
    }

    private boolean canRefresh() {
        return refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && !refreshing && !loading && !noMoreData;
    }

    private boolean startRefresh() {
        if (!canRefresh()) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        show(header == null ? null : header.getView(), true);
        refreshListener.onRefresh(this);
        return true;
    }

    private boolean startLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        loading = true;
        show(footer == null ? null : footer.getView(), true);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /**
     * Watches every gesture before the content gets it: once it turns into a pull the content
     * cannot follow (down at its top, up at its end), the content gets a cancel and the layout
     * moves it instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = 0;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) {
                    float dy = y - downY;
                    if (dy > touchSlop && canRefresh() && !scrollTarget.canScrollVertically(-1)) {
                        drag = 1;
                    } else if (dy < -touchSlop && canLoadMore() && !scrollTarget.canScrollVertically(1)) {
                        drag = -1;
                    }
                    if (drag != 0) {
                        dragStartY = lastY;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (drag != 0) {
                    float offset = (y - dragStartY) * DRAG_RATE;
                    content.setTranslationY(drag > 0 ? Math.max(0, offset) : Math.min(0, offset));
                    lastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag != 0) {
                    boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (y - dragStartY) * DRAG_RATE * drag >= triggerDistance;
                    int direction = drag;
                    drag = 0;
                    content.setTranslationY(0);
                    if (pulled) {
                        if (direction > 0) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                    return true;
                }
                break;
        }
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
