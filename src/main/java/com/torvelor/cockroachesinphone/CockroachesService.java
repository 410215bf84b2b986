/*
 * Runs as a foreground service that keeps a full-screen, untouchable overlay holding a
 * FieldSurfaceView above other apps. onStartCommand copies intent extras into the settings fields
 * and posts a start (1) or stop (0) message to a handler on a shared background thread. A start
 * posts the foreground notification and then adds the overlay, while a stop, like onDestroy, runs
 * cleanUp. The overlay reference and the looper are static, so a new service instance can tear
 * down an overlay that an earlier one created, or skip adding a second one. The settings must be
 * read before the start message is handled, because showOverlay passes them to the view.
 */
package com.torvelor.cockroachesinphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
public class CockroachesService extends Service {

    /**
     * Static, so it is shared across service instances. Null means no overlay is on screen;
     * showOverlay and cleanUp both test it.
     */
    private static RelativeLayout overlayView = null;

    /**
     * Static, like overlayView: every service instance queues on the same handler thread, so an
     * old instance's teardown runs before a new instance's start.
     */
    private static Looper looper;
    /**
     * Created for each instance in onCreate but bound to the shared looper, so start and stop work
     * runs off the main thread one message at a time.
     */
    private ServiceHandler handler;

    FieldSurfaceView surfaceView;
    Notification notification = null;

    /**
     * Defaults used until a start command carries extras; readSettings overwrites them.
     */
    private int delayIndex = 1;
    private int delayTime = 5;
    private boolean hideIcon = false;
    private boolean stopService = false;
    private int antsSize = 0;
    private boolean antsSound = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first instance in the process creates the thread; later instances reuse its
        // looper, so the thread outlives any one instance.
        if (looper == null) {
            HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_DEFAULT);
            thread.start();

