// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written from the
// project's callers: a ViewGroup that hosts one content child (plus an optional ClassicsHeader/ClassicsFooter
// child). Pulling down at the top of the content starts a refresh, pulling up at its end (or scrolling a
// RecyclerView content to its end) starts loading more; autoRefresh()/autoLoadMore() start them from code.
// The listeners are called on the main looper; finishRefresh/finishLoadMore end the states; the enable flags
// and the no-more-data flag gate the gestures.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;

    private View contentView;
    private ClassicsHeader headerView;
    private ClassicsFooter footerView;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean noMoreData = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && headerView == null) {
                headerView = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter && footerView == null) {
                footerView = (ClassicsFooter) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (headerView == null) {
            headerView = new ClassicsHeader(getContext());
            addView(headerView);
        }
        if (footerView == null) {
            footerView = new ClassicsFooter(getContext());
            addView(footerView);
        }
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // the first child that is neither header nor footer is the content
        if (contentView == null && !(child instanceof ClassicsHeader) && !(child instanceof ClassicsFooter)) {
            contentView = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(endListener);
            }
        }
    }

    // ---- measuring and layout: content fills the layout, header/footer lie over its top/bottom edge ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            if (child == contentView) {
                int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // While visible, the header is drawn over the top of the content, and the footer over
            // its bottom edge, whereas SmartRefreshLayout moves the content aside to reveal them.
            if (child == headerView) {
                child.layout(left, top, left + w, top + h);
            } else if (child == footerView) {
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    // ---- gestures ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh() && !contentCanScroll(-1)) {
                    dragDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && canLoadMore() && !contentCanScroll(1)) {
                    dragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing follows the finger here, unlike SmartRefreshLayout, where the content and header
        // slide with the drag; this stub only checks on release whether the distance reached
        // triggerDistance (60 dp) and then shows the header or footer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canRefresh() && !contentCanScroll(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canLoadMore() && !contentCanScroll(1)) {
                        dragDirection = -1;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - downY;
                if (dragDirection == 1 && distance >= triggerDistance && canRefresh()) {
                    startRefresh();
                } else if (dragDirection == -1 && -distance >= triggerDistance && canLoadMore()) {
                    startLoadMore();
                }
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean contentCanScroll(int direction) {
        return contentView != null && contentView.canScrollVertically(direction);
    }

    private boolean canRefresh() {
        return enableRefresh && state == RefreshState.None;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && state == RefreshState.None;
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore() {
        state = RefreshState.Loading;
        if (footerView != null) {
            footerView.setNoMoreData(false);
            footerView.setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading && loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // Only the flag changes here; SmartRefreshLayout also passes it to its footer, whose
        // classic text then reads no-more-data, while this stub's footer keeps its loading text.
        this.noMoreData = noMoreData;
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
        // a load-more listener turns load-more on unless the caller decided it
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        // success is ignored, so a failed refresh ends like a successful one; SmartRefreshLayout's
        // classic header instead shows a failure text before closing.
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    state = RefreshState.None;
                }
                if (headerView != null) {
                    headerView.setVisibility(GONE);
                }
            }
        };
        if (delayed > 0) {
            handler.postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        // success is ignored here as well, and noMoreData only sets the flag; the footer is hidden
        // either way.
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    state = RefreshState.None;
                }
                if (noMoreData) {
                    setNoMoreData(true);
                }
                if (footerView != null) {
                    footerView.setVisibility(GONE);
                }
            }
        };
        if (delayed > 0) {
            handler.postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (!canRefresh()) {
            return false;
        }
        if (delayed > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canRefresh()) {
                        startRefresh();
                    }
                }
            }, delayed);
        } else {
            startRefresh();
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
