/*
 * Launch flow tests. launch() resolves the LAUNCHER activity of this package, as the system would,
 * and builds it. On first launch the "frist_2.0" flag is absent and read as true. The splash then
 * starts the update service and after one second opens the guide. The guide's start button clears
 * the flag and opens MainActivity. Once the flag is false, the splash counts down instead and then
 * opens MainActivity.
 */
package com.ad.adas.adasaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ad.adas.adasaid.service.UpdataService;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving from the manifest keeps the test independent of the splash class name.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    @Test
    public void firstLaunchShowsTheGuideWhichLeadsToTheMainScreen() throws Exception {
        Activity splash = launch();
        assertEquals(UpdataService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // One second of idle lets the splash's delayed hand-off to the guide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.guide_start).performClick();
        // The default of true means a missing key reads as a first launch, so false proves the
        // click wrote it.
        assertFalse(SharedPreferencesUtil.getSetting(guideScreen).getBoolean("frist_2.0", true));
        assertEquals("com.ad.adas.adasaid.MainActivity", shadowOf(guideScreen).getNextStartedActivity().getAction());
    }

    @Test
    public void laterLaunchCountsDownToTheMainScreen() throws Exception {
        SharedPreferencesUtil.setSetting(RuntimeEnvironment.getApplication()).putBoolean("frist_2.0", false).commit();
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms the skip label shows one step left; a further 100 ms reaches the main
        // screen.
        assertEquals("跳过 1", ((TextView) splash.findViewById(R.id.skip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("com.ad.adas.adasaid.MainActivity", shadowOf(splash).getNextStartedActivity().getAction());
    }
}
