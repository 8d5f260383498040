/*
 * A tap goes through the grid's own item-click listener, which passes the position on to
 * OnItemClickListener. A long press records the held position and view and dims the view, and from
 * then on onTouchEvent consumes every event until the finger lifts or the gesture is cancelled. A
 * lift over another cell hands both positions to OnSwappingListener, which must reorder the data
 * itself because the grid moves nothing.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are tapped, or held and dragged onto another cell to swap the two.
 */
public class DragableGridview extends GridView {
    private OnItemClickListener onItemClickListener;
    private OnSwappingListener onSwappingListener;
    /**
     * INVALID_POSITION means no drag is running; any other value sends touches into the drag
     * branch of onTouchEvent.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Kept so its alpha can be restored when the drag ends.
     */
    private View dragView;

    public interface OnItemClickListener {
        void click(int position);
    }

    public interface OnSwappingListener {
        void waspping(int oldIndex, int newIndex);
    }

    public DragableGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null)
                    onItemClickListener.click(position);
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.5f);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnItemClick(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnSwappingListener(OnSwappingListener listener) {
        onSwappingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // pointToPosition gives INVALID_POSITION when the finger lifts between cells or
                // outside the grid.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                // Cleared before the checks, so any lift or cancel ends the drag whether or not a
                // swap follows.
                dragPosition = INVALID_POSITION;
                dragView.setAlpha(1f);
                // A cancel, or a lift on the same cell or on no cell, only restores the alpha;
                // holding 2 and lifting on 5 calls waspping(2, 5).
                if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != from
                        && onSwappingListener != null)
                    onSwappingListener.waspping(from, target);
            }
            // While a drag runs, moves are swallowed, so the grid does not scroll under the
            // finger.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
