/*
 * Robolectric tests that drive the app's web, payment, photo, video, QR scan, top-up and
 * driving-behaviour screens against the StandIns device and cloud. Each test starts from the same
 * phone state, built by the @Before method: StandIns started, the phone on the device hotspot, an
 * ICCID stored in settings, and the stub pictures copied into StandIns.device.pictures. Screens
 * are built with Robolectric.buildActivity(...).setup(). The tests then click views and read the
 * intent each screen starts through StandIns.nextStarted. Work that finishes off the main thread
 * is waited for with StandIns.await before it is asserted.
 */
package com.ad.adas.adasaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.insurance.Insurance_web;
import com.ad.adas.adasaid.photo.Activity_PhotoDialog;
import com.ad.adas.adasaid.ui.Activity_Capture;
import com.ad.adas.adasaid.ui.Activity_Driving_behavior;
import com.ad.adas.adasaid.ui.Activity_Prompt;
import com.ad.adas.adasaid.ui.Activity_Liouliangcz;
import com.ad.adas.adasaid.ui.Activity_PhotoList;
import com.ad.adas.adasaid.ui.Activity_VideoRecord;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WebAndMediaTest {
    /**
     * Application context shared by the setup and the tests, used for settings and system services
     * such as the clipboard.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one sees the same hotspot, ICCID and picture folder no
     * matter what an earlier test deleted or changed.
     */
    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        // The ICCID is written before any screen is built, because the web and top-up screens read
        // it on creation to fill their ICCID label.
        SharedPreferencesUtil.setSetting(app).putString("iccid", "89860000000000000001").commit();
        // Copies every file from the stub folder, replacing files of the same name, so the
        // photo-list test can count on the full set of pictures even after another test deleted
        // some.
        for (Path picture : Files.newDirectoryStream(Paths.get("stubs/device/pictures"))) {
            Files.copy(picture, StandIns.device.pictures.resolve(picture.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Builds the implicit intent that opens Insurance_web by its action string, with the page
     * address and title as extras; the scan test checks a started intent against the same action.
     */
    private static Intent web(String url) {
        return new Intent("com.ad.adas.adasaid.insurance.insurance_web").putExtra("url", url).putExtra("title", "流量充值");
    }

    @Test
    public void theWebScreenLoadsSharesAndCopiesTheIccid() throws Exception {
        String page = "http://www.vendor.example:8080/app/res/watchpay/index.htm?iccid=89860000000000000001";
        // setup() takes the activity through create, start and resume, so the WebView has been
        // asked to load the url extra by the time of the next assertion.
        Insurance_web screen = Robolectric.buildActivity(Insurance_web.class, web(page)).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.webView1);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals("ICCID：89860000000000000001", ((TextView) screen.findViewById(R.id.iccid)).getText().toString());
        // A long press on the ICCID row puts only the number on the clipboard, without the label
        // prefix shown in the TextView.
        screen.findViewById(R.id.iccid_Layout).performLongClick();
        assertEquals("89860000000000000001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Sharing goes through a chooser, so the real send intent is the EXTRA_INTENT inside it,
        // and its text must contain the page address.
        screen.findViewById(R.id.share).performClick();
        Intent chooser = StandIns.nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(page));
    }

    @Test
    public void aPayLinkAsksThePlatformForAnOrderAndWeChatAnswersUnpaid() throws Exception {
        Insurance_web screen = Robolectric.buildActivity(Insurance_web.class, web("http://www.vendor.example/")).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.webView1);
        // Calls the WebViewClient directly with a custom-scheme pay link, as a tap on the loaded
        // page would; the iccid and mealId query values are what the next assertions look for.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "aidriving://pay?&iccid=89860000000000000001&mealId=2");
        // A one-element array lets the lambda hand the started intent back out, because a lambda
        // can only capture effectively final locals.
        final Intent[] answer = new Intent[1];
        assertTrue(StandIns.await(() -> (answer[0] = StandIns.nextStarted(screen)) != null));
        // The order request sent to the platform must carry the same iccid and mealId that the pay
        // link held.
        assertTrue(StandIns.cloud.received.stream().anyMatch(r -> r.startsWith("/app/watchPay.html?iccid=89860000000000000001&mealId=2")));
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());

        // The payment result screen is built from the exact intent the web screen started, so it
        // sees the same extras.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.title2)).getText().toString());
        // The order number is read from settings at this point, once the result screen is up, and
        // is then used to match the status query further down.
        String order = SharedPreferencesUtil.getSetting(app).getString("outtradeno", "");
        // Pressing the left button of the latest dialog sends the status query; the answer comes
        // back as a new dialog with the unpaid title.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        // The null check is needed because shown dialogs of other layouts have no dialog_title
        // view.
        assertTrue(StandIns.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.dialog_title) != null
                && "订单未支付".equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString()))));
        // Matches the whole recorded request, so the query must carry exactly the order number
        // stored earlier.
        assertTrue(StandIns.cloud.received.contains("/Aidriving/watchPayAFF.html?outtradeno=" + order + " "));
    }

    @Test
    public void theDevicePicturesAreListedOpenedAndDeleted() throws Exception {
        Activity_PhotoList list = Robolectric.buildActivity(Activity_PhotoList.class).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gridView1);
        // Waits for the adapter count because the pictures are listed from the device's folder and
        // do not arrive at once.
        assertTrue(StandIns.await(() -> grid.getAdapter().getCount() == 3));
        // Outside select mode a tap opens the viewer at that position, with the whole name list
        // passed along.
        grid.performItemClick(null, 1, 1);
        Intent viewer = StandIns.nextStarted(list);
        assertEquals(1, viewer.getIntExtra("photoIndex", -1));
        assertEquals("20261201_090000.jpg", viewer.getStringArrayListExtra("photoList").get(1));

        ((ToggleButton) list.findViewById(R.id.meun_select)).setChecked(true);
        // With the select toggle on, taps mark the first and third pictures instead of opening
        // them.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        list.findViewById(R.id.delete).performClick();
        // The delete must be confirmed in a dialog; then the grid drops from three items to one
        // and only the middle file stays on the device.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        assertTrue(StandIns.await(() -> grid.getAdapter().getCount() == 1));
        assertEquals(Arrays.asList("20261201_090000.jpg"), Arrays.asList(StandIns.device.pictures.toFile().list()));

        // A freshly built list reads the device again, which shows that the deletion reached the
        // folder and not just the adapter.
        GridView again = (GridView) Robolectric.buildActivity(Activity_PhotoList.class).setup().get().findViewById(R.id.gridView1);
        assertEquals(1, again.getAdapter().getCount());
    }

    @Test
    public void theViewerCountsThePicturesAndSharesTheShownOne() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("20261201_080000.jpg", "20261202_100000.jpg"));
        Activity_PhotoDialog viewer = Robolectric.buildActivity(Activity_PhotoDialog.class, new Intent()
                .putExtra("photoIndex", 1).putStringArrayListExtra("photoList", pictures)).setup().get();
        // Runs queued main-looper work so that the counter and name labels are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The counter shows the one-based position over the list size: index 1 of two pictures
        // reads as "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.textView3)).getText().toString());
        assertEquals("20261202_100000.jpg", ((TextView) viewer.findViewById(R.id.textView2)).getText().toString());
        // The viewer registers itself as the gallery's touch listener.
        assertTrue(shadowOf((View) viewer.findViewById(R.id.mygallery)).getOnTouchListener() == viewer);

        // Sharing needs the shown picture in the image loader's disk cache, keyed by
        // API.URL_GET_IMAGEDRI plus the file name, so the test waits until that cached file
        // exists.
        assertTrue(StandIns.await(() -> ImageLoader.getInstance().getDiskCache().get(API.URL_GET_IMAGEDRI + "20261202_100000.jpg").exists()));
        viewer.findViewById(R.id.menu1).performClick();
        Intent send = StandIns.nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void theVideosAreListedNewestFirstSelectedAndOpened() throws Exception {
        // The folder was fixed when API loaded; the phone's storage is put back where it was then.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(API.NATIVE_PATH.replace("/AiDriving/video/", "")));
        // API.NATIVE_PATH may not exist yet under the restored storage root, so the folder is
        // created first.
        File folder = new File(API.NATIVE_PATH);
        folder.mkdirs();
        File older = new File(folder, "a.mp4");
        File newer = new File(folder, "b.jpg");
        Files.copy(Paths.get("stubs/device/camera.jpg"), newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(older.toPath(), new byte[16]);
        // The .mp4 is set one minute (60000 ms) older than the .jpg, so newest-first order puts
        // the .jpg at position 0 and the .mp4 at position 1.
        older.setLastModified(newer.lastModified() - 60000);
        Activity_VideoRecord videos = Robolectric.buildActivity(Activity_VideoRecord.class).setup().get();
        GridView grid = (GridView) videos.findViewById(R.id.video_grid);
        // Both files count, so the list is not limited to one extension.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // A short tap on position 1 adds the older file to the static select_list.
        assertEquals(older.getPath(), Activity_VideoRecord.select_list.get(0).getPath());
        // A long press starts a view intent with the video MIME type instead of selecting.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Intent view = StandIns.nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
    }

    /**
     * Renders text as a QR code into a YUV 4:2:0 preview frame: a size×size luma plane followed by
     * a chroma area half that size.
     */
    private static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // For size 240 that is 57600 luma bytes plus 28800 chroma bytes, 86400 in all.
        byte[] frame = new byte[size * size * 3 / 2];
        // Mid-grey 128 in the chroma bytes keeps the frame colourless; the luma loop then
        // overwrites only the first size×size bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luma 0 and light ones 255, stored as the byte -1.
                frame[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void aScannedLinkOpensInTheWebScreenAndOtherTextIsShown() throws Exception {
        Activity_Capture capture = Robolectric.buildActivity(Activity_Capture.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the same 240 pixels as the frames handed to onPreviewFrame
        // below.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // A scan of plain text is shown in the result view and starts nothing.
        capture.onPreviewFrame(qrFrame("SN C2000001", 240), camera);
        assertEquals("SN C2000001", ((TextView) capture.findViewById(R.id.capture_result)).getText().toString());
        // A scanned http address starts the web screen with that address as its url extra.
        capture.onPreviewFrame(qrFrame("http://www.vendor.example/bind?sn=C2000001", 240), camera);
        Intent web = StandIns.nextStarted(capture);
        assertEquals("com.ad.adas.adasaid.insurance.insurance_web", web.getAction());
        assertEquals("http://www.vendor.example/bind?sn=C2000001", web.getStringExtra("url"));
    }

    @Test
    public void theTopUpPageAsksForAPackageBeforePaying() {
        Activity_Liouliangcz topUp = Robolectric.buildActivity(Activity_Liouliangcz.class).setup().get();
        // The ICCID label comes from the value stored in the @Before method.
        assertEquals("ICCID：89860000000000000001", ((TextView) topUp.findViewById(R.id.iccid)).getText().toString());
        // Pressing pay with no package chosen only shows a toast.
        topUp.findViewById(R.id.btn_wx).performClick();
        assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drivingBehaviourOpensTheScoreAndThePicturesAndThePromptShowsItsText() {
        // The channel is set before the menu is built; the score address asserted below is the one
        // the menu gives with this channel stored.
        SharedPreferencesUtil.setSetting(app).putString("channel_value", "C2").commit();
        Activity_Driving_behavior menu = Robolectric.buildActivity(Activity_Driving_behavior.class).setup().get();
        menu.findViewById(R.id.menu2).performClick();
        assertEquals("http://portal.example/driving_score/", StandIns.nextStarted(menu).getStringExtra("url"));
        menu.findViewById(R.id.menu1).performClick();
        // The pictures entry starts the photo list by its action string.
        assertEquals("com.ad.adas.adasaid.ui.activity_photolist", StandIns.nextStarted(menu).getAction());

        // The prompt screen shows the text passed in its "prompt" extra.
        Activity_Prompt prompt = Robolectric.buildActivity(Activity_Prompt.class, new Intent().putExtra("prompt", "请先连接设备")).setup().get();
        assertEquals("请先连接设备", ((TextView) prompt.findViewById(R.id.prompt)).getText().toString());
    }
}
