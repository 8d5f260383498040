/*
 * Robolectric tests of the navigation screens: the map, keyword suggestions and search, voice
 * input, the city picker, the place list and details, history and favourites, device-side search,
 * and SendLaction, which delivers routes. The @Before method puts the StandIns device on its
 * hotspot, stores channel and IMEI, and resets the statics these screens share: SendLaction's
 * preTime, PoiMapActivity_Baidu's editText and mylatlng, and the device's last BNavi request. A
 * route counts as sent once StandIns.device.value("BNavi") holds the expected keyword, which
 * sentRoute waits for. The other screens are mostly checked through the intents they start.
 */
package com.ad.adas.adasaid.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.MainActivity;
import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.sortlistview.SortListViewActivity;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NavigationTest {
    /**
     * Application context used for settings, preferences and the database helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        SharedPreferencesUtil.setSetting(app).putString("channel_value", "C2").putString("imei", "860000000000001").commit();
        // preTime holds the time of the last send, and SendLaction refuses a send within 3 seconds
        // of it, so it is zeroed before each test lets the first send through.
        ReflectionHelpers.setStaticField(SendLaction.class, "preTime", 0L);
        // Statics outlive a single activity, so they are reset here to keep one test's map screen
        // from leaking into the next.
        PoiMapActivity_Baidu.editText = null;
        PoiMapActivity_Baidu.mylatlng = new LatLng(22.5431, 114.0579);
        // The device's last BNavi request is removed, so sentRoute only succeeds on a route sent
        // by the current test.
        StandIns.device.state.getJSONObject("request").remove("BNavi");
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of virtual time, enough for the map
        // and search callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The route the device was last sent, once it arrived. */
    private static JSONObject sentRoute(String keyWord) throws Exception {
        // Both presence and keyword are checked, so a route left over from an earlier step with
        // another name does not satisfy the wait.
        assertTrue(StandIns.await(() -> StandIns.device.value("BNavi") != null
                && keyWord.equals(((JSONObject) StandIns.device.value("BNavi")).getString("keyWord"))));
        return (JSONObject) StandIns.device.value("BNavi");
    }

    @Test
    public void theMapLocatesThePhoneSuggestsAndSearches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Once the map screen has run, the phone's position is still the one set in setup and the
        // city label shows the matching city.
        assertEquals(new LatLng(22.5431, 114.0579), PoiMapActivity_Baidu.mylatlng);
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.cityName)).getText().toString());

        ((EditText) main.findViewById(R.id.keyword)).setText("公园");
        // Typing into the keyword box posts a suggestion search whose results open in a popup
        // window.
        idle();
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        assertEquals(2, suggestions.getAdapter().getCount());
        // Picking a suggestion opens the detail screen with that place's uid.
        suggestions.performItemClick(null, 0, 0);
        Intent detail = StandIns.nextStarted(main);
        assertEquals("com.ad.adas.adasaid.navigation.poiinfoactivity", detail.getAction());
        assertEquals("sz002", detail.getStringExtra("uid"));

        // The search button opens the result list with the typed keyword as its title.
        main.findViewById(R.id.search).performClick();
        Intent list = StandIns.nextStarted(main);
        assertEquals("com.ad.adas.adasaid.navigation.poilistactivity", list.getAction());
        assertEquals("公园", list.getStringExtra("title"));
        ((EditText) main.findViewById(R.id.keyword)).setText("火星基地");
        // A keyword with no matches leaves the suggestion popup hidden.
        idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tappingAPlaceOnTheMapOffersToSendItsRoute() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MapView mapView = (MapView) main.findViewById(R.id.bmapView);
        BaiduMap map = mapView.getMap();
        // Centring the map on a place at zoom 18 puts that place under the middle of the view,
        // where the tap lands.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(22.5535, 114.0556)).zoom(18).build()));
        idle();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a tap; the map answers with its
        // info window.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        View window = map.infoWindow.view;
        assertEquals("莲花山公园", ((TextView) window.findViewById(R.id.name)).getText().toString());
        // "1.18" agrees with the great-circle distance in kilometres from the phone (22.5431,
        // 114.0579) to the place (22.5535, 114.0556): about 1.16 km north and 0.24 km west.
        assertEquals("1.18", ((TextView) window.findViewById(R.id.distance)).getText().toString());
        window.findViewById(R.id.send).performClick();
        JSONObject route = sentRoute("莲花山公园");
        // A route sent from the map's info window carries line_mode 1 and the stored IMEI; element
        // 1 of latlngs is the destination.
        assertEquals(1, route.getIntValue("line_mode"));
        assertEquals("860000000000001", route.getString("imei"));
        assertEquals(22.5535, route.getJSONArray("latlngs").getJSONObject(1).getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void theHomeShortcutSendsTheStoredHomeOrSaysThereIsNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.menu1).performClick();
        // With no address_home setting the home shortcut only shows a toast.
        assertEquals("还没有设置家的地址", ShadowToast.getTextOfLatestToast());
        // address_home is stored as name#latitude#longitude, the same form the detail screen
        // writes further down.
        SharedPreferencesUtil.setSetting(app).putString("address_home", "家#22.5105#113.9532").commit();
        main.findViewById(R.id.menu1).performClick();
        // The third field becomes the longitude of the destination, element 1 of latlngs.
        assertEquals(113.9532, sentRoute("家").getJSONArray("latlngs").getJSONObject(1).getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void theSpokenWordsAreSearchedAndTheCityPickerMovesTheMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Without the "api" preference the microphone starts a speech activity by action, and its
        // result list comes back through onActivityResult.
        main.findViewById(R.id.mike).performClick();
        Intent speech = StandIns.nextStarted(main);
        assertEquals("com.baidu.action.RECOGNIZE_SPEECH", speech.getAction());
        // The first recognised phrase is searched, opening the result list with it as the title.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("颐和园"))));
        Intent list = StandIns.nextStarted(main);
        assertEquals("颐和园", list.getStringExtra("title"));

        main.findViewById(R.id.cityName).performClick();
        Intent pick = StandIns.nextStarted(main);
        // The picker is built from a copy of the started intent, as the system would deliver it.
        SortListViewActivity picker = Robolectric.buildActivity(SortListViewActivity.class, new Intent(pick)).setup().get();
        ((ListView) picker.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
        // Choosing a city returns RESULT_FIRST_USER, and that result is then handed back to the
        // map screen.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertTrue(PoiMapActivity_Baidu.CITYNAME.startsWith("北京"));
        // Once the pick is handed back, the map centre moves to the chosen city, within 0.2
        // degrees of latitude 39.9.
        assertEquals(39.9, ((MapView) main.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 0.2);
    }

    @Test
    public void withTheRecognizerSettingTheMicrophoneListensCancelsAndSearchesTheWords() {
        // With the default "api" preference on, the microphone uses an in-app SpeechRecognizer
        // instead of starting an activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("api", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.mike).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(recognizer).getLastRecognizerIntent();
        // Once the recognizer reports it is ready, a second tap starts no new listening session,
        // so the last recognizer intent is still the same object.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        main.findViewById(R.id.mike).performClick();
        assertSame(listening, shadowOf(recognizer).getLastRecognizerIntent());
        main.findViewById(R.id.mike).performClick();
        Bundle words = new Bundle();
        words.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("颐和园")));
        // Delivering results searches the first phrase, as the activity path does.
        shadowOf(recognizer).triggerOnResults(words);
        assertEquals("颐和园", StandIns.nextStarted(main).getStringExtra("title"));
    }

    @Test
    public void theResultListShowsThePlacesOfTheKeywordAndSendsOne() throws Exception {
        // The list screen reads the city and the phone position from these statics.
        PoiMapActivity_Baidu.CITYNAME = "深圳市";
        PoiMapActivity_Baidu.mylatlng = new LatLng(22.5431, 114.0579);
        PoiListActivity list = Robolectric.buildActivity(PoiListActivity.class,
                new Intent().putExtra("title", "公园")).setup().get();
        idle();
        ListView rows = (ListView) list.findViewById(R.id.listView1);
        // Two places match; a tap on row 1 opens that place's details by uid.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals("sz006", StandIns.nextStarted(list).getStringExtra("uid"));
        // A fresh row view for position 1 is built, because the ListView has laid out no children
        // to click.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.send).performClick();
        sentRoute("深圳湾公园");
    }

    /**
     * Counts favourites with the given name through a parameterised query and closes the cursor
     * before returning the count.
     */
    private static int favourites(Context context, String name) {
        SQLiteDatabase db = new DBhelper(context).getReadableDatabase();
        Cursor rows = db.rawQuery("select * from collect_poilist where poiwordkey=?", new String[]{name});
        int count = rows.getCount();
        rows.close();
        return count;
    }

    @Test
    public void theDetailsPreviewTheRouteAndKeepHomeAndFavourites() throws Exception {
        PoiMapActivity_Baidu.mylatlng = new LatLng(22.5431, 114.0579);
        Intent open = new Intent().putExtra("uid", "sz002");
        // The detail screen loads the place by the uid extra and fills name, phone and type from
        // the result.
        PoiInfoActivity info = Robolectric.buildActivity(PoiInfoActivity.class, open).setup().get();
        idle();
        assertEquals("莲花山公园", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("0755-83065159", ((TextView) info.findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals("公园", ((TextView) info.findViewById(R.id.type)).getText().toString());
        // The fourth route option is enabled once the route preview is available; checking it
        // plans that route.
        assertTrue(info.findViewById(R.id.radio4).isEnabled());
        ((android.widget.RadioButton) info.findViewById(R.id.radio4)).setChecked(true);
        idle();

        ((CheckBox) info.findViewById(R.id.menu1)).setChecked(true);
        // Checking the home box writes the place as name#latitude#longitude.
        assertEquals("莲花山公园#22.5535#114.0556", SharedPreferencesUtil.getSetting(app).getString("address_home", ""));
        ((CheckBox) info.findViewById(R.id.menu3)).setChecked(true);
        assertEquals(1, favourites(app, "莲花山公园"));
        // Opening the same place again must not add a second favourite, so the count stays at one.
        Robolectric.buildActivity(PoiInfoActivity.class, open).setup();
        idle();
        assertEquals(1, favourites(app, "莲花山公园"));

        info.findViewById(R.id.send).performClick();
        // A route sent from the detail screen carries line_mode 2, unlike the map's 1.
        assertEquals(2, sentRoute("莲花山公园").getIntValue("line_mode"));
    }

    @Test
    public void historyAndFavouritesAreListedNewestFirstDeletedAndSent() throws Exception {
        // Two history rows are inserted in this order, so the later one should be listed first.
        SQLiteDatabase db = new DBhelper(app).getWritableDatabase();
        for (String name : new String[]{"世界之窗", "深圳北站"}) {
            ContentValues row = new ContentValues();
            row.put("poiwordkey", name);
            row.put("lat", 22.6);
            row.put("lon", 114.0);
            db.insert("history_poilist", null, row);
        }
        db.close();
        PoiRecordActivity records = Robolectric.buildActivity(PoiRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView1);
        assertEquals("深圳北站", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item)).getText().toString());
        // The delete icon of the first row removes it from the list, leaving only the other entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the remaining entry sends its route.
        list.performItemClick(null, 0, 0);
        sentRoute("世界之窗");
    }

    @Test
    public void theDeviceSearchShortensTheKeywordUntilItFindsAndKeepsAFavourite() throws Exception {
        // The stored centre city has no suffix; the device request below carries the full city
        // name.
        SharedPreferencesUtil.setSetting(app).putString("centerCity", "深圳").commit();
        PoiNative search = Robolectric.buildActivity(PoiNative.class).setup().get();
        ((EditText) search.findViewById(R.id.ketWord)).setText("公园绿地");
        // The device search is retried with a shorter keyword while nothing is found, so the last
        // request holds the two-character prefix of the typed keyword.
        search.findViewById(R.id.search).performClick();
        ListView list = (ListView) search.findViewById(R.id.listView1);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 2));
        JSONObject last = JSON.parseObject(StandIns.device.bodies("/poisearch").get(StandIns.device.bodies("/poisearch").size() - 1));
        assertEquals("公园", last.getString("keyword"));
        assertEquals("深圳市", last.getString("city"));
        // Tapping a result stores it as a favourite and confirms it with a toast.
        list.performItemClick(null, 0, 0);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favourites(app, "莲花山公园"));
    }

    @Test
    public void sendsGoToTheDeviceOnItsWifiOrThePushOnTheInternetAtMostOnceIn3Seconds() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty IMEI, the first send still reaches the device, since setup left the phone
        // on the device's hotspot.
        SharedPreferencesUtil.setSetting(app).putString("imei", "").commit();
        new SendLaction(screen).startLaction("天安门广场", new LatLng(22.5, 114.0), new LatLng(39.9055, 116.3976), 1);
        sentRoute("天安门广场");
        // A second send straight after the first falls within 3 seconds of preTime and is refused
        // with a toast.
        new SendLaction(screen).startLaction("颐和园", new LatLng(22.5, 114.0), new LatLng(39.9999, 116.2755), 1);
        assertEquals("发送太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(SendLaction.class, "preTime", 0L);
        SharedPreferencesUtil.setSetting(app).putString("imei", "860000000000001").commit();
        // On another Wi-Fi network the route goes to the cloud navi endpoint instead of the
        // device.
        StandIns.onDeviceHotspot("HOME_WIFI");
        new SendLaction(screen).startLaction("颐和园", new LatLng(22.5, 114.0), new LatLng(39.9999, 116.2755), 1);
        assertTrue(StandIns.await(() -> StandIns.cloud.bodies("/wechat/index.php/Index/navi").stream().anyMatch(b -> b.contains("颐和园"))));

        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // Back on the device hotspot, stopLaction puts a stopBNavi request on the device.
        new SendLaction(screen).stopLaction();
        assertTrue(StandIns.await(() -> StandIns.device.state.getJSONObject("request").containsKey("stopBNavi")));
    }
}
