package com.ad.adas.adasaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): launches the manifest's LAUNCHER activity with both stand-ins up and
 * the phone on the device hotspot, follows each activity and service the app starts, and for each
 * screen prints its class and visible texts and writes a PNG under target/screens/. The setting
 * adas.clicks names view ids to click in turn once the screens settle (e.g. guide_start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class AppLauncher {
    private int screens;
    private Activity current;

    @Test
    public void start() throws Exception {
        StandIns.start();
        StandIns.onDeviceHotspot(System.getProperty("adas.ssid", "ADAS_4G_0001"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(main);
        settle();
        for (String id : System.getProperty("adas.clicks", "").split(",")) {
            if (id.isEmpty())
                continue;
            System.out.println("== click " + id);
            current.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName())).performClick();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            System.out.println("== nothing answers " + intent);
            return;
        }
        try {
            current = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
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
