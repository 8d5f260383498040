/*
 * Robolectric tests for the camera calibration screens: choosing a mode, entering install
 * parameters, and running each kind of calibration against StandIns.device. Parameter screens read
 * their values from the device's AdasConfig or DbwsSettings, send any edits before opening the
 * next calibration step, and the tests then check the values the device stored. Manual calibration
 * swaps in a SurfaceView shadow whose canvas is a 640×360 bitmap, and taps are given in that
 * picture's pixels and scaled to the view's size. Activity_Adjust_Mode.ADJUST_TYPE is static, so
 * tests that depend on it set it themselves.
 */
package com.ad.adas.adasaid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalibrationTest {
    /**
     * Application context for the shared preferences seeded in the setup.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // Only the channel is seeded here; each test adds whatever else it needs.
        SharedPreferencesUtil.setSetting(app).putString("channel_value", "C2").commit();
    }

    private static JSONObject adasConfig() {
        // This is the device's live calibration config, so asserting on it after a screen acts
        // shows what the screen sent.
        return StandIns.device.state.getJSONObject("AdasConfig");
    }

    private static Intent awaitNext(Activity screen) throws Exception {
        // The one-element array lets the lambda store the intent it found, since Java lambdas
        // cannot assign local variables; the loop stops on the first non-null intent, and that
        // intent is returned.
        Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = StandIns.nextStarted(screen)) != null));
        return next[0];
    }

    @Test
    public void eachModeSetsTheTypeAndOpensItsParameters() {
        Activity_Adjust_Mode mode = Robolectric.buildActivity(Activity_Adjust_Mode.class).setup().get();
        // Each mode button writes the static ADJUST_TYPE before it starts its screen, so the test
        // checks both effects after every click.
        mode.findViewById(R.id.mode_chessboard).performClick();
        assertEquals(Activity_Adjust_Mode.ADJUST_CHESSBOARD, Activity_Adjust_Mode.ADJUST_TYPE);
        assertEquals("com.ad.adas.adasaid.ui.adjust_type_activity", StandIns.nextStarted(mode).getAction());
        mode.findViewById(R.id.mode_carlist).performClick();
        assertEquals(Activity_Adjust_Mode.ADJUST_LANE, Activity_Adjust_Mode.ADJUST_TYPE);
        assertEquals("com.ad.adas.adasaid.ui.activity_carlist", StandIns.nextStarted(mode).getAction());
        mode.findViewById(R.id.mode_equal_height).performClick();
        // Equal-height and DBW modes start their screens by explicit class, so the test checks the
        // component name instead of an action.
        assertEquals(Activity_Adjust_Type_EqualHeight.class.getName(), StandIns.nextStarted(mode).getComponent().getClassName());
        mode.findViewById(R.id.mode_dbw).performClick();
        assertEquals(Activity_Adjust_DBW.class.getName(), StandIns.nextStarted(mode).getComponent().getClassName());
    }

    @Test
    public void aVehiclePresetSendsItsInstallParametersThenCalibrates() throws Exception {
        // ADJUST_TYPE is set here and not taken from whatever a previous test left in the static
        // field.
        Activity_Adjust_Mode.ADJUST_TYPE = Activity_Adjust_Mode.ADJUST_LANE;
        // The car list reads its presets from the carlist shared preference, filled from the ini
        // file.
        SharedPreferencesUtil.setSetting(app).putString("carlist", new String(Files.readAllBytes(
                Paths.get("stubs/files/file/aidriving/carlist/carlist.ini")), StandardCharsets.UTF_8)).commit();
        Activity_CarList list = Robolectric.buildActivity(Activity_CarList.class).setup().get();
        ((MySwitch) list.findViewById(R.id.setSeting5)).setChecked(true);
        ((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        assertEquals("com.ad.adas.adasaid.ui.adjust_auto_activity", awaitNext(list).getAction());
        assertEquals(2500, adasConfig().getIntValue("cameraHeight"));
        assertEquals(-100, adasConfig().getIntValue("cameraOffset"));
        // The custom button goes to the manual parameter screen instead of using a preset.
        list.findViewById(R.id.custom).performClick();
        assertEquals("com.ad.adas.adasaid.ui.adjust_type_activity", StandIns.nextStarted(list).getAction());
    }

    @Test
    public void installParametersAreReadClampedAndSentBeforeCalibrating() throws Exception {
        Activity_Adjust_Mode.ADJUST_TYPE = Activity_Adjust_Mode.ADJUST_LANE;
        // A width is placed on the device first, so that seeing 2100 in the field proves the
        // screen read it from the device.
        adasConfig().put("verhicleWidth", 2100);
        Activity_Adjust_Type screen = Robolectric.buildActivity(Activity_Adjust_Type.class).setup().get();
        PreferenceEdit width = (PreferenceEdit) screen.findViewById(R.id.setSeting2);
        assertTrue(StandIns.await(() -> width.getValue() == 2100));
        ((PreferenceEdit) screen.findViewById(R.id.setSeting1)).setValue("2600");
        ((MySwitch) screen.findViewById(R.id.setSeting5)).setChecked(false);
        screen.findViewById(R.id.next_adjust).performClick();
        assertEquals("com.ad.adas.adasaid.ui.AdjustActivity", awaitNext(screen).getAction());
        assertEquals(2000, adasConfig().getIntValue("cameraHeight"));
        // The defaults button resets the width field to 1800.
        screen.findViewById(R.id.default_value).performClick();
        assertEquals(1800, width.getValue());

        Activity_Adjust_Type_EqualHeight equal = Robolectric.buildActivity(Activity_Adjust_Type_EqualHeight.class).setup().get();
        // The equal-height parameter screen shows the 2000 height the previous screen just stored
        // on the device.
        assertTrue(StandIns.await(() -> ((PreferenceEdit) equal.findViewById(R.id.setSeting1)).getValue() == 2000));
        equal.findViewById(R.id.next_adjust).performClick();
        assertEquals(Activity_Adjust_EqualHeight.class.getName(), awaitNext(equal).getComponent().getClassName());
    }

    @Test
    public void theDriverCameraParametersAreReadAndSentBeforeItsCalibration() throws Exception {
        Activity_Adjust_DBW screen = Robolectric.buildActivity(Activity_Adjust_DBW.class).setup().get();
        PreferenceEdit height = (PreferenceEdit) screen.findViewById(R.id.setSeting3);
        // The driver camera height field first shows the device's value of 120; after it is
        // changed to 135, the next click has to store 135 in DbwsSettings before the calibration
        // screen opens.
        assertTrue(StandIns.await(() -> height.getValue() == 120));
        height.setValue("135");
        screen.findViewById(R.id.next_adjust).performClick();
        assertEquals("com.ad.adas.adasaid.ui.activity_adjust_dbw_v", awaitNext(screen).getAction());
        assertEquals(135, StandIns.device.state.getJSONObject("DbwsSettings").getIntValue("dbwsHeight"));
    }

    /** Test only: a SurfaceView whose holder draws into a bitmap, as a phone's surface would. */
    @Implements(SurfaceView.class)
    public static class ShadowDrawnSurfaceView extends ShadowSurfaceView {
        /**
         * lockCanvas returns a new 640×360 ARGB bitmap canvas on every call; this size is the one
         * tap() scales from and the one the picture-width assertion expects.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // The same holder is returned every time, so the screen always draws through one
            // holder.
            return holder;
        }
    }

    /** Taps the picture's point (x, y) on the drawing view. */
    private static void tap(View view, int x, int y) {
        // A picture pixel is scaled to view pixels by width/640 and height/360; on a view 1280
        // wide, for example, x 253 becomes 506. The event is ACTION_DOWN only, at time 0 and with
        // no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * view.getWidth() / 640f, y * view.getHeight() / 360f, 0));
    }

    @Test
    @Config(shadows = ShadowDrawnSurfaceView.class)
    public void manualCalibrationShowsTheCameraAndSendsTheVanishingPoint() throws Exception {
        Activity_Adjust_Manual screen = Robolectric.buildActivity(Activity_Adjust_Manual.class).setup().get();
        ImageView picture = (ImageView) screen.findViewById(R.id.camera_picture);
        // The camera picture arrives asynchronously, so the test waits for a bitmap drawable and
        // then checks that it is the 640-pixel picture.
        assertTrue(StandIns.await(() -> picture.getDrawable() instanceof BitmapDrawable));
        assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertTrue(!screen.findViewById(R.id.adjust_start).isEnabled());
        // The innermost lines of the fan: (240,360)-(500,0) and (400,360)-(140,0).
        View lines = screen.findViewById(R.id.adjust_view);
        // Point (253,342) lies on the first line: y 342 is 0.05 of the way up from 360, and 240 +
        // 0.05×260 = 253. One tap alone leaves the start button disabled.
        tap(lines, 253, 342);
        assertTrue(!screen.findViewById(R.id.adjust_start).isEnabled());
        // Point (387,342) lies on the second line: 400 − 0.05×260 = 387.
        tap(lines, 387, 342);
        screen.findViewById(R.id.adjust_start).performClick();
        TextView state = (TextView) screen.findViewById(R.id.adjust_state);
        assertTrue(StandIns.await(() -> state.getText().toString().equals("校准完成")));
        // The two lines cross where 240 + 260t = 400 − 260t, which gives t ≈ 0.308, x = 320 and y
        // = 360 − 0.308×360 ≈ 249; that crossing is the vanishing point the device must receive.
        assertEquals(320, adasConfig().getIntValue("vanishingX"));
        assertEquals(249, adasConfig().getIntValue("vanishingY"));
    }

    @Test
    public void theOtherCalibrationsAskTheDevice() throws Exception {
        // autoStandardize is set to false in the device's request state before auto calibration
        // runs; the test then waits for the "calibration complete" (校准完成) text.
        StandIns.device.state.getJSONObject("request").put("autoStandardize", false);
        Activity_Adjust_Auto auto = Robolectric.buildActivity(Activity_Adjust_Auto.class).setup().get();
        auto.findViewById(R.id.adjust_start).performClick();
        TextView autoState = (TextView) auto.findViewById(R.id.adjust_state);
        assertTrue(StandIns.await(() -> autoState.getText().toString().equals("校准完成")));

        Activity_Adjust_Chessboard board = Robolectric.buildActivity(Activity_Adjust_Chessboard.class).setup().get();
        // Chessboard calibration takes two presses: the first sends /boardCalibrateFirst, and the
        // test waits for it before the second press sends /boardCalibrateEnd.
        board.findViewById(R.id.adjust_start).performClick();
        assertTrue(StandIns.await(() -> StandIns.device.bodies("/boardCalibrateFirst").size() > 0));
        board.findViewById(R.id.adjust_start).performClick();
        assertTrue(StandIns.await(() -> StandIns.device.bodies("/boardCalibrateEnd").size() > 0));

        Activity_Adjust_DBW_V dbw = Robolectric.buildActivity(Activity_Adjust_DBW_V.class).setup().get();
        dbw.findViewById(R.id.adjust_start).performClick();
        assertTrue(StandIns.await(() -> StandIns.device.bodies("/dbwsCalibrate").size() > 0));
        // Driver camera calibration also asks the device for the picture from channel 12.
        assertTrue(StandIns.device.received.contains("/install/cameraPic {\"channelId\":12}"));

        Activity_Adjust_EqualHeight equal = Robolectric.buildActivity(Activity_Adjust_EqualHeight.class).setup().get();
        ((SeekBar) equal.findViewById(R.id.adjust_seek)).setProgress(150);
        equal.findViewById(R.id.adjust_start).performClick();
        assertTrue(StandIns.await(() -> adasConfig().getIntValue("vanishingY") == 150));
    }
}
