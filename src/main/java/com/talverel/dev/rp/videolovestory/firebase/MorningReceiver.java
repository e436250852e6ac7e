package com.talverel.dev.rp.videolovestory.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.EUGeneralHelper;
import com.talverel.dev.rp.videolovestory.MainActivity;
import com.talverel.dev.rp.videolovestory.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Runs when the morning alarm fires. It posts the notification unless ads are removed, then books
 * the next morning alarm at the configured time on the next day.
 */
public class MorningReceiver extends BroadcastReceiver {

    String title = "", message = "";
    Bitmap largeIcon;
    long triggerTime = 0;
    /**
     * This field is static, so it holds the context from the latest onReceive. sendNotification
     * reads it, so it must be set first.
     */
    private static Context mContext;

    String channelId;

    /**
     * Books the morning alarm at the configured time, today if it is still ahead, else tomorrow,
     * in place of mtime, and stores that time as the extra for the next delivery. Request code
     * 1234 matches MorningNotifyService and ReBootReceiver, so this replaces any morning alarm
     * already pending.
     */
    public static void SetAlarm(Context mContext, long mtime) {
        Calendar current_cal = Calendar.getInstance();
        current_cal.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        current_cal.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        current_cal.set(Calendar.SECOND, 0);
        current_cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        if (now.after(current_cal)) {
            current_cal.add(Calendar.DATE, 1);
        }
        mtime = current_cal.getTimeInMillis();

        Intent alarmIntent = new Intent(mContext, MorningReceiver.class);
        alarmIntent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, mtime);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        mContext,
                        1234,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mtime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, mtime, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, mtime, pendingIntent);
        }
        Log.e("Morning Alarm:", "Morning alarm start from receiver...");
    }

    /**
     * Formats in the default time zone and locale. A new formatter is made on each call because
     * SimpleDateFormat is not thread-safe.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    private int getNotificationIcon() {
        // From Lollipop, small icons are drawn as a white silhouette from the alpha channel, so a
        // separate status icon is used.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;
    }

    private void sendNotification(String messageBody, Bitmap bitmap) {
        // Shared with the evening notification, so on O and later one user setting governs both.
        channelId = "FCM Channel";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications regarding our app");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Creating a channel with an existing id keeps the user's importance and sound
            // choices. Only the name and description are updated.
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon = getNotificationIcon();

        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setSmallIcon(notificationIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is random in 0..999. A later notification that draws the same id replaces one
        // still on screen.
        notificationManager.notify(getRandomInteger(1000, 0), notificationBuilder.build());
    }

    public int getRandomInteger(int maximum, int minimum) {
        // The minimum is inclusive and the maximum exclusive: (1000, 0) gives 0..999. Note that
        // the maximum is the first argument.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Morning Receiver:", "Morning Receiver called!");

        mContext = context;

        //Notification
        title = context.getResources().getString(R.string.app_name);
        message = EUGeneralHelper.fire_base_morning_message.trim();

        // Errors are caught here so the next alarm below is still booked. Without the catch, one
        // failed notification would end the daily chain.
        try {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // FastSave must be initialised before getInstance is called.
            FastSave.init(mContext);
            // A missing key reads as false, so the notification is shown by default.
            Boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!removeAds)
                sendNotification(message, largeIcon);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Notification:", "Exception in Notification!");
        }

        //NEXT
        triggerTime = intent.getLongExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, System.currentTimeMillis());
        // The extra holds the time of the alarm that just fired, or the current time if it is
        // absent.
        Log.e("Morning Trigger Time 1:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));


        //NEXT ALARM
        triggerTime += TimeUnit.DAYS.toMillis(1);
        // A fixed 86,400,000 ms has been added. SetAlarm books from the configured time instead,
        // as this would drift after a late or stale time or across a daylight-saving change.
        Log.e("Morning Trigger Time 2:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));
        SetAlarm(mContext, triggerTime);
    }

}