            // Get the HandlerThread's Looper and use it for our Handler
            looper = thread.getLooper();
        }
        handler = new ServiceHandler(looper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
    	DebugLog.log("Service: onDestroy()");
        // Posts a stop message instead of cleaning up here, so removal runs on the handler thread
        // after any start messages already queued.
        handler.sendEmptyMessage(0);
        super.onDestroy();
    }

    /**
     * Stops the drawing thread, empties and detaches the overlay, and clears the static reference
     * so a later start can show a fresh overlay. The foreground notification is dropped whether or
     * not an overlay existed.
     */
    public synchronized void cleanUp(){
    	DebugLog.log("Service: cleanUp() Do we need to clean? " + (overlayView != null));

        if (overlayView != null) {
            // Looked up again because this instance may not be the one that created the overlay.
            surfaceView = overlayView.findViewById(R.id.view_Scan);

            DebugLog.log("Service: cleanUp() surfaceView == null " + (surfaceView == null));

            if (surfaceView != null) {
                // stopDrawing only clears the drawing thread's flag; it does not wait for the
                // thread to end.
                surfaceView.stopDrawing();
            }
            overlayView.removeAllViews();

            //Remove the window
            
			try{
                final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.removeView(overlayView);
                DebugLog.log("Service: cleanUp() removed overlayView from screen");
			}catch(Exception e){
				DebugLog.log("Service: cleanUp() error removing overlayView from screen:" + e.getMessage());
				overlayView = null;
			}

			overlayView = null;
        }
        // Passing true also removes the notification posted by startForegroundNotification.
        stopForeground(true);
    }

    /**
     * Each missing key falls back to the default given here. A missing cockroaches_sound key
     * yields true, unlike the field's initial false.
     */
    private void readSettings(Bundle data){
        delayIndex = data.getInt("bundle.delay.index", 1);
        delayTime = data.getInt("bundle.delay.time", 5);
        hideIcon = data.getBoolean("bundle.hide.icon", false);
        antsSize = data.getInt("bundle.cockroaches_size", 0);
        stopService = data.getBoolean("bundle.stop_service", false);
        antsSound = data.getBoolean("bundle.cockroaches_sound", true);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Bundle data;
    	// A sticky restart delivers a null intent, and an intent may have no extras; in both cases
    	// the settings from the previous command stay in place.
    	if((intent != null) && ((data = intent.getExtras()) != null)) {
    		readSettings(data);
    	}

    	DebugLog.log("Service: onStartCommand() stopService=" + stopService);
    	// When stop_service is true, a stop is posted and the system is told not to recreate the
    	// service. Otherwise a start is posted, and START_STICKY lets the system restart the
    	// service after it is killed.
    	if(stopService){
    		DebugLog.log("Service: onStartCommand() send stop message result=" + handler.sendEmptyMessage(0));
    		return START_NOT_STICKY;
    	} else {
    		DebugLog.log("Service: onStartCommand() send start message result=" + handler.sendEmptyMessage(1));
    		return START_STICKY;
    	}
    }

    @SuppressWarnings("deprecation")
	private void startForegroundNotification(){
        // Skipped while an overlay is showing, so repeated start commands do not rebuild the
        // notification.
        if (overlayView == null) {
            // Channels exist only from Android O on; older versions ignore the id passed to the
            // builder.
            String channelId = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ? "miscellaneous" : createNotificationChannel();

	        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
	        			.setSmallIcon(hideIcon ? R.drawable.transparent_icon : notificationIcon())
	        			.setContentTitle(getResources().getString(R.string.app_name))
	        			.setContentText(getResources().getString(R.string.notification_msg));

	        // Tapping the notification opens LoadingActivity with the removeAnimal extra set.
	        // SINGLE_TOP reuses an instance already on top, and FLAG_UPDATE_CURRENT replaces the
	        // extras of an existing pending intent with request code 0.
	        Intent notificationIntent = new Intent(this, LoadingActivity.class);
	        notificationIntent.setAction("fix_cockroaches");
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        notificationIntent.putExtra("torvelor.cockroachesinphone.loading.removeAnimal", true);

	        PendingIntent pendingNotificationIntent = PendingIntent.getActivity( this,0,
	                notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	        builder.setContentIntent(pendingNotificationIntent);

	        builder.setOngoing(true);
	        notification = builder.build();
	        notification.flags|=(Notification.FLAG_FOREGROUND_SERVICE);

	        // startForeground needs a non-zero id; the same id is reused on every start.
	        final int notificationId = 128;
	        startForeground(notificationId, notification);
	        DebugLog.log("Starting notification="+notificationId);
        }
    }

    private String createNotificationChannel(){
        // Re-creating a channel with the same id and values does nothing, so this can run on each
        // start.
        NotificationChannel notificationChannel = new NotificationChannel("animal_channel", "Cockroaches Channel", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.createNotificationChannel(notificationChannel);

        return notificationChannel.getId();
    }

    private int notificationIcon(){
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ? R.drawable.icon_notification : R.mipmap.ic_launcher;
    }

    @SuppressWarnings("deprecation")
    private synchronized void showOverlay(){
        if(overlayView == null){
            int overlay_type;
            // Apps may use only TYPE_APPLICATION_OVERLAY from Android O on; older versions get the
            // system overlay type.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                overlay_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                overlay_type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                        overlay_type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
            // Follows the orientation of the activity beneath instead of forcing one.
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the window manager becomes its host.
            overlayView = (RelativeLayout) inflater.inflate(R.layout.activity_cockroaches, null);

            surfaceView = overlayView.findViewById(R.id.view_Scan);
            surfaceView.setTimer(delayIndex, delayTime);
            surfaceView.setSound(antsSound);
            surfaceView.setAntsSize(antsSize);

            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(overlayView, params);
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugLog.log("Service: handleMessage() msg=" + msg + " (" + (msg.what == 1 ? "start job" : "stop service"));

            // A what of 1 means start, with the notification first and then the overlay; any other
            // value tears down.
            if (msg.what == 1){
            	startForegroundNotification();
            	showOverlay();
            } else {
                cleanUp();
            }
        }
    }
}
