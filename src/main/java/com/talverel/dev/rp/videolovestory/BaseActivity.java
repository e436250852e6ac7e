/*
 * Application-wide singleton that holds shared editing state for the video pipeline (selected
 * theme, image paths, per-image duration, chosen music, progress listener) and runs startup work.
 * On process start, onCreate records the instance, initializes Mobile Ads and FastSave, splits a
 * string from a native library into nine fields copied into EUGeneralHelper, stores whether the
 * installer is the Play Store, then checks FFmpeg support and runs its version command. Other
 * components reach this state through getInstance(), which returns null until onCreate has run.
 */
package com.talverel.dev.rp.videolovestory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.talverel.dev.rp.videolovestory.classes.MusicData;
import com.talverel.dev.rp.videolovestory.classes.OnProgressReceiver;
import com.talverel.dev.rp.videolovestory.utils.THEMES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

@SuppressWarnings("WeakerAccess")
public class BaseActivity extends MultiDexApplication {

    public static int VIDEO_HEIGHT, VIDEO_WIDTH;
    private static BaseActivity instance;
    public static boolean isBreak = false;
    public boolean isEditModeEnable = false;
    public THEMES selectedTheme = THEMES.CIRCLE_RIGHT_BOTTOM;
    public ArrayList<String> videoImages = new ArrayList<>();
    /**
     * Duration value returned by getSecond; starts at 2 until setSecond changes it.
     */
    private float second = 2;
    public boolean isFromSdCardAudio = false;
    public int min_pos = Integer.MAX_VALUE;
    private MusicData musicData;

    static {
        // Runs when the class is initialized, so the native method StringADMobCode is bound before
        // onCreate calls it; if the library is absent, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against each running service; passing
        // Integer.MAX_VALUE requests the list without a practical cap.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public native String StringADMobCode();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so classes in secondary dex files can
        // load before onCreate.
        MultiDex.install(this);
    }

    private void loadFFMPEGBinary() {
        // Any exception from getInstance or isSupported is logged and swallowed, so app startup
        // continues without FFmpeg.
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(this);
            if (ffmpeg.isSupported()) {
                versionFFmpeg();
            } else {
                Log.e("FFMPEG :", "ffmpeg not supported!");
            }
        } catch (Exception e) {
            Log.d("TAG", "Exception no controlada : " + e);
        }
    }

    public String getCurrentTheme() {
        // Falls back to CIRCLE_RIGHT_BOTTOM when no theme has been saved yet.
        return getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", THEMES.CIRCLE_RIGHT_BOTTOM.toString());
    }

    public void setCurrentTheme(String theme) {
        SharedPreferences settings = getSharedPreferences("theme", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("current_theme", theme);
        // commit writes synchronously on the calling thread and returns only after the preference
        // is stored.
        editor.commit();
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        // Resetting the flag here means a caller marking audio as coming from the SD card must set
        // isFromSdCardAudio after this call, not before.
        isFromSdCardAudio = false;
        this.musicData = musicData;
    }

    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ad_mob_app_id));

        // Must run before the FastSave.getInstance() call further down, which stores the installer
        // result.
        FastSave.init(getApplicationContext());

        // The native string must split on "::" into at least nine parts in this fixed order; fewer
        // parts throw ArrayIndexOutOfBoundsException and abort onCreate.
        String[] items = StringADMobCode().split("::");

        EUGeneralHelper.ad_mob_pub_id = items[0];
        EUGeneralHelper.ad_mob_app_id = items[1];
        EUGeneralHelper.ad_mob_banner_id = items[2];
        EUGeneralHelper.ad_mob_interstitial_ad_id = items[3];
        EUGeneralHelper.ad_mob_native_ad_id = items[4];
        EUGeneralHelper.MERCHANT_ID = items[5];
        EUGeneralHelper.In_App_Public_Key = items[6];
        EUGeneralHelper.fire_base_key = items[7];
        EUGeneralHelper.ad_mob_native_banner_ad_id = items[8];

        boolean isInstallerID = verifyInstallerId(getApplicationContext());

        Log.e("Play Store :", String.valueOf("App Install from PlayStore: " + isInstallerID));


        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", isInstallerID);

        loadFFMPEGBinary();
    }

    private void versionFFmpeg() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        String[] command = {"-version"};
        // Runs the -version command as a probe; each output message is logged through onProgress
        // and the final output through onSuccess.
        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

            @Override
            public void onProgress(String message) {
                Log.d("VideoActivity", message);
            }

            @Override
            public void onSuccess(String message) {
                Log.d("VideoActivity", message);
            }
        });
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {

        this.second = second;
    }

    public void initArray() {


        // Replaces the list instead of clearing it, so any reference still held to the old list
        // keeps its entries.
        videoImages = new ArrayList<>();

    }

    private OnProgressReceiver onProgressReceiver;

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    /**
     * Stored on the singleton so components that start work and those that report progress can
     * share one listener; it may be null until set.
     */
    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

}
