/*
 * Menu item that inflates main_menu_view into a vertical, centred layout and styles its title from
 * attributes. The title is shifted by translation in proportion to the screen size, with the
 * direction chosen by the position attribute; screen size is read once at construction, so later
 * size or rotation changes do not move it. When the circle attribute is set, touches outside the
 * circle inscribed in the view are not consumed.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

public class MainMenuView extends LinearLayout {

    /**
     * These match the integer values of the menuPosition attribute; any other value leaves the
     * title untranslated.
     */
    private static final int MENU_CENTER = 0;
    private static final int MENU_RIGHT = 1;
    private static final int MENU_LEFT = 2;
    // 左右标签水平移动的比例
    private static final float traXRate = 0.04121377f;
    // 左右标签向下移动的比例
    private static final float traYRate = 0.12962963f;
    // 中间标签向下移动的比例
    private static final float centerTraYRate = 0.20128824f;

    private final int mScreenWidth;
    private final int mScreenHeight;
    private CharSequence mTitleText;
    private ColorStateList mTitleColor;
    private TextView mTitleView;
    private boolean isCircle = false;
    private int mPostion = MENU_CENTER;


    public MainMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainMenuView);
        // parseAttributes recycles the TypedArray, so it must not be read after this call.
        parseAttributes(a);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so the lookup searches the inflated
        // children.
        final View view = inflater.inflate(R.layout.main_menu_view, this, true);
        mTitleView = (TextView) view.findViewById(R.id.title);
        if (mTitleText != null)
        {
            mTitleView.setText(mTitleText);
        }
        if (mTitleColor != null)
        {
            mTitleView.setTextColor(mTitleColor);
        }
        updateTitlePosition();
    }

    // 读取标题文字、颜色、位置及是否圆形
    private void parseAttributes(TypedArray a)
    {
        // Position defaults to centre, and the circle check defaults to off.
        mTitleText = a.getText(R.styleable.MainMenuView_menuTitle);
        mTitleColor = a.getColorStateList(R.styleable.MainMenuView_menuTitleColor);
        mPostion = a.getInt(R.styleable.MainMenuView_menuPosition,MENU_CENTER);
        isCircle = a.getBoolean(R.styleable.MainMenuView_menuCircle,false);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTitleView != null) {
            // The title gets every event first, whether or not the touch is later refused.
            mTitleView.onTouchEvent(ev);
        }

        if (isCircle) {
            int ll = getWidth();
            int lh = getHeight();
            // Radius is half the shorter side; in a 200 by 100 view the centre is (100,50) and the
            // radius 50, so (100,0) at distance 50 is accepted and (10,50) at distance 90 is
            // refused.
            int covalue = ll > lh ? lh / 2 : ll / 2;
            double distToCenter = isOutSideCircle(ev.getX(), ev.getY(), ll / 2, lh / 2);
            if (distToCenter > covalue) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 判断两点距离
     */
    private double isOutSideCircle(double pointx, double pointy, double centerx, double centery) {
        // Returns the Euclidean distance between the two points, not a boolean.
        double xd = Math.pow((centerx - pointx), 2);
        double yd = Math.pow((centery - pointy), 2);
        double dist = Math.sqrt(xd+yd);
        return dist;
    }

    /**
     * 更新标签位置
     */
    private void updateTitlePosition() {
        // On a 1080 by 1920 screen, side titles move about 44.5 px sideways and 248.9 px down, and
        // a centre title 386.5 px down.
        float orginX = mScreenWidth * traXRate;
        float orginY = mScreenHeight * traYRate;
        float orginYCenter = mScreenHeight * centerTraYRate;

        if (mPostion == MENU_CENTER) {
            mTitleView.setTranslationX(0);
            mTitleView.setTranslationY(orginYCenter);
        } else if (mPostion == MENU_LEFT) {
            mTitleView.setTranslationX(-orginX);
            mTitleView.setTranslationY(orginY);

        } else if (mPostion == MENU_RIGHT) {
            mTitleView.setTranslationX(orginX);
            mTitleView.setTranslationY(orginY);
        }
    }
}
