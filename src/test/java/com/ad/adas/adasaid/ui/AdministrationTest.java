/*
 * Robolectric tests of the installer screens: login and the administration menu, face registration
 * and template upload, paged acceptance records, the camera install check with its parameter
 * submit, and both loading-acceptance screens. Every test starts with StandIns on the device
 * hotspot, the ICCID and app version in settings, and AppDate.loginInfo set by hand. The helpers
 * wait for started intents, count database rows, fill the install dialog, and find a submitted
 * record among StandIns.cloud.installs by plate. Uploads and submits are checked against what
 * StandIns.cloud received.
 */
package com.ad.adas.adasaid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.StandIns;
import com.ad.adas.adasaid.adapter.LvTemplateAdapter;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.model.AccDetails;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.model.LoginInfo;
import com.ad.adas.adasaid.photo.Activity_PhotoDialog;
import com.ad.adas.adasaid.photo.MyGallery;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.ListViewPlus;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AdministrationTest {
    /**
     * Application context used for settings and the database helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot("ADAS_4G_0001");
        SharedPreferencesUtil.setSetting(app).putString("iccid", "89860000000000000001").putString("versionName_value", "2.0.1")
                .putInt("versionCode", 201).commit();
        // The screens read the logged-in user from this static, so it is set before any of them is
        // built; the login test then checks it is replaced.
        AppDate.loginInfo = new LoginInfo("1001", "20", 0, "登录成功");
    }

    private static Intent awaitNext(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        assertTrue(StandIns.await(() -> (next[0] = StandIns.nextStarted(screen)) != null));
        return next[0];
    }

    private static int rows(Context context, String table) {
        // Counts every row of the table through a query with no selection and closes the cursor.
        Cursor cursor = new DBhelper(context).getReadableDatabase().query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void login(Activity_Login screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.et_userName)).setText(user);
        ((EditText) screen.findViewById(R.id.et_passWord)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theLoginRefusesEmptyFieldsAndWrongPasswordsAndKeepsAGoodOne() throws Exception {
        Activity_Login screen = Robolectric.buildActivity(Activity_Login.class).setup().get();
        // An empty password is refused at once with a toast, before any request.
        login(screen, "installer", "");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        login(screen, "installer", "wrong");
        // A wrong password is refused by the server and stores no login row.
        assertTrue(StandIns.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(app, "login_info"));
        login(screen, "installer", "adas2026");
        // A good login opens the administration screen, keeps one login row and takes the
        // department id from the answer.
        assertEquals(Activity_Administration.class.getName(), awaitNext(screen).getComponent().getClassName());
        assertEquals(1, rows(app, "login_info"));
        assertEquals("20", AppDate.loginInfo.getDepId());
        // The credentials reach the login endpoint as a form-encoded body.
        assertTrue(StandIns.cloud.bodies("/adasPlat/wechatLogin.html").contains("userName=installer&password=adas2026"));

        Activity_Administration admin = Robolectric.buildActivity(Activity_Administration.class).setup().get();
        admin.findViewById(R.id.btn_driver).performClick();
        assertEquals(Activity_Driver_Quey_info.class.getName(), StandIns.nextStarted(admin).getComponent().getClassName());
        admin.findViewById(R.id.p7_install_check).performClick();
        assertEquals(Activity_CheckCamera.class.getName(), StandIns.nextStarted(admin).getComponent().getClassName());
        admin.findViewById(R.id.btn_sign_out).performClick();
        // Signing out deletes the stored login row.
        assertEquals(0, rows(app, "login_info"));
    }

    @Test
    public void aNewDriversFaceIsRegisteredOnTheDeviceAndItsTemplateUploaded() throws Exception {
        Activity_NewAdd add = Robolectric.buildActivity(Activity_NewAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.et_driver_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_id_num)).setText("440300199001011234");
        ((EditText) add.findViewById(R.id.et_driver_id)).setText("D0001");
        // Saving the new driver adds one row to the template list that the next screen loads.
        add.findViewById(R.id.btn_save).performClick();

        Activity_Driver_Quey_info drivers = Robolectric.buildActivity(Activity_Driver_Quey_info.class).setup().get();
        ListView list = (ListView) drivers.findViewById(R.id.lv_template);
        assertTrue(StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        LvTemplateAdapter adapter = (LvTemplateAdapter) list.getAdapter();
        // The row's add button starts face registration with the driver id in the Need_Info
        // bundle.
        adapter.getView(0, null, list).findViewById(R.id.ib_add_mode).performClick();
        Intent register = StandIns.nextStarted(drivers);
        assertEquals("D0001", register.getBundleExtra("Need_Info").getString("driverId"));

        Activity_FaceDetection face = Robolectric.buildActivity(Activity_FaceDetection.class, register).setup().get();
        face.findViewById(R.id.btn_face_detect).performClick();
        // The save button only becomes enabled after the device has returned a detected face.
        assertTrue(StandIns.await(() -> face.findViewById(R.id.btn_face_save).isEnabled()));
        String feature = StandIns.device.state.getJSONObject("faceDetecte").getString("feature");
        face.findViewById(R.id.btn_face_save).performClick();
        assertTrue(StandIns.await(face::isFinishing));
        // Saving sends the detected feature back to the device to finish registration and keeps
        // one local face_mode row.
        assertEquals(feature, JSON.parseObject(StandIns.device.state.get("finishFaceRegister").toString()).getString("feature"));
        assertEquals(1, rows(app, "face_mode"));

        drivers = Robolectric.buildActivity(Activity_Driver_Quey_info.class).setup().get();
        ListView again = (ListView) drivers.findViewById(R.id.lv_template);
        assertTrue(StandIns.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1));
        ImageButton submit = (ImageButton) again.getAdapter().getView(0, null, again).findViewById(R.id.ib_submit);
        // The submit button is enabled once a local template exists for the driver.
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(StandIns.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject uploaded = JSON.parseArray(StandIns.cloud.bodies("/adasPlat/faceModel/saveFaceModel.html").get(0)).getJSONObject(0);
        assertEquals(feature, uploaded.getString("faceModel"));
        assertEquals("D0001", uploaded.getString("driverId"));
        assertEquals("89860000000000000001", uploaded.getString("simNo"));
        // After a successful upload the local face_mode row is deleted; the uploaded body is a
        // JSON array whose first element holds the feature, driver id and SIM number.
        assertEquals(0, rows(app, "face_mode"));
    }

    /**
     * Builds an install record as the cloud returns it, with deviceInfo and installImages stored
     * as JSON strings.
     */
    private static JSONObject install(String phone, String plate) {
        return new JSONObject().fluentPut("checkStatus", 1).fluentPut("depId", 20).fluentPut("installPhoneNo", phone)
                .fluentPut("installTime", 1765000000000L).fluentPut("plateNo", plate).fluentPut("memo", "深圳安装队")
                .fluentPut("deviceInfo", "{\"iccid\":\"89860000000000000001\"}")
                .fluentPut("installImages", "[\"http://jt808files.oss-cn-shenzhen.aliyuncs.com/driverPicture%2Fa.jpg\"]");
    }

    @Test
    public void theAcceptanceRecordsArePagedAndOpenTheirPictures() throws Exception {
        // 31 records give one full page of 30 and a second page of one.
        for (int i = 0; i < 31; i++) {
            StandIns.cloud.installs.add(install("13900000031", "粤B" + (10000 + i)));
        }
        SharedPreferencesUtil.setSetting(app).putString("phone2", "13900000031").commit();
        Activity_Acc_Details records = Robolectric.buildActivity(Activity_Acc_Details.class).setup().get();
        ListViewPlus list = (ListViewPlus) records.findViewById(R.id.lv_acc_detail);
        // The adapter counts two rows more than the records loaded; loadMore treats the last of
        // them as the footer.
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 30 + 2));
        loadMore(list);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 31 + 2));
        // Loading more asks the cloud for page 2.
        assertTrue(StandIns.cloud.received.stream().anyMatch(r -> r.contains("page=2")));
        // Pulled down, the list starts again from page 1, and its footer asks for page 2 again.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
        // Refreshing replaces the 31 rows with page 1 only, and the footer then loads page 2
        // again.
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 30 + 2));
        loadMore(list);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 31 + 2));

        // Position 1 holds the first record, because position 0 is not a data row.
        AccDetails record = (AccDetails) list.getAdapter().getItem(1);
        assertEquals("粤B10000", record.getPlateNo());
        // The stored key is the decoded form of the record's picture address, whose %2F stands for
        // the slash.
        StandIns.cloud.uploads.put("driverPicture/a.jpg", Files.readAllBytes(Paths.get("stubs/device/camera.jpg")));
        Activity_AccInfo info = Robolectric.buildActivity(Activity_AccInfo.class, new Intent().putExtra("accDetails", record)).setup().get();
        info.findViewById(R.id.fcwImage).performClick();
        Intent viewer = StandIns.nextStarted(info);
        assertEquals("com.ad.adas.adasaid.photo.activity_photodialog", viewer.getAction());
        // The viewer shows the record's picture from its own address, and shares it.
        Activity_PhotoDialog shown = Robolectric.buildActivity(Activity_PhotoDialog.class, viewer).setup().get();
        // The gallery's selected view is the ImageView of the shown picture, which gets its
        // drawable once loaded.
        ImageView picture = (ImageView) ((MyGallery) shown.findViewById(R.id.mygallery)).getSelectedView();
        assertTrue(StandIns.await(() -> picture.getDrawable() != null));
        shown.findViewById(R.id.menu1).performClick();
        assertNotNull(StandIns.nextStarted(shown));
    }

    /** Taps the list's footer, as a user loads more. */
    private static void loadMore(ListViewPlus list) {
        // The last adapter position is the footer, so a fresh view for it is built and clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Fills the plate, phone and team dialog and confirms it. */
    private static void fillInstallDialog(String plate, String phone) {
        // Works on the latest dialog shown, so it must run right after the tap that opens the
        // install dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_plate)).setText(plate);
        ((EditText) dialog.findViewById(R.id.tv_phone_num)).setText(phone);
        ((EditText) dialog.findViewById(R.id.tv_teamName)).setText("深圳安装队");
        dialog.findViewById(R.id.submit).performClick();
    }

    /** Fetches the device data once the screen is cleared, then fills the dialog and submits. */
    private static void acceptance(Activity_NewLoadingAcceptance screen, String plate) throws Exception {
        com.ad.adas.adasaid.widget.MyTextView iccid = (com.ad.adas.adasaid.widget.MyTextView) screen.findViewById(R.id.mtv_ICCID);
        // The ICCID field starts empty, and the first tap fetches the device data into it.
        assertTrue(StandIns.await(() -> iccid.getMyText().isEmpty()));
        screen.findViewById(R.id.btn_Acc).performClick();
        assertTrue(StandIns.await(() -> !iccid.getMyText().isEmpty()));
        // The second tap opens the install dialog, and the third tap after it is filled submits.
        screen.findViewById(R.id.btn_Acc).performClick();
        fillInstallDialog(plate, "13700000000");
        screen.findViewById(R.id.btn_Acc).performClick();
    }

    /**
     * Scans every install on each poll and keeps the last record whose plate matches.
     */
    private static JSONObject awaitInstall(String plate) throws Exception {
        JSONObject[] found = new JSONObject[1];
        assertTrue(StandIns.await(() -> {
            for (Object item : StandIns.cloud.installs) {
                if (plate.equals(((JSONObject) item).getString("plateNo")))
                    found[0] = (JSONObject) item;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void theInstallCheckUploadsTheCameraStillsAndSubmitsTheDeviceParameters() throws Exception {
        Activity_CheckCamera camera = Robolectric.buildActivity(Activity_CheckCamera.class).setup().get();
        // Taking the camera still enables the upload button once the picture has arrived.
        camera.findViewById(R.id.btn_check_install_camera_picture_adas).performClick();
        assertTrue(StandIns.await(() -> camera.findViewById(R.id.btn_check_install_camera_picture_adas_upload).isEnabled()));
        camera.findViewById(R.id.btn_check_install_camera_picture_adas_upload).performClick();
        // The upload is done when the cloud has a file and the success toast has shown.
        assertTrue(StandIns.await(() -> !StandIns.cloud.uploads.isEmpty() && "upload oss success".equals(ShadowToast.getTextOfLatestToast())));
        camera.findViewById(R.id.btn_picture_upload_server).performClick();
        Intent next = StandIns.nextStarted(camera);
        assertEquals("com.ad.adas.adasaid.ui.CheckParam", next.getAction());
        // The uploaded picture's address is passed on in UrlData and must end up in the submitted
        // record.
        String picture = next.getStringArrayListExtra("UrlData").get(0);
        assertTrue(picture.startsWith("http://jt808files.oss-cn-shenzhen.aliyuncs.com/driverPicture/loadAcceptance/"));

        Activity_CheckParam param = Robolectric.buildActivity(Activity_CheckParam.class, next).setup().get();
        // Waits until the parameter screen has filled the ICCID from the device.
        assertTrue(StandIns.await(() -> ((android.widget.TextView) param.findViewById(R.id.p7_iccid)).getText().length() > 0));
        param.findViewById(R.id.btn_commit_upload_server).performClick();
        // A tap opens the dialog, it is filled, and a second tap submits the record with plate,
        // phone and pictures.
        fillInstallDialog("粤B12345", "13800000000");
        param.findViewById(R.id.btn_commit_upload_server).performClick();
        JSONObject record = awaitInstall("粤B12345");
        assertEquals("13800000000", record.getString("installPhoneNo"));
        assertEquals(picture, JSON.parseArray(record.getString("installImages")).getString(0));
        assertEquals("89860000000000000001", JSON.parseObject(record.getString("deviceInfo")).getString("iccid"));

        // Submitting the same plate again fails with a toast, and the submit button is enabled
        // again for a retry.
        Activity_CheckParam again = Robolectric.buildActivity(Activity_CheckParam.class, next).setup().get();
        assertTrue(StandIns.await(() -> ((android.widget.TextView) again.findViewById(R.id.p7_iccid)).getText().length() > 0));
        again.findViewById(R.id.btn_commit_upload_server).performClick();
        fillInstallDialog("粤B12345", "13800000000");
        again.findViewById(R.id.btn_commit_upload_server).performClick();
        assertTrue(StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送失败")));
        assertTrue(again.findViewById(R.id.btn_commit_upload_server).isEnabled());
    }

    @Test
    public void theLoadingAcceptanceTakesTheDeviceDataAndSubmitsIt() throws Exception {
        Intent open = new Intent().putExtra("depId", "20").putExtra("userId", "1001");
        Activity_NewLoadingAcceptance screen = Robolectric.buildActivity(Activity_NewLoadingAcceptance.class, open).setup().get();
        acceptance(screen, "粤B54321");
        JSONObject record = awaitInstall("粤B54321");
        JSONArray images = JSON.parseArray(record.getString("installImages"));
        // The first install image is API.URL_GET_IMAGEDRI plus the name of the first device
        // picture.
        assertEquals(API.URL_GET_IMAGEDRI + "20261201_080000.jpg", images.getString(0));
        // The installer phone from the dialog is kept as phone2.
        assertEquals("13700000000", SharedPreferencesUtil.getSetting(RuntimeEnvironment.getApplication()).getString("phone2", ""));

        JSONObject device = StandIns.device.state.getJSONObject("acceptance");
        // Without the device's coordinates a submit must still go through; the finally block puts
        // them back so the later steps here see the full device data.
        Object latitude = device.remove("latitude"), longitude = device.remove("longitude");
        try {
            acceptance(screen, "粤B54322");
            assertEquals("13700000000", awaitInstall("粤B54322").getString("installPhoneNo"));
        } finally {
            device.put("latitude", latitude);
            device.put("longitude", longitude);
        }
        // A third submit repeats a plate already stored and is refused with a toast, while the
        // fetched ICCID stays on screen.
        acceptance(screen, "粤B54322");
        assertTrue(StandIns.await(() -> "失败车牌号已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("89860000000000000001", ((com.ad.adas.adasaid.widget.MyTextView) screen.findViewById(R.id.mtv_ICCID)).getMyText());
    }

    @Test
    public void theOlderAcceptanceScreenAlsoTakesTheDevicePictures() throws Exception {
        Intent open = new Intent().putExtra("depId", "20").putExtra("userId", "1001");
        Activity_LoadingAcceptance screen = Robolectric.buildActivity(Activity_LoadingAcceptance.class, open).setup().get();
        // One tap fetches the device data; the ICCID appears and the picture list shows three
        // items.
        screen.findViewById(R.id.btn_Acc).performClick();
        assertTrue(StandIns.await(() -> "89860000000000000001".equals(
                ((com.ad.adas.adasaid.widget.MyTextView) screen.findViewById(R.id.mtv_iccId)).getMyText())));
        assertEquals(3, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.rv_load_acc)).getAdapter().getItemCount());
    }
}
