/*
 * Tests the daily reminder chain. MainActivity starts the morning and evening services, and the
 * services book exact wake-up alarms. Each receiver posts a notification and books the next day,
 * and ReBootReceiver books both alarms again after boot. The time of day is set by moving the
 * default time zone, not the clock, and localTime computes each expected trigger in that same
 * zone. The alarm hours are static FireBaseHelper fields set in setUp, and the zone is restored
 * after each test.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.firebase.EveningNotifyService;
import com.talverel.dev.rp.videolovestory.firebase.EveningReceiver;
import com.talverel.dev.rp.videolovestory.firebase.FireBaseHelper;
import com.talverel.dev.rp.videolovestory.firebase.MorningNotifyService;
import com.talverel.dev.rp.videolovestory.firebase.MorningReceiver;
import com.talverel.dev.rp.videolovestory.firebase.ReBootReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Job 5: the daily morning (9:30) and evening (20:00) notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * One day in milliseconds (86,400,000), used to fold the zone offset in setLocalTime.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Read when the test object is built, before setLocalTime changes the default zone. tearDown
     * puts it back so that later tests see the original zone.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The receivers and services read REMOVE_ADS through FastSave, and false lets them post
        // notifications.
        FastSave.init(app);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Set here because every expected trigger below assumes 9:30 and 20:00.
        FireBaseHelper.morning_alarm_hour = 9;
        FireBaseHelper.morning_alarm_minute = 30;
        FireBaseHelper.evening_alarm_hour = 20;
        FireBaseHelper.evening_alarm_minute = 0;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void homeStartsServicesThatBookBothAlarms() {
        setLocalTime(21, 0); // both times have passed today
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        // Opening home enables the boot receiver, so the alarms can be booked again after a
        // restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ReBootReceiver.class)));
        // Nothing starts the requested services automatically here, so the ones home asked for are
        // created and started by hand.
        startServicesSentBy(home);

        // Both times have passed today, so each alarm is booked for tomorrow, daysLater 1.
        assertBooked(2);
        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 1));
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 1));
    }

    @Test
    public void firedAlarmsPostNotificationsAndBookNextDay() throws Exception {
        setLocalTime(6, 0); // both today
        // Created at 6:00, the services book today's 9:30 and 20:00 alarms. These are the alarms
        // fired after the clock moves to 21:00.
        Robolectric.buildService(MorningNotifyService.class, new Intent(app, MorningNotifyService.class)).create();
        Robolectric.buildService(EveningNotifyService.class, new Intent(app, EveningNotifyService.class)).create();
        setLocalTime(21, 0); // both have come: the receivers book 9:30 and 20:00 tomorrow
        fire(alarmFor(MorningReceiver.class));
        fire(alarmFor(EveningReceiver.class));

        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, posted.size());
        List<String> texts = new ArrayList<>();
        for (Notification n : posted) {
            assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // The posted texts must equal the helper's messages with surrounding spaces trimmed.
        assertTrue(texts.contains(EUGeneralHelper.fire_base_morning_message.trim()));
        assertTrue(texts.contains(EUGeneralHelper.fire_base_evening_message.trim()));
        // There are still two alarms, now for tomorrow: each receiver's booking replaced its own
        // alarm rather than adding another.
        assertBooked(2);
        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 1));
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 1));

        posted.get(0).contentIntent.send(); // the user taps one
        // The tap opens home through the application context.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedAdsPostNothingButKeepTheDailyChain() {
        // With ads removed the receivers post nothing but still book tomorrow. The morning intent
        // carries no trigger time and is still booked for 9:30 tomorrow.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        setLocalTime(21, 0);
        new EveningReceiver().onReceive(app, new Intent(app, EveningReceiver.class)
                .putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, localTime(20, 0, 0)));
        new MorningReceiver().onReceive(app, new Intent(app, MorningReceiver.class)); // no trigger time

        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 1));
        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 1));

        // Home starts no notification service when ads have been removed.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void nextAlarmsKeepTheirClockTimeAcrossADaylightSavingChange() {
        // Tomorrow's date is read in the current test zone before that zone is replaced.
        setLocalTime(21, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // In SimpleTimeZone a day-of-week of 0 makes the day of month exact. For example, if
        // tomorrow is 14 March (month index 2), DST starts at 02:00 on 14 March and ends on 1
        // September (index 8). The raw offset is kept, so today's 21:00 is unchanged.
        int month = tomorrow.get(Calendar.MONTH), twoHours = (int) TimeUnit.HOURS.toMillis(2);
        // clocks go an hour forward at 2:00 tomorrow (and back on the 1st, six months later)
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "dst", month,
                tomorrow.get(Calendar.DAY_OF_MONTH), 0, twoHours, (month + 6) % 12, 1, 0, twoHours));
        // Both receivers get today's trigger time. Today's 9:30 to tomorrow's 9:30 is only 23
        // hours, so adding a fixed day would land at 10:30. The expected values come from
        // Calendar, which keeps the clock time.
        new MorningReceiver().onReceive(app, new Intent(app, MorningReceiver.class)
                .putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, localTime(9, 30, 0)));
        new EveningReceiver().onReceive(app, new Intent(app, EveningReceiver.class)
                .putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, localTime(20, 0, 0)));

        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 1));
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 1));
    }

    @Test
    public void bootCompletedRebooksBothAlarms() {
        setLocalTime(8, 0);
        // A package-replaced broadcast books nothing; only boot completion books both alarms, and
        // at 8:00 both are still due today.
        new ReBootReceiver().onReceive(app, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertBooked(0);
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertBooked(2);
        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 0));
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 0));

        setLocalTime(21, 0); // the services and a second boot replace both, now for tomorrow
        Robolectric.buildService(MorningNotifyService.class, new Intent(app, MorningNotifyService.class)).create();
        Robolectric.buildService(EveningNotifyService.class, new Intent(app, EveningNotifyService.class)).create();
        // Booking an alarm that already exists replaces it, so the count stays at two after the
        // services run and after the second boot.
        assertBooked(2);
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertBooked(2);
        assertAlarm(alarmFor(MorningReceiver.class), localTime(9, 30, 1));
        assertAlarm(alarmFor(EveningReceiver.class), localTime(20, 0, 1));
    }

    @Test
    public void neverKillFromAStoppedServiceRestartsBoth() {
        // The evening service is destroyed right after creation, then the looper idles, which must
        // lead to both services being started again at application level.
        Robolectric.buildService(EveningNotifyService.class, new Intent(app, EveningNotifyService.class))
                .create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MorningNotifyService.class.getName()));
        assertTrue(started.toString(), started.contains(EveningNotifyService.class.getName()));
    }

    /** Starts each service the activity asked for, as the system does. */
    private void startServicesSentBy(MainActivity home) {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(home).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(MorningNotifyService.class.getName())) {
                Robolectric.buildService(MorningNotifyService.class, i).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(EveningNotifyService.class, i).create().startCommand(0, 1);
            }
        }
        assertEquals(2, started.size());
        assertTrue(started.contains(MorningNotifyService.class.getName()));
        assertTrue(started.contains(EveningNotifyService.class.getName()));
    }

    /** Moves the device's time zone so that the local time of day now is hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        // now % DAY is the UTC time of day, seconds included, so the offset moves local time to
        // exactly hour:minute:00. The offset is then folded into ±12 h. For example, at 20:00 UTC
        // a request for 6:00 gives -14 h, folded to +10 h, which makes it 6:00 tomorrow locally.
        long now = System.currentTimeMillis();
        long offset = TimeUnit.MINUTES.toMillis(hour * 60 + minute) - now % DAY;
        if (offset > DAY / 2) offset -= DAY;
        if (offset < -DAY / 2) offset += DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static long localTime(int hour, int minute, int daysLater) {
        // Starts from today's date in the default zone. Adding days through Calendar.DATE keeps
        // the clock time across a daylight-saving change, whereas adding DAY milliseconds would
        // not.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, daysLater);
        return c.getTimeInMillis();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void assertBooked(int count) {
        // Counts every alarm booked through this AlarmManager.
        assertEquals(count, shadowOf(alarms).getScheduledAlarms().size());
    }

    private ScheduledAlarm alarmFor(Class<?> receiver) {
        // Matches on the receiver class that the alarm's PendingIntent targets, and fails if none
        // is booked.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent target = shadowOf(a.operation).getSavedIntent();
            if (target.getComponent().getClassName().equals(receiver.getName())) return a;
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** The alarm wakes the device, is exact, due at the time and carries that time for the receiver. */
    private static void assertAlarm(ScheduledAlarm alarm, long expected) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(expected, alarm.getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        // Morning and evening alarms carry the time under different keys. The default of 0 makes a
        // missing extra fail.
        String key = target.getComponent().getClassName().equals(MorningReceiver.class.getName())
                ? FireBaseHelper.KEY_MORNING_TRIGGER_TIME : FireBaseHelper.KEY_EVENING_TRIGGER_TIME;
        assertEquals(expected, target.getLongExtra(key, 0));
    }

    /** The system fires the alarm: its PendingIntent's broadcast reaches the receiver. */
    private void fire(ScheduledAlarm alarm) {
        // fireAlarm sends the PendingIntent, and idling the looper delivers the broadcast to the
        // receiver.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
