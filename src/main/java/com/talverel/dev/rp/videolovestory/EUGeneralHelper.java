/*
 * Process-wide settings held in public static, non-final fields, so any class can read them
 * without an instance and a write is seen everywhere at once.
 */
package com.talverel.dev.rp.videolovestory;

/**
 * App-wide ad, billing and notification settings. The first nine fields are filled by BaseActivity
 * from the native library when the app starts.
 */
public class EUGeneralHelper {
    /**
     * These ids and keys are plain mutable fields, so code that reads them before they are
     * assigned sees their initial value.
     */
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String In_App_Public_Key = "";
    public static String fire_base_key = "";
    public static String ad_mob_native_banner_ad_id = "";

    // In-app product that removes ads.
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    // Asset path of the font used by the dialogs.
    public static String roboto_font_path = "fonts/roboto.ttf";

    // Texts of the daily notifications.
    public static String fire_base_morning_message = "Good morning! Turn your favourite photos into a love story video today.";
    public static String fire_base_evening_message = "Good evening! Make a lovely video card for someone special tonight.";
}
