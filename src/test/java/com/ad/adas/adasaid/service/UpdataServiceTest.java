/*
 * Robolectric tests of UpdataService, the background service that fetches data from the cloud and
 * the device and syncs the phone's settings back to the device. The first test starts the service
 * with a stored home and one favourite under a German default locale. It then waits until the car
 * lists, device info, IMEI and welcome image are saved, and checks what was written to settings
 * and sent to the device. The second test only creates the service and waits for the device's
 * collected data to reach the upload endpoint.
 */
package com.ad.adas.adasaid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpdataServiceTest {

    @Test
    public void downloadsTheCloudFilesAndSyncsWithTheDevice() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // One handle on the settings file is read throughout, so values the service commits later
        // can be checked through it.
        final SharedPreferences settings = SharedPreferencesUtil.getSetting(RuntimeEnvironment.getApplication());
        // A stored home and a favourite row give the device sync something to send.
        SharedPreferencesUtil.setSetting(RuntimeEnvironment.getApplication()).putString("address_home", "家#22.5#114.0").commit();
        ContentValues favourite = new ContentValues();
        favourite.put("poiwordkey", "颐和园");
        favourite.put("lat", 39.9999);
        favourite.put("lon", 116.2755);
        new DBhelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("collect_poilist", null, favourite);
        // A phone whose numbers take a decimal comma.
        Locale locale = Locale.getDefault();
        // A German default locale formats decimals with a comma; the lat check at the end shows
        // 22.5 still reaches the device as a number.
        Locale.setDefault(Locale.GERMANY);
        // startCommand with flags 0 and start id 1, as the system would deliver a first start.
        ServiceController<UpdataService> service = Robolectric.buildService(UpdataService.class).create().startCommand(0, 1);

        // Every key is waited for together, along with a non-empty welcome image file, because the
        // service fills them from separate downloads.
        assertTrue(StandIns.await(() -> settings.contains("carlist") && settings.contains("carlife")
                && settings.contains("deviceinfo") && settings.contains("imei")
                && new File(UpdataService.WELLCOMEIMAGE_PATH + UpdataService.WELLCOMEIMAGE_NAME).length() > 0));
        assertTrue(settings.getString("carlist", "").contains("carName"));
        assertTrue(JSON.parseObject(settings.getString("deviceinfo", "")).containsKey("C2"));
        assertEquals("C2", settings.getString("channel_value", ""));
        assertEquals(201, settings.getInt("versionCode", 0));
        assertEquals("860000000000001", settings.getString("imei", ""));
        assertEquals("89860000000000000001", settings.getString("iccid", ""));
        // The language sent to the device follows the app's zh-rCN configuration, not the German
        // default locale.
        assertEquals("zh_CN", StandIns.device.value("language"));
        // The sync time must be sent as yyyy-MM-dd HH:mm:ss with ASCII digits.
        assertTrue(StandIns.device.value("syncTime").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The first navigation sync body carries the home parsed from address_home and the
        // favourite from collect_poilist.
        JSONObject sync = JSON.parseObject(StandIns.device.bodies("/naviSyncData").get(0));
        assertEquals("家", sync.getJSONObject("home").getString("title"));
        assertEquals(22.5, sync.getJSONObject("home").getDoubleValue("lat"), 0);
        assertEquals("颐和园", sync.getJSONArray("favorite").getJSONObject(0).getString("title"));
        service.destroy();
        // Restores the default locale, which is shared by the whole JVM.
        Locale.setDefault(locale);
    }

    @Test
    public void theDataThreadsPassTheDevicesCollectedDataOnToTheUploadServer() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        ServiceController<UpdataService> service = Robolectric.buildService(UpdataService.class).create();
        // Only creating the service is enough to start the data threads; the upload must carry the
        // device serial number and an incident list.
        assertTrue(StandIns.await(() -> StandIns.cloud.bodies("/b0upload/b0upload.php").stream()
                .anyMatch(body -> body.contains("\"deviceSN\":\"C2000001\"") && body.contains("incidentList")), 40));
        service.destroy();
    }
}
