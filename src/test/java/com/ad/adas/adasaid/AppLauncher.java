package com.ad.adas.adasaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start (README): launches the manifest's LAUNCHER activity with both stand-ins up and
 * the phone on the device hotspot, follows each activity and service the app starts (and goes back
 * to the screen below when one finishes), and for each screen prints its class and visible texts
 * (and those of a popup or dialog over it, and a new toast) and writes a PNG under
 * target/screens/. The setting adas.clicks lists the steps taken in turn once the screens settle:
 * a view id to click (guide_start), id=text to type into a field (or id=n to move a slider), id#n
 * to pick item n of a list or grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class AppLauncher {
    private int screens;
    private int toasts;
    private Activity current;
    /** The screens opened and not yet finished, the shown one on top. */
    private final Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot(System.getProperty("adas.ssid", "ADAS_4G_0001"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(main);
        settle();
        for (String step : System.getProperty("adas.clicks", "").split(",")) {
            if (step.isEmpty())
                continue;
            System.out.println("== " + step);
            String[] typed = step.split("=", 2), picked = step.split("#", 2);
            View view = find(typed.length == 2 ? typed[0] : picked[0]);
            if (view == null) {
                System.out.println("   nothing of that id shows here; the steps stop");
                return;
            }
            if (typed.length == 2 && view instanceof ProgressBar)
                ((ProgressBar) view).setProgress(Integer.parseInt(typed[1]));
            else if (typed.length == 2)
                ((TextView) view).setText(typed[1]);
            else if (picked.length == 2)
                ((AdapterView<?>) view).performItemClick(null, Integer.parseInt(picked[1]), Integer.parseInt(picked[1]));
            else
                view.performClick();
            settle();
        }
    }

    /** The view of that id on the screen, or else in the popup or dialog last shown over it. */
    private View find(String id) {
        int res = current.getResources().getIdentifier(id, "id", current.getPackageName());
        View view = current.findViewById(res);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (view == null && popup != null && popup.isShowing())
            view = popup.getContentView().findViewById(res);
        return view != null || ShadowDialog.getLatestDialog() == null ? view : ShadowDialog.getLatestDialog().findViewById(res);
    }

    private void open(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            System.out.println("== nothing answers " + intent);
            return;
        }
        try {
            if (!back.isEmpty())
                back.peek().pause().stop();
            back.push(Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup());
            current = back.peek().get();
        } catch (ClassNotFoundException e) {
            System.out.println("== not in the build yet: " + target.activityInfo.name);
        }
    }

    /** Idles in steps, following what the app starts, until two seconds pass with nothing new. */
    private void settle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int quiet = 0; quiet < 40; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent service = app.getNextStartedService();
            if (service != null) {
                System.out.println("== service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                quiet = 0;
            }
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                open(next);
                quiet = 0;
            } else if (current != null && current.isFinishing() && back.size() > 1) {
                back.pop();
                current = back.peek().restart().start().resume().get();
                quiet = 0;
            }
        }
        show();
    }

    private void show() throws Exception {
        if (current == null)
            return;
        System.out.println("== screen " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        print(root);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("   popup:");
            print(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++screens, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture " + file);
    }

    private void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
