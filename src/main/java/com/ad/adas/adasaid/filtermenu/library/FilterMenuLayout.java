package com.ad.adas.adasaid.filtermenu.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * The floating menu's view: a round button in the middle that opens and closes the menu, with
 * the menu's items set around it in a circle while it is open.
 */
public class FilterMenuLayout extends FrameLayout {
    public static final int STATE_COLLAPSE = 1;
    public static final int STATE_EXPAND = 2;
    private int state = STATE_COLLAPSE;
    private IMenu menu;

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView toggle = new TextView(context);
        toggle.setText(R.string.menu);
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextColor(Color.WHITE);
        toggle.setBackgroundResource(R.drawable.badge_main);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(toggle, new LayoutParams(size, size, Gravity.CENTER));
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != null)
                    menu.toggle(true);
            }
        });
    }

    void setMenu(IMenu menu) {
        this.menu = menu;
    }

    public int getState() {
        return state;
    }

    /** Shows or hides the items, placing them around the middle. */
    void setState(int state) {
        this.state = state;
        int count = getChildCount() - 1;
        float radius = 90 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i + 1);
            double angle = 2 * Math.PI * i / count;
            item.setTranslationX((float) (radius * Math.cos(angle)));
            item.setTranslationY((float) (radius * Math.sin(angle)));
            item.setVisibility(state == STATE_EXPAND ? VISIBLE : GONE);
        }
    }
}
