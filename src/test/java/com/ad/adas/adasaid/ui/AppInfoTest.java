/*
 * Robolectric tests, run in the zh-rCN locale, for the firmware-update, app-update and about
 * screens. Before each test the phone is joined to the device hotspot and shared preferences are
 * seeded with channel C2, version code 201 and the device-info text. One helper drives the
 * download-then-install flow, and two tests share it: one enters through the app-info screen and
 * one relies on the values saved from an earlier download. Tests that install firmware put the
 * device's version info and firmware back afterwards, because StandIns.device is used by every
 * test.
 */
package com.ad.adas.adasaid.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AppInfoTest {
    /**
     * The application context, used to read and write the same shared preferences the screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        // StandIns must be started before anything touches StandIns.device, which the helper and
        // the tests read.
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // Version code 201 is below the 202 the update offers, which is why the app-info screen
        // shows the update hint; the device info comes from the ini file in UTF-8.
        SharedPreferencesUtil.setSetting(app).putString("channel_value", "C2").putInt("versionCode", 201)
                .putString("deviceinfo", new String(Files.readAllBytes(Paths.get("stubs/files/file/aidriving/device_info/deviceinfo.ini")), "UTF-8"))
                .commit();
        // The downloaded APK is removed so each test starts with no firmware on disk and has to
        // download it again.
        new File(Activity_B1Update.SD_PATH + Activity_B1Update.B1_APKNAME).delete();
    }

    /** Downloads the offered firmware from the cloud, then installs it on the device. */
    private static void downloadAndInstall(Activity_B1Update update) throws Exception {
        // The button moves through three states: "download new firmware" (下载新固件), then enabled
        // with "install to device" (安装到设备), then gone once the install finishes.
        Button button = (Button) update.findViewById(R.id.download_update);
        assertEquals("下载新固件", button.getText().toString());
        button.performClick();
        // A second click during the download would act on the download label, so the test waits
        // for both the enabled state and the new label before clicking.
        assertTrue(StandIns.await(() -> button.isEnabled() && "安装到设备".equals(button.getText().toString())));
        button.performClick();
        assertTrue(StandIns.await(() -> button.getVisibility() == View.GONE));
        // The bytes the device received must match the 2.0.2 APK exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/file/2.0.2.apk")), StandIns.device.firmware);
        // The device goes back to the firmware the other tests expect.
        ((JSONObject) StandIns.device.value("versionInfo")).fluentPut("versionName", "2.0.1").fluentPut("versionCode", 201);
    }

    @Test
    public void aNewerFirmwareIsOfferedDownloadedAndInstalledOnTheDevice() throws Exception {
        // Because the stored version 201 is older than the offer, the update hint is visible, and
        // the developer row stays hidden until it has been unlocked.
        Activity_AppInfo info = Robolectric.buildActivity(Activity_AppInfo.class).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.updatahint_b1_number).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.hide).getVisibility());
        info.findViewById(R.id.b1info_updata).performClick();
        Intent open = StandIns.nextStarted(info);
        // Tapping the B1 row starts the update screen by intent action, not by class, and that
        // same intent is then used to build the update screen.
        assertEquals("com.ad.adas.adasaid.ui.B1Update", open.getAction());

        Activity_B1Update update = Robolectric.buildActivity(Activity_B1Update.class, open).setup().get();
        assertEquals("2.0.2", ((TextView) update.findViewById(R.id.versionName)).getText().toString());
        downloadAndInstall(update);
        // After the install, the phone stores the new version code, 202, in place of the seeded
        // 201.
        assertEquals(202, SharedPreferencesUtil.getSetting(app).getInt("versionCode", 0));
        // The firmware is cleared so later tests do not see this test's bytes.
        StandIns.device.firmware = null;
    }

    @Test
    public void aDownloadedButUninstalledFirmwareIsOfferedAgainFromTheSavedValues() throws Exception {
        // The new_* keys hold the version found by an earlier check; with them set, the update
        // screen is built without an intent and still offers 2.0.2.
        SharedPreferencesUtil.setSetting(app).putString("new_channel_value", "C2").putInt("new_versionCode", 202)
                .putString("new_versionName", "2.0.2").commit();
        Activity_B1Update update = Robolectric.buildActivity(Activity_B1Update.class).setup().get();
        // The offer appears only after background work finishes, so the test waits for the
        // download button before going on.
        assertTrue(StandIns.await(() -> update.findViewById(R.id.download_update).getVisibility() == View.VISIBLE));
        // The IMEI label shows the value reported for the device.
        assertEquals("860000000000001", ((TextView) update.findViewById(R.id.imei)).getText().toString());
        downloadAndInstall(update);
        StandIns.device.firmware = null;
    }

    @Test
    public void theAppUpdateSaysThereIsNoneAndFiveTapsOpenTheDeveloperRow() {
        Activity_AppUpdate update = Robolectric.buildActivity(Activity_AppUpdate.class).setup().get();
        // Posted main-thread work has to run before the "already latest version" (已是最新版本) text is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ((TextView) update.findViewById(R.id.update_info)).getText().toString());
        // Five taps on the version number unlock the developer row and close the screen; the count
        // is kept past this activity, because a newly built app-info screen shows the row.
        for (int i = 0; i < 5; i++) {
            update.findViewById(R.id.version_number).performClick();
        }
        assertTrue(update.isFinishing());
        Activity_AppInfo info = Robolectric.buildActivity(Activity_AppInfo.class).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.hide).getVisibility());
        info.findViewById(R.id.hide).performClick();
        // The unlocked row opens the developer screen by its intent action.
        assertEquals("com.ad.adas.adasaid.ui.developeractivity", StandIns.nextStarted(info).getAction());

        Activity_AboutUs about = Robolectric.buildActivity(Activity_AboutUs.class).setup().get();
        // The about text must contain the phrase for intelligent driving (智能驾驶).
        assertTrue(((TextView) about.findViewById(R.id.aboutUs_comment)).getText().toString().contains("智能驾驶"));
    }
}
