package com.ad.adas.adasaid.filtermenu.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu on a FilterMenuLayout: its items open around the layout's middle button, and a
 * tap on one tells the listener its position (in the order the items were added).
 */
public class FilterMenu implements IMenu {
    private FilterMenuLayout layout;
    private final List<ImageView> items = new ArrayList<>();
    private OnMenuChangeListener listener;

    public interface OnMenuChangeListener {
        void onMenuItemClick(View view, int position);

        void onMenuCollapse();

        void onMenuExpand();
    }

    @Override
    public void setMenuLayout(FilterMenuLayout menu) {
        layout = menu;
        int size = (int) (48 * menu.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ImageView item = items.get(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMenuItemClick(item, position);
                    collapse(true);
                }
            });
            menu.addView(item, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        menu.setMenu(this);
        menu.setState(FilterMenuLayout.STATE_COLLAPSE);
    }

    @Override
    public void expand(boolean animation) {
        layout.setState(FilterMenuLayout.STATE_EXPAND);
        if (listener != null)
            listener.onMenuExpand();
    }

    @Override
    public void collapse(boolean animation) {
        layout.setState(FilterMenuLayout.STATE_COLLAPSE);
        if (listener != null)
            listener.onMenuCollapse();
    }

    @Override
    public void toggle(boolean animation) {
        if (layout.getState() == FilterMenuLayout.STATE_EXPAND)
            collapse(animation);
        else
            expand(animation);
    }

    public static class Builder {
        private final Context context;
        private final FilterMenu menu = new FilterMenu();
        private FilterMenuLayout layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(int drawableRes) {
            ImageView item = new ImageView(context);
            item.setImageResource(drawableRes);
            menu.items.add(item);
            return this;
        }

        public Builder attach(FilterMenuLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder withListener(OnMenuChangeListener listener) {
            menu.listener = listener;
            return this;
        }

        public FilterMenu build() {
            menu.setMenuLayout(layout);
            return menu;
        }
    }
}
