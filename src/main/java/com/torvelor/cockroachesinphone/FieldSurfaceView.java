/*
 * Plays a numbered sequence of drawable frames on a transparent surface above other content.
 * surfaceCreated works out a start time from the timer settings and starts DrawThread, which keeps
 * locking the canvas and calling draw. draw clears the surface, takes a frame index from elapsed
 * time, and decodes that frame when the index changes. It mirrors the frame differently in each
 * cycle, scales it to cover the surface (rotated 90° in portrait) and plays a sound at four fixed
 * indices. setTimer, setSound and setAntsSize are read by surfaceCreated and draw, so they should
 * be set before the surface appears; surfaceDestroyed or stopDrawing end the loop.
 */
package com.torvelor.cockroachesinphone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private DrawThread drawThread;
    SurfaceHolder holder;
    Context context;
    Resources resources;
    Matrix matrix;

    int timerSeconds;
    int timerMode;
    private float antsScale = 0f;

    /**
     * Wall-clock time before which draw only clears the surface; set in surfaceCreated from the
     * timer mode.
     */
    private long startTime;
    private int[] soundIds;
    private String imagePrefix = "cockroaches_";

    SoundPool soundPool=null;
    boolean soundEnabled = true;
    boolean landscape;

    /**
     * Animation state kept between passes: when the current cycle began, the last decoded index,
     * its bitmap, and this cycle's mirroring from 0 to 3.
     */
    private long frameStart=-1;
    int lastFrame=-1;
    Bitmap frame=null;
    int flip = 0;

    public FieldSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public FieldSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        holder = getHolder();
        holder.addCallback(this);
        resources=context.getResources();
        // Keeps the surface above its window, and the translucent format lets cleared pixels show
        // what lies below.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        matrix = new Matrix();
    }


    /**
     * With false, soundPool stays null and draw plays nothing.
     */
    public void setSound(boolean enabled) {
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().setMaxStreams(2).build();
            } else {
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
            }
            soundIds = new int[4];
            soundIds[0] = soundPool.load(context, R.raw.sound1, 1);
            soundIds[1] = soundPool.load(context, R.raw.sound2, 1);
            soundIds[2] = soundPool.load(context, R.raw.sound3, 1);
            soundIds[3] = soundPool.load(context, R.raw.sound4, 1);
        }
    }

    public void setAntsSize(int antsSize) {
        // A size of 0 gives 1.0 and 50 gives 1.5, applied after the fill scale.
        antsScale = 1f + antsSize / 100f;
    }

    public void draw(Canvas canvas) {
        // Clears on every pass so only the current frame shows over whatever is beneath.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(System.currentTimeMillis() < startTime){
            return;
        }

        if(frameStart == -1){
            frameStart = System.currentTimeMillis();
        }

        // One frame per 50 ms of elapsed time: 7,600 ms in gives index 152.
        int drawFrame = (int) (System.currentTimeMillis() - frameStart) / 50;

        // After 476 frames (about 23.8 s) the cycle restarts at 0, and the mirroring steps through
        // 0, 1, 2, 3 and back to 0.
        if(drawFrame > 475){
            frameStart = System.currentTimeMillis();
            flip ++;
            if(flip > 3){
                flip = 0;
            }
            drawFrame = 0;
        }
        // Guards against the clock moving back before frameStart.
        if(drawFrame < 0) {
            drawFrame=0;
        }

        // Decodes only when the index changes, so passes within the same 50 ms redraw the cached
        // bitmap.
        if(drawFrame != lastFrame) {

            lastFrame = drawFrame;

            if (soundPool != null) {
                // Each sound plays at most once per cycle, at 1.5 s, 7.75 s, 15 s and 19 s, and
                // only when that exact index is reached; a skipped index skips its sound.
                if (lastFrame == 30) {
                    soundPool.play(soundIds[0], 1f, 1f, 1, 0, 1f);
                } else if (lastFrame == 155) {
                    soundPool.play(soundIds[1], 1f, 1f, 1, 0, 1f);
                } else if (lastFrame == 300) {
                    soundPool.play(soundIds[2], 1f, 1f, 1, 0, 1f);
                } else if (lastFrame == 380) {
                    soundPool.play(soundIds[3], 1f, 1f, 1, 0, 1f);
                }
            }

            if (lastFrame >= 0 && lastFrame <= 475) {
                // Frames are looked up by name, prefix plus index, e.g. cockroaches_152. The
                // prefix chosen in surfaceChanged selects the low_ set on small surfaces.
                int id = resources.getIdentifier(imagePrefix + lastFrame, "drawable", context.getPackageName());
                frame = BitmapFactory.decodeResource(resources, id);
                if(frame != null){

                    float availableWidth = getWidth();
                    float availableHeight = getHeight();
                    float frameWidth = frame.getWidth();
                    float frameHeight = frame.getHeight();

                    matrix.reset();

                    // preScale mirrors about the frame's centre before the later post operations:
                    // 1 flips vertically, 2 horizontally, 3 both.
                    switch (flip) {
                        // No preprocessing to make
                        case 0:
                            break;
                        case 1:
                            matrix.preScale(1f,-1f, frameWidth / 2f, frameHeight / 2f);
                            break;
                        case 2:
                            matrix.preScale(-1f, 1f, frameWidth / 2f, frameHeight / 2f);
                            break;
                        case 3:
                            matrix.preScale(-1f,-1f, frameWidth / 2f, frameHeight / 2f);
                            break;
                    }

                    if(landscape){
                        // Takes the larger of the two fill scales so the frame covers the surface,
                        // cropping the overflow equally on each side. A frame of 800 × 480 on 1920
                        // × 1080 gives scale 1920/800 = 2.4, a scaled size of 1920 × 1152 and a
                        // shift of (0, -36).
                        float targetScale = (frameWidth / availableWidth  > frameHeight / availableHeight) ? (availableHeight / frameHeight) : (availableWidth / frameWidth);
                        targetScale *= antsScale;
                        int scaledWidth = (int) (frameWidth * targetScale - availableWidth) / 2;
                        int scaledHeight = (int) (frameHeight * targetScale - availableHeight) / 2;

                        matrix.postScale(targetScale, targetScale);
                        matrix.postTranslate(-scaledWidth, -scaledHeight);

                    } else {
                        // Portrait turns the frame 90°, so its width is matched to the surface
                        // height. A frame of 800 × 480 on 1080 × 1920 gives scale 2.4, scaledWidth
                        // 0 and scaledHeight 36.
                        float targetScale = (frameWidth / availableHeight  > frameHeight / availableWidth) ? (availableWidth / frameHeight) : (availableHeight / frameWidth);
                        targetScale *= antsScale;
                        int scaledWidth = (int) (frameWidth * targetScale - availableHeight) / 2;
                        int scaledHeight = (int) (frameHeight * targetScale - availableWidth) / 2;

                        matrix.postScale(targetScale, targetScale);
                        matrix.postRotate(90);
                        // Rotating about the origin leaves the image at x from -1152 to 0; adding
                        // 1080 + 36 moves it to -36 through 1080, centred.
                        matrix.postTranslate(availableWidth + scaledHeight, -scaledWidth);
                    }
                }
            }
        }
        // A failed decode leaves frame null, so nothing is drawn until a later index decodes.
        if(frame != null) {
            canvas.drawBitmap(frame, matrix, null);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // join waits for the loop to finish its current pass, so no canvas is locked after the
        // surface is gone; an interrupt ends the wait early.
        drawThread.setRunning(false);
        try {
            drawThread.join();
        } catch (InterruptedException e) {
        }
        drawThread = null;
        System.gc();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        landscape = width > height;
        // Surfaces of at most 563,200 pixels, such as 720 × 720, use the low_ frames; 1080 × 1920
        // uses the full set.
        if (width * height <= 563200) {
            imagePrefix = "low_cockroaches_";
        } else {
            imagePrefix = "cockroaches_";
        }
    }

    public void setTimer(int timerMode, int timerSeconds){
        this.timerMode = timerMode;
        this.timerSeconds = timerSeconds;
    }


    public void surfaceCreated(SurfaceHolder holder) {
        long now = System.currentTimeMillis();
        startTime = now;

        // Mode 1 waits 10 s, mode 2 waits timerSeconds, and any other mode starts at once; e.g.
        // mode 2 with 5 gives now + 5000 ms.
        if(timerMode == 1){
            startTime = now + 10000;
        } else if(timerMode == 2){
            startTime = now + timerSeconds * 1000;
        }

        drawThread = new DrawThread();
        drawThread.setRunning(true);
        drawThread.start();

    }

    /**
     * Only clears the flag; the loop ends after its current pass, and nothing waits for the
     * thread.
     */
    public void stopDrawing(){
        if(drawThread != null) {
            drawThread.setRunning(false);
        }
    }


    public class DrawThread extends Thread {

        /**
         * volatile so a flag cleared from another thread is seen by the loop.
         */
        private volatile boolean running = false;

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void run() {
            // There is no sleep; the frame index in draw comes from elapsed time, so loop speed
            // does not change animation speed.
            while (running) {
                Canvas canvas = null;
                try {

                    canvas = holder.lockCanvas(null);
                    if(canvas != null) {
                        synchronized (holder) {
                            draw(canvas);
                        }
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
