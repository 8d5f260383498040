package com.ad.adas.adasaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ad.adas.adasaid.filtermenu.library.FilterMenuLayout;
import com.ad.adas.adasaid.model.ActionInfo;
import com.ad.adas.adasaid.service.FloatingWindowService;
import com.ad.adas.adasaid.ui.Activity_Administration;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.DragableGridview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

/**
 * The Chinese locale matters: the English test overrides it and sees only the More tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
    }

    /**
     * The channel selects tabs and built-in services; the imei is appended to the track page
     * address.
     */
    private void device(String channel) {
        SharedPreferencesUtil.setSetting(app).putString("channel_value", channel).putString("imei", "860000000000001")
                .putString("iccid", "89860000000000000001").commit();
    }

    private ActivityController<MainActivity> open() {
        // setup() runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int checked(Activity main) {
        return ((RadioGroup) main.findViewById(R.id.fragmentGroup)).getCheckedRadioButtonId();
    }

    @Test
    public void startsOnTheMapWhenTheDeviceNavigatesElseOnDiscover() {
        device("C2");
        MainActivity main = open().get();
        // Channel C2 opens on the map tab and hides the grade tab; D01 below opens on discover and
        // hides the map.
        assertEquals(R.id.radio2, checked(main));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment2).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.radio1).getVisibility());

        // A second activity built after new preferences are stored reads them afresh.
        device("D01");
        main = open().get();
        assertEquals(R.id.radio3, checked(main));
        assertEquals(View.GONE, main.findViewById(R.id.radio2).getVisibility());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void anEnglishPhoneSeesOnlyTheMoreTab() {
        device("C2");
        MainActivity main = open().get();
        assertEquals(R.id.radio4, checked(main));
        assertEquals(View.GONE, main.findViewById(R.id.radio2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radio3).getVisibility());
    }

    @Test
    public void withoutAnyNetworkTheBannerLeadsToTheWifiList() {
        StandIns.offline();
        MainActivity main = open().get();
        // Idling one second lets the delayed network check show the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View banner = main.findViewById(R.id.check_newwork);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // nextStarted passes over permission request intents to reach the real next screen.
        assertEquals("com.ad.adas.adasaid.ui.activity_wifilist", StandIns.nextStarted(main).getAction());
    }

    @Test
    public void backTwiceLeavesAndThePermissionsAreAsked() {
        ActivityController<MainActivity> controller = open();
        MainActivity main = controller.get();
        // Building the activity already asked for permissions, storage read first.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The first back press only shows the exit prompt toast; the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        // After destroy and six idle seconds, ZERO from getNextScheduledTaskTime shows no delayed
        // task remains queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Every title is followed by a comma, e.g. "a,b,", which is why the expected strings end in
     * one.
     */
    private static String titles(ListAdapter adapter) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(((ActionInfo) adapter.getItem(i)).getActionTitles()).append(',');
        }
        return titles.toString();
    }

    @Test
    public void discoverShowsTheBuiltInServicesOfTheChannelPaddedToFullRows() {
        device("C7");
        MainActivity main = open().get();
        DragableGridview grid = (DragableGridview) main.findViewById(R.id.gridView1);
        // Channel C7 has four built-in services, padded with two placeholders to six entries.
        assertEquals("微信接人,找车,行车轨迹,流量充值,Null1,Null2,", titles(grid.getAdapter()));
        // The image field holds a drawable resource id as text.
        assertEquals(R.drawable.carlife_wxjr, Integer.parseInt(((ActionInfo) grid.getAdapter().getItem(0)).getActionImages()));

        // Position 2 is the track entry, which opens the web screen with the imei-filled address
        // and its title.
        grid.performItemClick(null, 2, 2);
        Intent web = StandIns.nextStarted(main);
        assertEquals("com.ad.adas.adasaid.insurance.insurance_web", web.getAction());
        assertEquals("http://gps.vendor.example/ditu4.html?imei=860000000000001", web.getStringExtra("url"));
        assertEquals("行车轨迹", web.getStringExtra("title"));
    }

    @Test
    public void discoverFollowsTheDownloadedServiceList() throws Exception {
        device("C2");
        // Seeding "carlife" with the ini file text makes the grid follow that list: five services
        // plus one placeholder.
        SharedPreferencesUtil.setSetting(app).putString("carlife", new String(Files.readAllBytes(
                Paths.get("stubs/files/file/aidriving/carLife/car_life.ini")), StandardCharsets.UTF_8)).commit();
        MainActivity main = open().get();
        DragableGridview grid = (DragableGridview) main.findViewById(R.id.gridView1);
        assertEquals("行车轨迹,流量充值,设备设置,驾驶行为,流量套餐,Null1,", titles(grid.getAdapter()));
        // For web services, the action name field carries the page address.
        assertEquals("http://gps.vendor.example/ditu4.html?imei=860000000000001",
                ((ActionInfo) grid.getAdapter().getItem(0)).getActionNames());
        grid.performItemClick(null, 2, 2);
        assertEquals("com.ad.adas.adasaid.ui.settingactivity", StandIns.nextStarted(main).getAction());
        grid.performItemClick(null, 4, 4);
        assertEquals("com.ad.adas.adasaid.ui.activity_liouliangcz", StandIns.nextStarted(main).getAction());
    }

    @Test
    public void draggingAServiceOntoAnotherSwapsThemAndTheSwapIsReplayed() {
        device("C7");
        ActivityController<MainActivity> controller = open();
        ((RadioGroup) controller.get().findViewById(R.id.fragmentGroup)).check(R.id.radio3);
        shadowOf(Looper.getMainLooper()).idle();
        DragableGridview grid = (DragableGridview) controller.get().findViewById(R.id.gridView1);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // The long click on item 0 starts a drag; an UP 5 px inside item 1's bounds drops it
        // there.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, second.getLeft() + 5, second.getTop() + 5, 0));
        assertEquals("找车,微信接人,行车轨迹,流量充值,Null1,Null2,", titles(grid.getAdapter()));

        // The swapped order survives pause and resume, so it is stored and replayed rather than
        // kept only in the adapter.
        controller.pause().resume();
        assertEquals("找车,微信接人,行车轨迹,流量充值,Null1,Null2,", titles(grid.getAdapter()));
    }

    @Test
    public void moreRowsOpenTheirScreens() {
        device("C7");
        // Stored version 201 against 300 announced for C7 makes the update badge show 1.
        SharedPreferencesUtil.setSetting(app).putString("deviceinfo", "{\"C7\":{\"channel\":\"C7\",\"versionCode\":300}}")
                .putInt("versionCode", 201).commit();
        MainActivity main = open().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.pictures).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.videos).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.updatahint_number)).getText().toString());

        main.findViewById(R.id.about_app).performClick();
        assertEquals("com.ad.adas.adasaid.ui.AppInfoActivity", StandIns.nextStarted(main).getAction());
        main.findViewById(R.id.device).performClick();
        assertEquals("com.ad.adas.adasaid.ui.settingactivity", StandIns.nextStarted(main).getAction());
        main.findViewById(R.id.carinfo).performClick();
        // Car info has no screen and only toasts.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.administration).performClick();
        // With no stored login, administration leads to the login screen.
        assertEquals("com.ad.adas.adasaid.ui.Activity_Login", StandIns.nextStarted(main).getAction());
    }

    /**
     * Writes one login_info row through DBhelper and closes it, so the activity reads the row
     * through its own connection.
     */
    private static void storeLogin(Context context, String password) {
        ContentValues login = new ContentValues();
        login.put("userId", "1001");
        login.put("depId", "20");
        login.put("code", 0);
        login.put("msg", "登录成功");
        login.put("username", "installer");
        login.put("pass", password);
        SQLiteDatabase db = new DBhelper(context).getWritableDatabase();
        db.insert("login_info", null, login);
        db.close();
    }

    @Test
    public void aStoredLoginIsCheckedWithThePlatformBeforeAdministration() throws Exception {
        storeLogin(app, "adas2026");
        final MainActivity main = open().get();
        main.findViewById(R.id.administration).performClick();
        // A one-slot array lets the lambda hand back the intent it found.
        final Intent[] next = new Intent[1];
        // The platform check answers off the main thread, so await keeps idling the looper in real
        // time for up to 15 s.
        assertTrue(StandIns.await(() -> (next[0] = StandIns.nextStarted(main)) != null));
        assertEquals(Activity_Administration.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void leavingBeforeThePlatformAnswersOpensNothing() throws Exception {
        storeLogin(app, "adas2026");
        ActivityController<MainActivity> controller = open();
        controller.get().findViewById(R.id.administration).performClick();
        // Destroying before the reply means a late answer must not open a screen; three seconds of
        // waiting should stay false.
        controller.pause().stop().destroy();
        assertFalse(StandIns.await(() -> StandIns.nextStarted(controller.get()) != null, 3));
    }

    @Test
    public void aStoredLoginThePlatformRefusesLeadsToTheLoginScreen() throws Exception {
        // A password the platform refuses sends the user to the login screen instead.
        storeLogin(app, "old-password");
        final MainActivity main = open().get();
        main.findViewById(R.id.administration).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = StandIns.nextStarted(main)) != null));
        assertEquals("com.ad.adas.adasaid.ui.Activity_Login", next[0].getAction());
    }

    @Test
    public void theGradeTabCountsUpAndItsButtonsAnswer() {
        MainActivity main = open().get();
        ((RadioGroup) main.findViewById(R.id.fragmentGroup)).check(R.id.radio1);
        // Two idle seconds let the score count up to 99.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("99", ((TextView) main.findViewById(R.id.grade)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.slogan).getVisibility());
        main.findViewById(R.id.picture).performClick();
        assertEquals("图片抓拍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFloatingMenuShowsOverOtherScreensAndOpensItsItems() {
        // isShow_float enables the floating menu.
        SharedPreferencesUtil.setSetting(app).putBoolean("isShow_float", true).commit();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A foreground task showing a settings screen lets the service display the menu over it.
        task.topActivity = new ComponentName(app, "com.ad.adas.adasaid.ui.Activity_Setting");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first view added to the window manager is the menu layout.
        FilterMenuLayout menu = (FilterMenuLayout) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        menu.getChildAt(0).performClick();
        // Clicking child 0 and then child 2 ends in starting the app info screen.
        menu.getChildAt(2).performClick();
        assertEquals("com.ad.adas.adasaid.ui.AppInfoActivity", shadowOf(service).getNextStartedActivity().getAction());

        // OPERATION_HIDE removes the menu at once; a plain start adds it back after the looper
        // idles.
        service.onStart(new Intent().putExtra(FloatingWindowService.OPERATION, FloatingWindowService.OPERATION_HIDE), 2);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        service.onStart(new Intent(), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        // onDestroy plus two idle seconds leaves no window views.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }
}
