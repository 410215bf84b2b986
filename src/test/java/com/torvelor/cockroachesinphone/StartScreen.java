/*
 * Renders the launcher screen without a device. NATIVE graphics mode makes Robolectric draw real
 * pixels, and the qualifiers fix a window of 360 by 740 dp. setup lays the screen out, so its
 * decor view has a size before it is drawn into a bitmap of that size. The bitmap is then written
 * as a lossless PNG and its path is printed.
 */
package com.torvelor.cockroachesinphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: surefire leaves it out and the README's start command names it.
 * Opens the launcher screen through its lifecycle and draws its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartScreen {

    @Test
    public void start() throws Exception {
        View window = Robolectric.buildActivity(LoadingActivity.class).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher screen: " + file.getAbsolutePath());
    }
}
