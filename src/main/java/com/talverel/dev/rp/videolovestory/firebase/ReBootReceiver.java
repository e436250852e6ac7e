/*
 * Rebooks the morning and evening alarms once the device finishes booting, because AlarmManager
 * alarms are cleared on reboot. Both helpers repeat the booking rule of the notify services: the
 * configured FireBaseHelper time today, or tomorrow if it has passed, stored as the receiver's
 * extra. They use request codes 1234 and 5678, as MorningReceiver and EveningReceiver do, so a
 * booking here replaces any matching alarm rather than adding a second. The two calls are
 * independent, so their order does not matter.
 */
package com.talverel.dev.rp.videolovestory.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive before either helper runs, since both helpers read it to build intents and
     * fetch AlarmManager.
     */
    Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only the boot-completed action triggers rebooking; any other action delivered here does
        // nothing.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            MorningAlarm();
            EveningAlarm();
        }
    }

    private void EveningAlarm() {
        Calendar current_cal = Calendar.getInstance();
        current_cal.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        current_cal.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        current_cal.set(Calendar.SECOND, 0);
        current_cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        // Example: booting at 22:00 puts the 20:00 evening alarm on the next day, while booting at
        // 07:00 keeps the 09:30 morning alarm today.
        if (now.after(current_cal)) {
            current_cal.add(Calendar.DATE, 1);
        }

        long trigger_time = current_cal.getTimeInMillis();

        Intent alarmIntent = new Intent(context, EveningReceiver.class);
        alarmIntent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, trigger_time);

        // No cancel precedes this. FLAG_UPDATE_CURRENT with the shared request code reuses one
        // PendingIntent, and setting it again replaces that intent's alarm.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        5678,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Same API split as the services: exact and still firing in Doze from Marshmallow, exact
        // from KitKat, and plain non-waking RTC before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, current_cal.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, current_cal.getTimeInMillis(), pendingIntent);
        }
    }

    private void MorningAlarm() {
        Calendar current_cal = Calendar.getInstance();
        current_cal.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        current_cal.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        current_cal.set(Calendar.SECOND, 0);
        current_cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        if (now.after(current_cal)) {
            current_cal.add(Calendar.DATE, 1);
        }

        long trigger_time = current_cal.getTimeInMillis();

        Intent alarmIntent = new Intent(context, MorningReceiver.class);
        alarmIntent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, trigger_time);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        1234,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger_time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, trigger_time, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, trigger_time, pendingIntent);
        }
    }
}
