/*
 * Checks the wallpaper service from both sides. It first checks that the merged manifest offers
 * the service to the system's wallpaper list, with the bind permission and the wallpaper metadata
 * resource. It then checks that the engine, once given a surface size, holds a background bitmap
 * of exactly that size. The bitmap is read by reflection from the engine's field named bitmap.
 */
package com.torvelor.cockroachesinphone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CockroachesWallpaperServiceTest {

    @Test
    public void pickedWallpaperDrawsTheWallScaledToTheSurface() {
        // What the live-wallpaper list asks the package manager for.
        Application app = RuntimeEnvironment.getApplication();
        // Taking index 0 relies on this being the only wallpaper service that answers the query.
        ServiceInfo listed = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(CockroachesWallpaperService.class.getName(), listed.name);
        assertEquals("android.permission.BIND_WALLPAPER", listed.permission);
        assertEquals(R.xml.wallpaper, listed.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        WallpaperService.Engine engine = Robolectric.setupService(CockroachesWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
        Bitmap wall = ReflectionHelpers.getField(engine, "bitmap");
        assertEquals(480, wall.getWidth());
        assertEquals(800, wall.getHeight());
    }
}
