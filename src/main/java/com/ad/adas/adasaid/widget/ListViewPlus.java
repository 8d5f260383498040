/*
 * The header and footer are plain TextViews added in the constructor, and the header stays hidden
 * until a downward drag that began with the top row in view. onTouchEvent measures the drag from
 * downY and calls onRefresh on a release more than twice the header's height down. loadMore runs
 * on a footer tap or, with auto-load on, when scrolling stops with the last row showing. The
 * loading flag blocks repeat onLoadMore calls until the caller calls stopLoadMore; stopRefresh
 * only sets the header text.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * A list that refreshes when pulled down at its top and loads more at its end: by a tap on its
 * footer, or by itself on reaching the end when auto-load is on.
 */
public class ListViewPlus extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    private boolean refreshEnable;
    private boolean loadEnable;
    private boolean autoLoadEnable;
    private boolean loading;
    /**
     * -1 means no pull is in progress; any other value is the y where a touch went down with the
     * top row in view.
     */
    private float downY = -1;
    /**
     * Shown by stopRefresh; stays empty until setRefreshTime is called.
     */
    private String refreshTime = "";
    private ListViewPlusListener listener;

    public interface ListViewPlusListener {
        void onRefresh();

        void onLoadMore();
    }

    public ListViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setPadding(padding, padding, padding, padding);
        header.setText(R.string.pull_to_refresh);
        header.setVisibility(GONE);
        // Added as unselectable; the header takes position 0, so getFirstVisiblePosition() == 0
        // means the top of the list is showing.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setPadding(padding, padding, padding, padding);
        footer.setText(R.string.load_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is the last position, the one getCount() - 1 refers to in
        // onScrollStateChanged.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        // Hiding the footer also removes its tap target while loading is off.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setListViewPlusListener(ListViewPlusListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        // The header stays visible; the next up without a long enough pull hides it.
        header.setText(getResources().getString(R.string.refreshed_at, refreshTime));
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.load_more);
    }

    private void loadMore() {
        // Needs loading on, no load running and a listener; two footer taps before stopLoadMore
        // give one onLoadMore.
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footer.setText(R.string.loading);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if the list was at its top when the finger went down.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshEnable && downY >= 0 && ev.getY() - downY > 0) {
                    header.setVisibility(VISIBLE);
                    // With a 48 px header, a pull past 96 px shows the release hint.
                    header.setText(ev.getY() - downY > header.getHeight() * 2 ? R.string.release_to_refresh : R.string.pull_to_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Uses the same threshold as the move branch, so the hint matches what the release
                // does.
                if (refreshEnable && downY >= 0 && ev.getY() - downY > header.getHeight() * 2 && listener != null) {
                    header.setText(R.string.refreshing);
                    listener.onRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                // Reset so the next gesture starts without a pull.
                downY = -1;
                break;
        }
        // Each event still goes to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last visible position equal to getCount() - 1 means the footer is on screen when
        // scrolling stops.
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
            loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
