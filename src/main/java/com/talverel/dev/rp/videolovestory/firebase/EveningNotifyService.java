/*
 * Books one daily broadcast alarm for the evening notification at the FireBaseHelper hour and
 * minute, aimed at EveningReceiver with the chosen time as an extra. The booking happens only in
 * onCreate. START_STICKY and the self-restart in onTaskRemoved bring the service back, so onCreate
 * books again. onDestroy broadcasts a NeverKill action for whichever receiver handles it.
 */
package com.talverel.dev.rp.videolovestory.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class EveningNotifyService extends Service {

    public EveningNotifyService() {
    }

    @Override
    public void onCreate() {
        Log.e("Evening Service :: ", "Evening Service Start...");
        // Booking sits in onCreate, not onStartCommand, so calling startService on a service that
        // is already running does not rebook.
        GenerateAlarm();
    }

    private void GenerateAlarm() {
        Calendar current_cal = Calendar.getInstance();
        current_cal.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        current_cal.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        current_cal.set(Calendar.SECOND, 0);
        current_cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        // Example: with 20:00 configured and the time now 21:15, today's 20:00 has passed, so the
        // alarm moves to 20:00 tomorrow; at 19:00 it stays today.
        if (now.after(current_cal)) {
            current_cal.add(Calendar.DATE, 1);
        }

        long trigger_time = current_cal.getTimeInMillis();

        Intent alarmIntent = new Intent(EveningNotifyService.this, EveningReceiver.class);
        alarmIntent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, trigger_time);

        // EveningReceiver and ReBootReceiver also use request code 5678 with the same target, so
        // all three address one alarm, and FLAG_UPDATE_CURRENT swaps in the new extra.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        EveningNotifyService.this,
                        5678,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pendingIntent);
        // From Marshmallow this call still fires during Doze. From KitKat, plain set is inexact,
        // hence setExact. Older versions use RTC, which does not wake the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, current_cal.getTimeInMillis(), pendingIntent);
        }
        Log.e("Evening Alarm:", "Evening alarm start...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "Evening Task Removed...");
        Intent restartIntent = new Intent(this, EveningNotifyService.class);
        startService(restartIntent);
    }

    @Override
    public void onDestroy() {
        Log.e("Evening Service :: ", "Evening Service destroyed...");
        Intent restartIntent = new Intent();
        restartIntent.setAction("NeverKill");
        sendBroadcast(restartIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
