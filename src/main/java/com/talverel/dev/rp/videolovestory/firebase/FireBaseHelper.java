/*
 * Holds the shared notification times on a 24-hour clock, 09:30 and 20:00, and the intent extra
 * keys that carry each alarm's time.
 */
package com.talverel.dev.rp.videolovestory.firebase;

import android.app.Application;

public class FireBaseHelper extends Application {

    public static int morning_alarm_hour = 9, morning_alarm_minute = 30;
    public static int evening_alarm_hour = 20, evening_alarm_minute = 0;

    public static String KEY_MORNING_TRIGGER_TIME = "morning_trigger_time";
    public static String KEY_EVENING_TRIGGER_TIME = "evening_trigger_time";

}
