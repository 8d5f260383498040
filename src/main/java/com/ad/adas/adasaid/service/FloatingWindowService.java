/*
 * Keeps a draggable radial menu floating over other apps, shown only while the "isShow_float"
 * setting is on and the foreground task is one of this app's screens other than MainActivity, or a
 * home launcher. onCreate inflates the view, builds its window params and attaches the menu. An
 * OPERATION_SHOW start begins a one-second polling loop on mHandler that adds or removes the view
 * as isShow() changes, while OPERATION_HIDE and onDestroy stop the loop and take the view down.
 * isAdded records whether the view is currently in the WindowManager, so each add or remove
 * happens once per change of state.
 */
package com.ad.adas.adasaid.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ad.adas.adasaid.MainActivity;
import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.filtermenu.library.FilterMenu;
import com.ad.adas.adasaid.filtermenu.library.FilterMenuLayout;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatingWindowService extends Service {
    private static final int HANDLE_CHECK_ACTIVITY = 200;
    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    /**
     * Static and shared with the drag listener, which rewrites x and y on every move before
     * calling updateViewLayout.
     */
    private  static  WindowManager.LayoutParams params;

    private static WindowManager wm;
    private FilterMenuLayout btn_floatView;
    private boolean isAdded = false;

    public static final String OPERATION = "operation";
    /**
     * Created during service setup, so messages are handled on the main thread, where
     * WindowManager calls on the view belong.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CHECK_ACTIVITY:
                    if (isShow()) {
                        // The guard keeps the same view from being added twice, which
                        // WindowManager does not allow.
                        if (!isAdded) {
                            wm.addView(btn_floatView, params);
                        }
                        isAdded = true;
                    } else {

                        if (isAdded) {
                            wm.removeView(btn_floatView);
                            isAdded = false;
                        }
                    }
                    // The message reschedules itself, so after one send the check repeats every
                    // 1000 ms until removeMessages cancels it.
                    mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 1000);
                    break;

                default:
                    break;
            }
        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    public void onDestroy() {
        super.onDestroy();
        hide();
    }

    /** Stops polling and takes the view off the screen. */
    private void hide() {
        // Pending checks are cleared first so the loop cannot re-add the view on its next tick.
        mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
        if (isAdded) {
            wm.removeView(btn_floatView);
            isAdded = false;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent != null) {

            // A start intent without the extra is treated as a show request.
            int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
            switch (operation) {
                case OPERATION_SHOW:
                    // Clearing before sending means repeated show starts keep a single polling
                    // chain instead of several running in parallel.
                    mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                    mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
                    break;

                case OPERATION_HIDE:
                    hide();
                    break;

                default:
                    break;
            }

        }
    }

    private void createFloatView() {
        btn_floatView = (FilterMenuLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.floatview, null);
        attachMenu1(btn_floatView);
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT lets the view draw above other applications' windows.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
        params.format = PixelFormat.RGBA_8888;
        // The window never takes focus, and touches outside it go to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = 530;
        params.height = 530;

        btn_floatView.setOnTouchListener(new View.OnTouchListener() {
            // Touch state kept across one gesture: raw finger position and window position at
            // ACTION_DOWN.
            int lastX, lastY;
            int paramX, paramY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Moves are applied relative to this snapshot. For example, with a down at
                        // raw (100,200), params at (10,20) and a move to (130,190), the new
                        // position is (40,10).
                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;
                        wm.updateViewLayout(btn_floatView, params);

                        break;
                }
                // Returning false leaves the event unconsumed, so the menu layout can still handle
                // taps on its items.
                return false;
            }
        });
        // Shows the view at once if conditions already hold; otherwise it appears only after a
        // show start begins polling.
        if (isShow()) {
            wm.addView(btn_floatView, params);
            isAdded = true;
        }
    }

    /**
     * Positions in the click listener follow the addItem order, 0 through 5.
     */
    private FilterMenu attachMenu1(final FilterMenuLayout layout) {
        return new FilterMenu.Builder(this)
                .addItem(R.drawable.ic_action_f)
                .addItem(R.drawable.ic_action_d)
                .addItem(R.drawable.ic_action_c)
                .addItem(R.drawable.ic_action_a)
                .addItem(R.drawable.ic_action_e)
                .addItem(R.drawable.ic_action_b)
                .attach(layout)
                .withListener(new FilterMenu.OnMenuChangeListener() {
                    @Override
                    public void onMenuItemClick(View view, int position) {
                        // Clicks are ignored while the menu is collapsed.
                        if(layout.getState()!=FilterMenuLayout.STATE_COLLAPSE){
                            Intent intent = new Intent();
                            // NEW_TASK is required because the activity is started from a Service
                            // context rather than an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            switch (position){
                                case 0:intent.setAction("com.ad.adas.adasaid.ui.touchactivity");break;
                                case 1:intent.setAction("com.ad.adas.adasaid.ui.AppInfoActivity");break;
                                case 2:intent.setAction("com.ad.adas.adasaid.MainActivity");break;
                                case 3:intent.setAction("com.ad.adas.adasaid.ui.adjust_type_activity");break;
                                case 4:intent.setAction("com.ad.adas.adasaid.ui.VideoRecordActivity");break;
                                case 5:intent.setAction("com.ad.adas.adasaid.ui.settingactivity");break;
                            }
                            // A position outside 0–5 leaves the action null, so nothing is
                            // launched.
                            if(intent.getAction()!=null){
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onMenuCollapse() {
                    }

                    @Override
                    public void onMenuExpand() {
                    }
                })
                .build();

    }
    /**
     * Collects the package name of every activity that answers the home intent, used to recognise
     * a launcher in front.
     */
    private List<String> getHomes(){
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
    /**
     * Decision example: with the setting off the result is false; with it on, a top activity in a
     * launcher package gives true, MainActivity gives false, another screen of this app gives
     * true, and any other app gives false.
     */
    public boolean isShow() {
        boolean isShow = SharedPreferencesUtil.getSetting(getApplicationContext()).getBoolean("isShow_float", false);
        if (isShow) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Inspects only the most recent task, and matches package and class by substring.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            if (cn.getPackageName().contains(getPackageName())) {
                if (cn.getClassName().contains(MainActivity.class.getName())) {
                    isShow = false;
                } else {
                    //Adas软件的其他界面
                    isShow = true;
                }
            } else if(getHomes().contains(cn.getPackageName())) {
                //system home
                isShow = true;
            } else {
                //other APP
                isShow = false;
            }
        }
        return isShow;
    }
}
