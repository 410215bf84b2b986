/*
 * Drives the overlay service the way the app does. The start intent comes from clicking Start on a
 * real launcher screen, and it is then delivered with startCommand while the service's own looper
 * is drained, so the work finishes before any assertion. Overlay windows are found in the window
 * manager by their root type, and surface callbacks are fired by hand so drawing runs without a
 * real window. Robolectric's clock is moved on to cross delay and frame thresholds, and every test
 * ends with a stop intent because the overlay outlives a single service instance.
 */
package com.torvelor.cockroachesinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's package is instrumented so that its System.currentTimeMillis follows Robolectric's
 * clock, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torvelor.cockroachesinphone")
public class CockroachesServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance, created once per test, receives every intent of that test, the final
     * stop included.
     */
    private final ServiceController<CockroachesService> service = Robolectric.buildService(CockroachesService.class).create();
    /**
     * An offscreen target for draws; its pixels are never checked.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    @After
    public void stop() {
        // The overlay is static: take it away for the next test.
        Intent stop = new Intent(app, CockroachesService.class);
        stop.putExtra("bundle.stop_service", true);
        deliver(stop);
    }

    /** Runs an intent that the app sent through the service and its handler thread. */
    private void deliver(Intent intent) {
        service.withIntent(intent).startCommand(0, 1);
        // The service works on its own looper, read by reflection from its field named looper;
        // idling that looper runs every posted message, so the overlay exists, or is gone, before
        // the caller asserts.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "looper")).idle();
    }

    private Intent startFromScreen() {
        // setup runs the whole lifecycle, so the controls first restore the stored preferences;
        // the click only records the service start, which is then taken from the app's
        // started-service queue.
        Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.start).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /** The overlay windows (the inflated RelativeLayout), beside the screens' decor views. */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View window : windowManager.getViews()) {
            // Activity windows are registered here too, so only RelativeLayout roots count as
            // overlays.
            if (window instanceof RelativeLayout) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    /** Fires the callbacks that the window's surface would, at the given size. */
    private FieldSurfaceView surface(FieldSurfaceView view, int width, int height) {
        // surfaceCreated must come before surfaceChanged, which supplies the width and height that
        // choose the frame size.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.TRANSLUCENT, width, height);
        return view;
    }

    @Test
    public void startShowsTheCockroachesAndStopRemovesThem() {
        // Delay index 0 means no wait, so drawing starts at the first draw.
        GamePrefs.setDelay(app, 0);
        GamePrefs.setCockroachesSize(app, 50);
        GamePrefs.setSoundEnabled(app, true);
        deliver(startFromScreen());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(128, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_msg), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon_notification, notification.getSmallIcon().getResId());
        assertEquals(1, overlays().size());

        FieldSurfaceView view = surface((FieldSurfaceView) overlays().get(0).findViewById(R.id.view_Scan), 1080, 1920);
        view.draw(canvas);
        // Moving the clock 1500 ms between two draws makes the view report frame 30; with sound
        // enabled, the first sound resource has been played by then.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        view.draw(canvas);
        assertEquals(30, view.lastFrame);
        assertNotNull(view.frame);
        assertTrue(shadowOf(view.soundPool).wasResourcePlayed(R.raw.sound1));

        // Calling the @After method here checks the removal mid-test; it runs again after the test
        // and sends a second stop.
        stop();
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void notificationTapRemovesTheCockroaches() {
        deliver(startFromScreen());
        // The notification's content PendingIntent keeps the intent it was built from, which is
        // what a tap sends to the launcher screen.
        Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();

        // The screen is open, so the SINGLE_TOP intent arrives through onNewIntent.
        Robolectric.buildActivity(LoadingActivity.class).setup().newIntent(tap);
        // The screen answered by starting the service with a stop request, which is delivered like
        // any other command.
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // A closed screen is created with it.
        Robolectric.buildActivity(LoadingActivity.class, tap).setup();
        // Only the outgoing stop flag is checked, because the service was already stopped above.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("bundle.stop_service", false));
    }

    @Test
    public void delayModesAndFrameSets() {
        // Each row is {delay index, custom seconds, expected wait in ms}: index 0 ignores the
        // seconds and waits 0, index 1 waits 10000 ms whatever its seconds, and index 2 uses its
        // seconds, so 3 becomes 3000.
        int[][] modes = { { 0, 0, 0 }, { 1, 5, 10000 }, { 2, 3, 3000 } };
        for (int[] mode : modes) {
            FieldSurfaceView view = new FieldSurfaceView(app);
            view.setTimer(mode[0], mode[1]);
            surface(view, 480, 800);
            ShadowSystemClock.advanceBy(Duration.ofMillis(mode[2] - 1));
            view.draw(canvas);
            // Before the wait ends the view reports -1, no frame yet; with no wait it already
            // reports frame 0.
            assertEquals(mode[2] == 0 ? 0 : -1, view.lastFrame);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            // The last millisecond reaches the wait exactly, so the first frame, 0, is drawn.
            view.draw(canvas);
            assertEquals(0, view.lastFrame);
            // 480x800 is a small surface: the low frames, half as wide.
            assertEquals(80, view.frame.getWidth());
            view.surfaceDestroyed(view.getHolder());
        }
        FieldSurfaceView view = surface(new FieldSurfaceView(app), 1080, 1920);
        view.draw(canvas);
        // The 1080x1920 surface gets the large frame set, 160 pixels wide.
        assertEquals(160, view.frame.getWidth());
        view.surfaceDestroyed(view.getHolder());
    }

    @Test
    public void hiddenIconUsesTheTransparentIcon() {
        GamePrefs.setTransparentIcon(app, true);
        deliver(startFromScreen());
        // The transparent-icon preference travels as the hide.icon extra and replaces the
        // notification's small icon.
        assertEquals(R.drawable.transparent_icon, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());
    }
}
