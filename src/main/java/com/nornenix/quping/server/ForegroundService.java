/*
 * Foreground service that keeps a minimal notification up and listens for the screen turning off;
 * on each such broadcast it opens LockScreenActivity when the stored switch is on and a
 * lock-screen file path is stored. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the service.
 */
package com.nornenix.quping.server;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nornenix.quping.R;
import com.nornenix.quping.activity.LockScreenActivity;
import com.nornenix.quping.utils.SPMethodUtils;

/**
 * Keeps the app running in the foreground; while lock-screen mode is on and a lock-screen
 * video is stored, it shows LockScreenActivity whenever the screen goes off.
 */
public class ForegroundService extends Service {

    private static final String CHANNEL_ID = "foreground";

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both settings are read on every broadcast, so a change made in SettingActivity takes
            // effect at the next screen-off without restarting the service.
            if (SPMethodUtils.isLockScreenOn(context) && !TextUtils.isEmpty(SPMethodUtils.getLockScreenFilePath(context, ""))) {
                // NEW_TASK is needed because the activity is started from a service, which has no
                // task of its own.
                startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O on; on older versions the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_main_menu_lock_screen)
                .setContentTitle(getString(R.string.app_name))
                .build());
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
