/*
 * Robolectric tests for the device settings screens: the settings hub, ADAS preferences, hotspot,
 * Wi-Fi list, developer options, touch pad, Bluetooth and BLE pickers, server address, Ethernet
 * and brake settings. Most screens load their values from StandIns.device, let the test edit
 * fields, and send the changes on save; the tests wait for the device state or request bodies to
 * change and then check them. Invalid IPs must send nothing. Wi-Fi, Bluetooth and BLE are driven
 * through Robolectric shadows: scan results, broadcasts, the LE scan callback, and a GATT service
 * built inside the test.
 */
package com.ad.adas.adasaid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.bleutil.BleActivity;
import com.ad.adas.adasaid.bleutil.RBLService;
import com.ad.adas.adasaid.bluetooth.BlueToothActivity;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;
import com.ad.adas.adasaid.widget.PreferenceSegmented;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DeviceSettingsTest {
    /**
     * Application context used for shared preferences and the Wi-Fi system service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // The device-info JSON has one entry per channel, and for channel C2 the hub takes its
        // page URL and shows the channel name.
        SharedPreferencesUtil.setSetting(app).putString("channel_value", "C2").putString("deviceinfo", "{\"C2\":{\"icon\":"
                + "\"http://activation.vendor.example/file/aidriving/device_info/c2.png\",\"url\":\"http://www.vendor.example/c2.html\"}}").commit();
    }

    private static JSONObject device(String name) {
        // Returns one named section of the device's live state, so assertions see what the screens
        // wrote.
        return StandIns.device.state.getJSONObject(name);
    }

    @Test
    public void theHubShowsTheDeviceAndItsEntriesAndShowsTheQrCodeOnIt() throws Exception {
        Activity_Setting hub = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        assertEquals("C2", ((TextView) hub.findViewById(R.id.device_channel)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.two_dimension_code).getVisibility());
        hub.findViewById(R.id.device_layout).performClick();
        Intent info = StandIns.nextStarted(hub);
        // The device row opens a web page with the C2 entry's URL and the title "device info"
        // followed by the channel, 设备信息C2.
        assertEquals("http://www.vendor.example/c2.html", info.getStringExtra("url"));
        assertEquals("设备信息C2", info.getStringExtra("title"));

        hub.findViewById(R.id.adasSetting).performClick();
        assertEquals("com.ad.adas.adasaid.ui.AdasPreferenceActivity", StandIns.nextStarted(hub).getAction());
        hub.findViewById(R.id.adjustSetting).performClick();
        assertEquals("com.ad.adas.adasaid.ui.activity_adjust_mode", StandIns.nextStarted(hub).getAction());
        hub.findViewById(R.id.ethernet_set).performClick();
        assertEquals(Activity_Ethernet.class.getName(), StandIns.nextStarted(hub).getComponent().getClassName());

        hub.findViewById(R.id.two_dimension_code).performClick();
        // The QR button asks the device to show the code and confirms with a toast (二维码已显示在设备上);
        // the sensor button's toast is "success" (成功).
        assertTrue(StandIns.await(() -> "二维码已显示在设备上".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(true, ((JSONObject) StandIns.device.state.get("setQRCode")).getBoolean("show"));
        hub.findViewById(R.id.sensor_set).performClick();
        assertTrue(StandIns.await(() -> "成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", ((JSONObject) StandIns.device.state.get("sensorSet")).getString("min"));
    }

    @Test
    public void theAdasPreferencesAreReadFromAndSavedOnceToTheDevice() throws Exception {
        ActivityController<Activity_AdasPreference> controller = Robolectric.buildActivity(Activity_AdasPreference.class).setup();
        Activity_AdasPreference screen = controller.get();
        // Save stays disabled until the preferences have loaded, so its becoming enabled is the
        // signal that the fields hold device values.
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.btn_save).isEnabled()));
        PreferenceSegmented sensitivity = (PreferenceSegmented) screen.findViewById(R.id.fcwSensitivity);
        PreferenceEdit height = (PreferenceEdit) screen.findViewById(R.id.cameraHeight);
        assertEquals("1", sensitivity.getValue());
        assertEquals(1350, height.getValue());
        assertEquals("60", ((TextView) screen.findViewById(R.id.ldwMinDetectSpeed).findViewById(R.id.value)).getText().toString());

        EditText edit = (EditText) height.findViewById(R.id.edit);
        edit.setText("1400");
        // The height edit is committed by the IME done action, and its summary then reads "current
        // height 1400 mm".
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("当前高度 1400 毫米", ((TextView) height.findViewById(R.id.summary)).getText().toString());
        sensitivity.setValue("2");

        // The activity is paused and resumed before saving so that the save-once count below
        // covers a lifecycle round trip as well.
        controller.pause().resume();
        // Only request bodies sent after this point are counted, so earlier loads do not affect
        // the count.
        int before = StandIns.device.bodies("/request.json").size();
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.btn_save).isEnabled()));
        assertEquals(2, StandIns.device.value("sensitivity"));
        assertEquals(1400, StandIns.device.value("CameraHeight"));
        // Of the bodies sent by this save, exactly one may carry "sensitivity"; two would mean the
        // value was written twice.
        long sets = StandIns.device.bodies("/request.json").subList(before, StandIns.device.bodies("/request.json").size())
                .stream().filter(b -> b.contains("\"sensitivity\"")).count();
        assertEquals(1, sets);
        // Saving also writes the device's Settings section, where ldwSensitivity is expected to be
        // 1, and posts /setSettings.
        assertTrue(StandIns.await(() -> device("Settings").getIntValue("ldwSensitivity") == 1 && StandIns.device.bodies("/setSettings").size() > 0));
        controller.destroy();
    }

    @Test
    public void theHotspotKeepsItsNameRulesAndSavesToTheDevice() throws Exception {
        Activity_WifiSettings screen = Robolectric.buildActivity(Activity_WifiSettings.class).setup().get();
        EditText ssid = (EditText) screen.findViewById(R.id.ssid);
        // The SSID field first shows the hotspot name the phone joined in the setup.
        assertTrue(StandIns.await(() -> ssid.getText().toString().equals("ADAS_4G_0001")));
        ssid.setText("HOME");
        // The field keeps the ADAS_4G prefix: entering "HOME" reads back as "ADAS_4G", while a
        // name that keeps the prefix is accepted as typed.
        assertEquals("ADAS_4G", ssid.getText().toString());
        ssid.setText("ADAS_4G_CAR7");
        ((EditText) screen.findViewById(R.id.password)).setText("87654321");
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(StandIns.await(() -> "ADAS_4G_CAR7".equals(((JSONObject) StandIns.device.value("wifi")).getString("ssid"))));
        assertEquals("87654321", ((JSONObject) StandIns.device.value("wifi")).getString("password"));
        assertTrue(StandIns.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theWifiListMarksTheDeviceAndJoinsTheChosenNetwork() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult device = new ScanResult();
        device.SSID = "ADAS_4G_0002";
        ScanResult home = new ScanResult();
        home.SSID = "HOME";
        // Scan results are returned in the order given, so the device network is row 0 and HOME is
        // row 1.
        shadowOf(wifi).setScanResults(Arrays.asList(device, home));
        Activity_wifiList list = Robolectric.buildActivity(Activity_wifiList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.wifi_list);
        // Networks whose names match the device pattern get a "(device)" (（设备）) suffix in the
        // list.
        assertEquals("ADAS_4G_0002（设备）", rows.getAdapter().getItem(0));
        assertEquals("HOME", rows.getAdapter().getItem(1));
        rows.performItemClick(null, 0, 0);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("12345678");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The join runs as posted main-thread work and has to finish before the configured
        // networks are read.
        shadowOf(Looper.getMainLooper()).idle();
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        // Android's WifiConfiguration stores the SSID and pre-shared key inside double quotes.
        assertEquals("\"ADAS_4G_0002\"", joined.SSID);
        assertEquals("\"12345678\"", joined.preSharedKey);
    }

    @Test
    public void theDeveloperOptionsAreReadFromAndSavedToTheDevice() throws Exception {
        Activity_Developer screen = Robolectric.buildActivity(Activity_Developer.class).setup().get();
        MySwitch carFrame = (MySwitch) screen.findViewById(R.id.displayCarFrame);
        // Once loaded, the car-frame switch is checked and the touch entry is visible.
        assertTrue(StandIns.await(carFrame::getChecked));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myTouch).getVisibility());
        ((MySwitch) screen.findViewById(R.id.developerMode)).setChecked(true);
        screen.findViewById(R.id.btn_save).performClick();
        // Saving turns developerMode on in the device's DevelopConfig section.
        assertTrue(StandIns.await(() -> device("DevelopConfig").getBooleanValue("developerMode")));
        screen.findViewById(R.id.myTouch).performClick();
        assertEquals("com.ad.adas.adasaid.ui.touchactivity", StandIns.nextStarted(screen).getAction());
    }

    @Test
    public void theTouchPadSendsItsKeysAndTouchesToTheDevice() throws Exception {
        Activity_Touch pad = Robolectric.buildActivity(Activity_Touch.class).setup().get();
        // The connect button reads "disconnect" (断开) once the pad has connected to the device.
        assertTrue(StandIns.await(() -> "断开".equals(((TextView) pad.findViewById(R.id.connect)).getText().toString())));
        pad.findViewById(R.id.affirm).performClick();
        pad.findViewById(R.id.KVMS).performClick();
        View surface = pad.findViewById(R.id.surfaceView1);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120f, 300f, 0));
        // Each key press sends its key name with a numeric prefix, and the touch sends the event's
        // x and y as floats, here 120.0 and 300.0, so all three commands must arrive.
        assertTrue(StandIns.await(() -> StandIns.device.touchCommands.containsAll(Arrays.asList("1004#affirm", "1013#KVMS", "1003#1#120.0#300.0"))));
    }

    @Test
    public void theBluetoothPickerKeepsTheChosenDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityController<BlueToothActivity> controller = Robolectric.buildActivity(BlueToothActivity.class).setup();
        BlueToothActivity picker = controller.get();
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(found).setName("ADAS_BT_01");
        // A found device reaches the picker only through the ACTION_FOUND broadcast, so the test
        // sends one by hand carrying the remote device.
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Two stop/restart cycles follow, and then the test taps the list row.
        controller.pause().stop().restart().resume().pause().stop().restart().resume();
        list.performItemClick(null, 0, 0);
        // The chosen device is saved as its name and address joined by a hyphen.
        assertEquals("ADAS_BT_01-00:11:22:33:44:55", SharedPreferencesUtil.getSetting(app).getString("blueTooth_isbound", ""));
    }

    @Test
    public void theServerAddressEthernetAndBrakeSettingsReachTheDevice() throws Exception {
        Activity_Ip_Port server = Robolectric.buildActivity(Activity_Ip_Port.class).setup().get();
        // The check button loads the current server address from the device.
        server.findViewById(R.id.btn_check).performClick();
        EditText ip = (EditText) server.findViewById(R.id.edt_ip);
        assertTrue(StandIns.await(() -> ip.getText().toString().equals("10.0.0.10")));
        ip.setText("10.0.0.99");
        server.findViewById(R.id.btn_set_ip_port).performClick();
        assertTrue(StandIns.await(() -> "10.0.0.99".equals(device("SubiaoServer").getString("ip"))));
        int sent = StandIns.device.bodies("/setSubiaoServer").size();
        // An octet of 300 is over 255, so this save must send no new /setSubiaoServer body; the
        // count from the valid save is the baseline.
        ip.setText("10.0.0.300");
        server.findViewById(R.id.btn_set_ip_port).performClick();
        assertFalse(StandIns.await(() -> StandIns.device.bodies("/setSubiaoServer").size() > sent, 3));

        Activity_Ethernet ethernet = Robolectric.buildActivity(Activity_Ethernet.class).setup().get();
        ethernet.findViewById(R.id.btn_check_network).performClick();
        EditText dns = (EditText) ethernet.findViewById(R.id.edt_dns);
        // The check button loads the Ethernet settings, DNS included, from the device.
        assertTrue(StandIns.await(() -> dns.getText().toString().equals("8.8.8.8")));
        dns.setText("1.1.1.1");
        ethernet.findViewById(R.id.btn_set_network).performClick();
        assertTrue(StandIns.await(() -> "1.1.1.1".equals(device("EthrnetCfg").getString("dns1"))));
        ((EditText) ethernet.findViewById(R.id.edt_ip)).setText("192.168.1.300");
        dns.setText("9.9.9.9");
        ethernet.findViewById(R.id.btn_set_network).performClick();
        assertFalse(StandIns.await(() -> "9.9.9.9".equals(device("EthrnetCfg").getString("dns1")), 3));

        Activity_Parameter_Set brake = Robolectric.buildActivity(Activity_Parameter_Set.class).setup().get();
        ((MySwitch) brake.findViewById(R.id.brake_enable)).setChecked(true);
        ((EditText) brake.findViewById(R.id.brake_distance).findViewById(R.id.edit)).setText("15");
        brake.findViewById(R.id.btn_save).performClick();
        // The device stores the brake config as text, so it is parsed as JSON to read the distance
        // of 15.
        assertTrue(StandIns.await(() -> StandIns.device.state.get("updateBreakCfg") != null));
        assertEquals(15, JSON.parseObject(StandIns.device.state.get("updateBreakCfg").toString()).getIntValue("distance"));
    }

    @Test
    public void theBleScreenFindsConnectsAndWritesToItsDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The BLE screen binds to RBLService, so the test creates the service and registers its
        // binder with the application before the screen starts.
        RBLService service = Robolectric.buildService(RBLService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RBLService.class), service.onBind(null));
        ActivityController<BleActivity> controller = Robolectric.buildActivity(BleActivity.class).setup();
        BleActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("YDY_NRF_P107");
        // The scan result is delivered straight to the adapter's single registered LE scan
        // callback, with signal -40 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(found, -40, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The first tap on the found device starts the GATT connection that the test reads back
        // below.
        list.performItemClick(null, 0, 0);

        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:66")).getBluetoothGatts().get(0);
        // The serial service is built with the TX characteristic writable and the RX
        // characteristic notifying, so that discovery finds both.
        BluetoothGattService serial = new BluetoothGattService(RBLService.UUID_BLE_SHIELD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(new BluetoothGattCharacteristic(RBLService.UUID_BLE_SHIELD_TX, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        serial.addCharacteristic(new BluetoothGattCharacteristic(RBLService.UUID_BLE_SHIELD_RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        shadowOf(gatt).addDiscoverableService(serial);
        // Announcing the connection and then idling the looper lets the service discover the
        // characteristics before the next tap.
        shadowOf(gatt).notifyConnection("00:11:22:33:44:66");
        shadowOf(Looper.getMainLooper()).idle();
        // A tap while connected writes to the device, and the first byte written is expected to be
        // 5.
        list.performItemClick(null, 0, 0);
        assertEquals(5, shadowOf(gatt).getLatestWrittenBytes()[0]);
        // The lifecycle is run through to destroy so that the screen is torn down while bound to
        // the service.
        controller.pause().resume().pause().stop().destroy();
    }
}
