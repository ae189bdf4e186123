// Replaces Android-PullToRefresh's PullToRefreshBase: a small working replacement written for this project.
// A vertical LinearLayout around the refreshable view; a drag down at the start or up at the end refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // the header row: shows the pull, release or refreshing label of the start
    protected final LoadingLayout header;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean readyStart, readyEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Nothing here moves or hides the header as the finger drags; the real library scrolls its
        // loading layout into view with the pull and hides it again after onRefreshComplete.
        header = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    // no indicator is drawn by this replacement
    public void setShowIndicator(boolean showIndicator) {
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    // the end has no row here, so its labels go to a layout that is never shown
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return includeStart ? header : new LoadingLayout(getContext());
    }

    public void setRefreshing() {
        refresh(mode != Mode.PULL_FROM_END);
    }

    public void onRefreshComplete() {
        header.show(LoadingLayout.PULL);
    }

    private void refresh(final boolean start) {
        header.show(LoadingLayout.REFRESHING);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                if (start) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean idle = header.state != LoadingLayout.REFRESHING;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                readyStart = isReadyForPullStart();
                readyEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (idle) {
                    header.show(pull(ev) != 0 ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (idle) {
                    int pull = ev.getActionMasked() == MotionEvent.ACTION_UP ? pull(ev) : 0;
                    if (pull != 0) {
                        refresh(pull > 0);
                    } else {
                        header.show(LoadingLayout.PULL);
                    }
                }
                break;
        }
        // Every event still reaches the children, so the list keeps scrolling during a pull; the
        // real library intercepts the drag once a pull starts.
        return super.dispatchTouchEvent(ev);
    }

    // 1 = pulled down far enough at the start, -1 = pulled up far enough at the end, 0 = neither
    private int pull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // The trigger distance is a fixed 50 dp of raw finger movement; the real library divides
        // the movement by a friction factor and compares it with the loading layout's height.
        float min = 50 * getResources().getDisplayMetrics().density;
        if (dy > min && readyStart && mode != Mode.PULL_FROM_END) {
            return 1;
        }
        if (-dy > min && readyEnd && mode != Mode.PULL_FROM_START) {
            return -1;
        }
        return 0;
    }

    static class LoadingLayout extends TextView implements ILoadingLayout {
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        int state;
        private CharSequence pullLabel = "下拉刷新", releaseLabel = "放开以加载", refreshingLabel = "正在加载...", lastUpdated;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            show(PULL);
        }

        void show(int state) {
            this.state = state;
            CharSequence label = state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel;
            setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
            show(state);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            show(state);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
            show(state);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
            show(state);
        }
    }
}
