/*
 * Checks the more-apps panel on a real launcher screen through the package manager shadow.
 * Installing a package changes which apps are shown, a click on an app that is not installed opens
 * its store page, and the shown slots rotate as Robolectric's clock moves between pause and
 * resume. Packages are registered either as bare package info, which is enough for the installed
 * check, or with a launcher activity and filter, which a launch intent needs.
 */
package com.torvelor.cockroachesinphone.moreapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.torvelor.cockroachesinphone.GamePrefs;
import com.torvelor.cockroachesinphone.LoadingActivity;
import com.torvelor.cockroachesinphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The app's package is instrumented so that its System.currentTimeMillis follows Robolectric's
 * clock, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torvelor.cockroachesinphone")
public class MoreAppsPanelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packageManager = shadowOf(app.getPackageManager());

    private void install(String packageName) {
        // Package info alone makes getPackageInfo succeed, but it gives no launch intent.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
    }

    private int[] shownIcons(Activity activity) {
        int[] slots = { R.id.more_app_1, R.id.more_app_2, R.id.more_app_3, R.id.more_app_4 };
        int[] icons = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            ImageView slot = (ImageView) activity.findViewById(slots[i]);
            // A hidden slot counts as 0; a visible one is identified by the resource its drawable
            // was made from.
            icons[i] = slot.getVisibility() == View.VISIBLE ? shadowOf(slot.getDrawable()).getCreatedFromResId() : 0;
        }
        return icons;
    }

    @Test
    public void slotsShowTheAppsNotInstalledAndOpenTheirStorePage() {
        // The alternate package of the first listed app.
        install("com.sam.mouseonscreen");
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertArrayEquals(new int[] { R.drawable.apps_201, R.drawable.apps_200, R.drawable.apps_4, R.drawable.apps_6 },
                shownIcons(activity));

        // The second slot's app is not installed, so the click falls back to a store-page view
        // intent.
        activity.findViewById(R.id.more_app_2).performClick();
        assertEquals("market://details?id=com.torvelor.bunnyinphone",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // getMoreApps returns one entry per listed app in list order, whether it is installed or
        // not.
        AppInfo[] apps = MoreAppsPanel.getMoreApps(activity);
        assertEquals(MoreAppsPanel.APPS.length, apps.length);
        assertEquals("com.torvelor.catwalksinphone", apps[0].packageName);
        assertEquals(R.drawable.j4f_logo, apps[apps.length - 1].iconRes);
    }

    @Test
    public void rotationAndLaunchingAnInstalledApp() {
        ActivityController<LoadingActivity> screen = Robolectric.buildActivity(LoadingActivity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        screen.pause().resume();
        // One minute after the screen opened, a resume has not rotated the start index yet.
        assertEquals(0, GamePrefs.getOtherGamesRotationIndex(app));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        screen.pause().resume();
        // After 61 more seconds, 121 in all, a resume moves the start index from 0 to 3.
        assertEquals(3, GamePrefs.getOtherGamesRotationIndex(app));
        assertEquals(R.drawable.apps_4, shownIcons(screen.get())[0]);

        // From the last start index, the next move passes the end and starts again at 0.
        GamePrefs.setOtherGamesRotationIndex(app, 15);
        // Three more minutes are enough for another move from 15.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        screen.pause().resume();
        assertEquals(0, GamePrefs.getOtherGamesRotationIndex(app));

        // The store package is missing, the installed alternate is launched.
        String earthworm = "com.just4fun.earthworminphone";
        ComponentName main = new ComponentName(earthworm, earthworm + ".Main");
        // getLaunchIntentForPackage needs an activity in that package with a MAIN and LAUNCHER
        // filter; without one it returns null and the store page opens instead.
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
        AppLauncher.create(app).open(screen.get(), "com.just4fun.antsonscreen", earthworm);
        // The started intent names the alternate package's main activity, so the second lookup was
        // used rather than the store-page fallback.
        assertEquals(main, shadowOf(screen.get()).getNextStartedActivity().getComponent());
    }
}
