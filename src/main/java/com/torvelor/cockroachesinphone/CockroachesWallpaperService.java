/*
 * Live wallpaper that shows one fixed drawable stretched to the surface size. Each engine decodes
 * the image when the surface gets a size and no bitmap is held. It drops the bitmap when the
 * surface is destroyed and redraws it whenever the wallpaper becomes visible. A lock keeps
 * decoding and drawing from touching the bitmap at the same time.
 */
package com.torvelor.cockroachesinphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class CockroachesWallpaperService extends WallpaperService {

    public CockroachesWallpaperService() {
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * The result is exactly reqWidth × reqHeight, so the image's aspect ratio is not kept;
     * sampling first keeps the decoded bitmap small before the final scale.
     */
    public static Bitmap decodeScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap bmp = decodeSampledBitmap(res, resId, reqWidth, reqHeight);
        return Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
    }

    private static Bitmap decodeSampledBitmap(Resources res, int resourceId, int width, int height){
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills in the size fields of options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resourceId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * Uses the ratio of the shorter side: a 4000 × 3000 image for 1080 × 1920 gives round(3000 /
     * 1920) = 2 and decodes at 2000 × 1500. A ratio under 0.5 rounds to 0, which BitmapFactory
     * treats as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float)height / reqHeight);
            } else {
                inSampleSize = Math.round((float)width / reqWidth);
            }
        }
        return inSampleSize;
    }

    private class WallpaperEngine extends Engine {
        private Bitmap bitmap;
        private int sampleSize;
        private int width;
        private int height;
        private Object lock = new Object();

        public WallpaperEngine() {
        }

        public void onVisibilityChanged(boolean visible) {
            if (visible) drawFrame();
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the bitmap gone, the next onSurfaceChanged decodes it again at the new size.
            bitmap = null;
            System.gc();
        }
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;

            // Decodes only when no bitmap is held.
            if (bitmap == null) {
                loadBackground(sampleSize);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready; nothing is then drawn
                // or posted.
                c = holder.lockCanvas();

                synchronized (lock) {
                    if (c != null && bitmap != null) {
                        c.drawBitmap(bitmap, 0, 0, null);
                    }
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }

        private void loadBackground(int index) {
            synchronized (lock) {
                bitmap = decodeScaledBitmap(getResources(), R.drawable.wall, width, height);
            }
            drawFrame();
        }
    }

}
