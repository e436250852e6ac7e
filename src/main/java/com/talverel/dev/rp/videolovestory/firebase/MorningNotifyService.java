/*
 * Books one daily broadcast alarm for the morning notification at the FireBaseHelper hour and
 * minute, aimed at MorningReceiver with the chosen time as an extra. The alarm is set each time
 * the service is created. The restart paths in onStartCommand, onTaskRemoved and onDestroy exist
 * to get it created again.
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

public class MorningNotifyService extends Service {

    public MorningNotifyService() {
    }

    @Override
    public void onCreate() {
        Log.e("Morning Service :: ", "Morning Service Start...");
        GenerateAlarm();
    }

    private void GenerateAlarm() {
        Calendar current_cal = Calendar.getInstance();
        current_cal.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        current_cal.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        current_cal.set(Calendar.SECOND, 0);
        current_cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        // Example: with 09:30 configured and the time now 08:00, the alarm stays today; at 10:00
        // today's slot has passed and it moves to 09:30 tomorrow.
        if (now.after(current_cal)) {
            current_cal.add(Calendar.DATE, 1);
        }

        long trigger_time = current_cal.getTimeInMillis();

        Intent alarmIntent = new Intent(MorningNotifyService.this, MorningReceiver.class);
        alarmIntent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, trigger_time);

        // MorningReceiver and ReBootReceiver also use request code 1234 with the same target, so
        // they all refer to one morning alarm.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        MorningNotifyService.this,
                        1234,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Dropping any pending morning alarm first means a service restart leaves exactly one
        // booked.
        manager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, current_cal.getTimeInMillis(), pendingIntent);
        }
        Log.e("Morning Alarm:", "Morning alarm start...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which reruns
        // onCreate and so books the alarm again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the user removes the app's task; starting the service again keeps the alarm
        // booking path alive.
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "Morning Task Removed...");
        Intent restartIntent = new Intent(this, MorningNotifyService.class);
        startService(restartIntent);
    }

    @Override
    public void onDestroy() {
        Log.e("Morning Service :: ", "Morning Service destroyed...");
        Intent restartIntent = new Intent();
        restartIntent.setAction("NeverKill");
        sendBroadcast(restartIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
