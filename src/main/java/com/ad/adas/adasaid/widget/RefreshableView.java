/*
 * Tracks a downward pull over the list in child slot 1 and shows progress in a text header placed
 * at slot 0. onInterceptTouchEvent arms a gesture only when a press starts with the list at its
 * top and no refresh running. It takes over the touch stream once the finger moves more than 10 px
 * down. onTouchEvent then switches between the pull and release prompts against a 60 dp threshold,
 * and a release past it enters REFRESHING and calls the listener on a new thread. finishRefreshing
 * must follow, since REFRESHING blocks new pulls.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * Holds a list and refreshes it when the list, scrolled to its top, is pulled down and let go.
 * The listener runs on a thread of its own; finishRefreshing ends the refresh.
 */
public class RefreshableView extends LinearLayout {
    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;
    private final TextView header;
    /**
     * Starts as FINISHED with the header hidden, so the first pull can be armed.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;
    /**
     * -1 means no gesture is armed; it is set only on ACTION_DOWN and reset on up or cancel.
     */
    private float downY = -1;
    private PullToRefreshListener listener;

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        // 12 dp in pixels, e.g. density 2 gives 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        header.setVisibility(GONE);
        // Index 0 puts the header above any children from layout, so the list is child 1, which
        // listAtTop relies on.
        addView(header, 0);
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void finishRefreshing() {
        // Resetting the status lets the next ACTION_DOWN arm a pull again; onTouchEvent also calls
        // this when a release falls short.
        currentStatus = STATUS_REFRESH_FINISHED;
        header.setVisibility(GONE);
    }

    private boolean listAtTop() {
        AbsListView list = (AbsListView) getChildAt(1);
        // An empty list counts as at the top; otherwise item 0 must be first visible and not
        // scrolled above the top edge.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            downY = listAtTop() && currentStatus != STATUS_REFRESHING ? ev.getY() : -1;
        // True only for a move more than 10 px below the armed point; from then on the events go
        // to onTouchEvent.
        return downY >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures not armed in onInterceptTouchEvent are left unconsumed.
        if (downY < 0)
            return false;
        float pulled = ev.getY() - downY;
        // 60 dp, e.g. density 3 gives 180 px, so a 200 px pull selects RELEASE.
        int threshold = (int) (60 * getResources().getDisplayMetrics().density);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving back under the threshold before lifting returns to the pull prompt.
                currentStatus = pulled > threshold ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                header.setVisibility(VISIBLE);
                header.setText(currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Disarm so that events before the next press are ignored.
                downY = -1;
                // Without a listener, even a long pull only hides the header again.
                if (currentStatus == STATUS_RELEASE_TO_REFRESH && listener != null) {
                    currentStatus = STATUS_REFRESHING;
                    header.setText(R.string.refreshing);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRefresh();
                        }
                    }).start();
                } else {
                    finishRefreshing();
                }
                break;
        }
        return true;
    }
}
