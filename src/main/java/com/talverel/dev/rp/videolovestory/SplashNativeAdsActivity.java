/*
 * Runs a splash screen that first asks the Consent SDK whether the request comes from the EEA or
 * an unknown location, then picks one of two layouts and flows. Outside that region, or when the
 * lookup fails, it may load an interstitial and a native ad, runs a 7-second countdown and lets
 * the Continue area show the interstitial or open MainActivity. Inside it, setView checks owned
 * purchases, then after 5 seconds skips ads, asks for consent in a dialog, or loads an
 * interstitial with a 15-second timeout. FastSave flags REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS,
 * ADS_CONSENT_SET and GOOGLE_PLAY_STORE_USER_ONLY steer the branches and ad requests, and
 * waitingForAd settles whether a late ad or the timeout moves on.
 */
package com.talverel.dev.rp.videolovestory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SplashNativeAdsActivity extends Activity implements PurchasesUpdatedListener {

    String logTag = "SplashNativeAdsActivity :";
    /**
     * True only while LoadAd_WithOut_Native waits for its interstitial; HomeScreen,
     * HomeScreenWithoutFinish and onAdLoaded clear it, so whichever of the timeout, the failure
     * delay or the load acts first wins and the later ones find it false and do nothing.
     */
    boolean waitingForAd = false;
    private InterstitialAd interstitialAd;
    AdRequest interstitialAdRequest;
    AdRequest nativeAdRequest;
    RelativeLayout withNativeAdLayout, withoutNativeAdLayout;
    RelativeLayout adLayout, actionLayout;
    UnifiedNativeAd nativeAd;

    /**
     * Static handle to the running splash, set in SplashScreen_With_AD_Finish and cleared in
     * onDestroy only while it still points to this instance.
     */
    public static Activity activity;
    public String appName, desc_data, care_data, ask_continue_data, learn_more;
    LottieAnimationView progressAnimation;
    TextView messageText;
    CountDownTimer countDownTimer;

    /**
     * Set by the billing setup callback in setView and read by that method's 5-second runnable; if
     * setup has not answered by then it still holds its initial false.
     */
    boolean removeAdsPurchased = false;
    /**
     * Incremented once per onTick of the 7-second countdown.
     */
    int tickCount = 0;
    /**
     * Created only in setView, so the remove-ads option of the consent dialog and the purchase
     * helpers need setView to have run; on the non-EEA path it stays null.
     */
    private BillingClient mBillingClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_native_ad);
        withNativeAdLayout = (RelativeLayout)findViewById(R.id.rel_with_native_ad);
        withoutNativeAdLayout = (RelativeLayout)findViewById(R.id.rel_without_native_ad);
        withNativeAdLayout.setVisibility(View.GONE);
        withoutNativeAdLayout.setVisibility(View.GONE);
        new Check_DoConsent_Operation().execute("");
    }

    // Starts the consent check from a background task.
    private class Check_DoConsent_Operation extends AsyncTask<String, Void, String> {

        /**
         * Called from doInBackground on the AsyncTask worker; Check_DoConsent hands the work to
         * requestConsentInfoUpdate with a listener, so the outcome arrives through that listener,
         * not through the null returned here.
         */
        protected String runConsentCheck(String... strings) {
            Check_DoConsent();
            return null;
        }

        protected void onConsentProgress(Void... values) {}

        protected void onConsentResult(String msg) { }

        /**
         * The overrides below just forward to the helpers above; the progress and result helpers
         * do nothing.
         */
        @Override
        protected String doInBackground(String... strings) {
            return runConsentCheck(strings);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onConsentProgress(values);
        }

        @Override
        protected void onPostExecute(String string) {
            onConsentResult(string);
        }

        @Override
        protected void onPreExecute() { }

    }

    private void HideViews() {
        // Looks the ad container up on each call and hides it; used when ads are removed, the
        // device is offline, or the GOOGLE_PLAY_STORE_USER_ONLY flag is false.
        adLayout = (RelativeLayout)findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void AdsProcess() {
        // The flag defaults to false, so with no saved value the ad area is hidden and no
        // interstitial is loaded, which makes a Continue tap fall through to NextScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAd_With_Native();
        } else {
            HideViews();
        }
    }

    private void ContinueAdsProcess(){

        // The 15-second timeout is posted before the load starts; LoadAd_WithOut_Native sets
        // waitingForAd right after, which is in time because the flag is only checked when the
        // delay ends. If the ad has not shown by then, the user goes to MainActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingForAd) {
                    HomeScreen();
                }
            }
        }, 15000);

        LoadAd_WithOut_Native();
    }

    private void ContinueWithoutAdsProcess() {
        // Fixed 3-second pause, then MainActivity and finish, with no check of waitingForAd.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    private void AdMobConsent() {
        // Decision order is a stored REMOVE_ADS first, then connectivity, then AdsProcess; every
        // negative answer only hides the ad layout and leaves the countdown and Continue area to
        // move on.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void NextScreen() {
        // overridePendingTransition(0, 0) after startActivity and finish makes the switch to
        // MainActivity happen without an animation.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    private void HomeScreen() {
        // Clears waitingForAd before leaving so a pending timeout or a late onAdLoaded that checks
        // the flag does nothing.
        waitingForAd = false;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void HomeScreenWithoutFinish() {
        // Starts MainActivity but keeps the splash alive under the interstitial about to be shown;
        // the interstitial's onAdClosed then finishes the splash.
        waitingForAd = false;
        startActivity(new Intent(this, MainActivity.class));
    }

    private void SplashScreen_With_AD_Finish() {

        // Non-EEA path. Ads start loading first, then a 7000 ms timer with 1000 ms ticks keeps the
        // Continue area disabled and labelled Loading... until onFinish, giving the interstitial
        // about 7 seconds to load before a tap is possible.
        activity = this;
        AdMobConsent();

        progressAnimation = (LottieAnimationView)findViewById(R.id.progress_lottie);
        messageText = (TextView) findViewById(R.id.txt_msg);
        actionLayout = (RelativeLayout) findViewById(R.id.rel_action);
        countDownTimer = new CountDownTimer(7000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                messageText.setText("Loading...");
                actionLayout.setEnabled(false);
                tickCount = tickCount +1;
            }

            @Override
            public void onFinish() {
                // Hiding and pausing the animation and enabling the area happen together, so taps
                // on the still-disabled layout before this do not reach the click listener.
                messageText.setText("Continue");
                progressAnimation.setVisibility(View.GONE);
                progressAnimation.pauseAnimation();
                actionLayout.setEnabled(true);
            }
        }.start();

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REMOVE_ADS is read again at tap time, so a purchase saved meanwhile skips the
                // interstitial.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
            }
        });
    }

    private void ShowInterstitialAd() {
        // Only a loaded interstitial is shown, with MainActivity started first so it lies
        // underneath when the ad closes; a null or still-loading ad falls back to NextScreen.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            HomeScreenWithoutFinish();
            interstitialAd.show();
        } else {
            NextScreen();
        }
    }

    public void ShowAdMobConsentDialog(boolean cancelable) {
        // Uses typeface, appName, care_data, ask_continue_data, desc_data and learn_more, which
        // only setView fills. DoConsentProcess calls it with false, so back cannot dismiss it and
        // the user must pick one of the four options.
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        dialog.setCancelable(cancelable);
        TextView txt_appName = (TextView) dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = (TextView) dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_ask_continue = (TextView) dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = (TextView) dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txt_learn = (TextView) dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView txt_continue = (TextView) dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView txt_irrelevant = (TextView) dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView txt_removeads = (TextView) dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView txt_exit = (TextView) dialog.findViewById(R.id.eudialog_lbl_exit);

        txt_appName.setTypeface(typeface);
        txt_care.setTypeface(typeface);
        txt_ask_continue.setTypeface(typeface);
        txt_desc.setTypeface(typeface);
        txt_learn.setTypeface(typeface);
        txt_continue.setTypeface(typeface);
        txt_irrelevant.setTypeface(typeface);
        txt_removeads.setTypeface(typeface);
        txt_exit.setTypeface(typeface);

        RelativeLayout rel_continue = (RelativeLayout)dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = (RelativeLayout)dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = (RelativeLayout)dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = (RelativeLayout)dialog.findViewById(R.id.eudialog_rel_exit);

        txt_appName.setText(appName);
        txt_care.setText(care_data);
        txt_ask_continue.setText(ask_continue_data);
        txt_desc.setText(desc_data);
        txt_learn.setText(learn_more);

        // The personalized and non-personalized handlers differ only in the consent status and the
        // SHOW_NON_PERSONALIZE_ADS value; both clear REMOVE_ADS and set ADS_CONSENT_SET, so on
        // later starts setView's runnable skips the consent lookup.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EUGeneralClass.ShowSuccessToast(SplashNativeAdsActivity.this, "Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(SplashNativeAdsActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });

        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EUGeneralClass.ShowSuccessToast(SplashNativeAdsActivity.this, "Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(SplashNativeAdsActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });

        // Queries the single remove-ads product and launches the purchase flow for the matching
        // entry; the outcome comes back through onPurchasesUpdated, and a null list returns
        // without launching anything.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                List<String> skuList = new ArrayList<>();
                skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                if (skuDetailsList == null) {
                                    return;
                                }

                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                                        BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .build();
                                        int responseCode = mBillingClient.launchBillingFlow(SplashNativeAdsActivity.this, purchaseParams).getResponseCode();
                                    }
                                }
                            }
                        });
            }
        });

        rel_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                ExitApp();
            }
        });

        txt_learn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the privacy page in an external viewer through ACTION_VIEW; the dialog
                // stays open behind it.
                Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy_policy.html"));
                startActivity(webIntent);
            }
        });

        dialog.show();
    }

    private void DoConsentProcess() {
        // Second consent lookup, run from setView's runnable only when no choice is stored yet.
        // Inside the EEA it follows the returned status: personalized or non-personalized is saved
        // again to FastSave and ads continue, while UNKNOWN opens the dialog. Outside the EEA it
        // records EEA_USER as false and continues without touching the consent flags.
        String deviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hashedDeviceID = md5(deviceID).toUpperCase();
        String[] publisherIds = {EUGeneralHelper.ad_mob_pub_id};

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean inEEA = ConsentInformation.getInstance(SplashNativeAdsActivity.this).isRequestLocationInEeaOrUnknown();
                if (inEEA) {
                    Log.e(logTag, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    if(consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashNativeAdsActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            ContinueAdsProcess();
                        } else {
                            ContinueWithoutAdsProcess();
                        }

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(logTag, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashNativeAdsActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            ContinueAdsProcess();
                        } else {
                            ContinueWithoutAdsProcess();
                        }

                    } else if(consentStatus == ConsentStatus.UNKNOWN) {
                        // Once the dialog is open, no timeout is pending, so the splash waits for
                        // the user's choice.
                        Log.e(logTag, "User has neither granted nor declined consent!");
                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    Log.e(logTag, "User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", false);

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        ContinueAdsProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

                // On a failed lookup a stored REMOVE_ADS leads only to the 3-second skip;
                // otherwise the Play Store flag chooses between loading the interstitial and the
                // plain skip.
                Log.e("Consent Status :", "Status Failed :"+errorDescription);
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        ContinueAdsProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
    }

    private void Check_DoConsent() {
        // First lookup, which only picks the flow: an EEA or unknown location leads to the
        // without-native layout and setView, while a non-EEA answer and a failed request both lead
        // to the native-ad layout and SplashScreen_With_AD_Finish.
        String deviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        String[] publisherIds = {EUGeneralHelper.ad_mob_pub_id};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean inEEA = ConsentInformation.getInstance(SplashNativeAdsActivity.this).isRequestLocationInEeaOrUnknown();
                if (inEEA) {
                    withNativeAdLayout.setVisibility(View.GONE);
                    withoutNativeAdLayout.setVisibility(View.VISIBLE);
                    setView();
                } else {
                    withNativeAdLayout.setVisibility(View.VISIBLE);
                    withoutNativeAdLayout.setVisibility(View.GONE);
                    SplashScreen_With_AD_Finish();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                withNativeAdLayout.setVisibility(View.VISIBLE);
                withoutNativeAdLayout.setVisibility(View.GONE);
                SplashScreen_With_AD_Finish();
            }
        });
    }

    /**
     * Built from the font asset at EUGeneralHelper.roboto_font_path in setView and applied to each
     * text of the consent dialog.
     */
    Typeface typeface;
    /**
     * EEA path. It fills the dialog texts and typeface, connects a BillingClient whose setup
     * callback records whether an owned purchase passes isRemoveAdsPurchase, then waits 5 seconds
     * before choosing a branch.
     */
    private void setView() {
        appName = getApplicationContext().getString(R.string.app_name);
        desc_data = "You need to click 'yes, continue' to use this app else you can pay for ad free version.Without your consent you will not be able to use this app.";
        care_data = "We care about your privacy & data security.We keep this app free by showing ads.";
        ask_continue_data = "This app uses your data to serve you personalized ads.";
        learn_more = "Privacy & Policy\nHow App & our partners uses your data!";

        typeface = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Any owned remove-ads purchase sets the flag true and a list without one sets
                    // it false, while a null list or a thrown exception leaves the earlier value.
                    List<Purchase> ownedPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (ownedPurchases != null) {
                        boolean storePurchase = false;
                        for (Purchase ownedPurchase : ownedPurchases) {
                            if (isRemoveAdsPurchase(ownedPurchase)) {
                                storePurchase = true;
                            }
                        }
                        if (storePurchase == true){
                            removeAdsPurchased = true;
                        } else {
                            removeAdsPurchased = false;
                        }

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Runs as soon as startConnection is requested, before onBillingSetupFinished; any
        // remove-ads purchase it finds goes into REMOVE_ADS, which the runnable below also checks.
        queryPurchases();
        // Decide how to continue once the billing check has had time to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Example: online, no purchase and ADS_CONSENT_SET false lead to DoConsentProcess;
                // the same with ADS_CONSENT_SET true and GOOGLE_PLAY_STORE_USER_ONLY false lead to
                // the 3-second skip to MainActivity.
                if (removeAdsPurchased) {
                    Log.e("clean12345", "yes");
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                } else {
                    Log.e("clean12345", "no");
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ContinueWithoutAdsProcess();
                    } else {
                        if (EUGeneralClass.isOnline(SplashNativeAdsActivity.this)) {
                            if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                DoConsentProcess();
                            } else {
                                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                                    ContinueAdsProcess();
                                } else {
                                    ContinueWithoutAdsProcess();
                                }
                            }
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    }
                }
            }
        }, 5000);
    }

    private void ExitApp() {
        // Ends the whole process rather than just this activity: the task goes to the back and the
        // activity is finished before the process is killed.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Hex-encodes the MD5 digest of s's bytes in the platform default charset. Each byte is masked
     * with 0xFF to stop sign extension and padded to two digits: -1 becomes 255 and "ff", 10
     * becomes "a" then "0a", so the 16-byte digest gives 32 lowercase characters. Returns an empty
     * string if MD5 is unavailable; a null s throws NullPointerException.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Only an OK result with a non-null list grants the item through handlePurchase;
        // ITEM_ALREADY_OWNED saves REMOVE_ADS without navigating, a cancel only logs, and other
        // codes are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(logTag, "User Canceled" +  billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // A matching purchase is acknowledged, REMOVE_ADS is saved and the user reaches
        // MainActivity after 3 seconds; anything else, including a pending purchase, is ignored.
        if (isRemoveAdsPurchase(purchase)){
            acknowledgeIfNeeded(purchase);
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            ContinueWithoutAdsProcess();
        }
    }

    private boolean isRemoveAdsPurchase(Purchase purchase) {
        // Both the SKU and the PURCHASED state must match, so a PENDING purchase allowed by
        // enablePendingPurchases is not treated as owned.
        return EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(purchase.getSku())
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    private void acknowledgeIfNeeded(Purchase purchase) {
        // Already acknowledged purchases are skipped; the response is only logged, so a failed
        // acknowledgement leaves the REMOVE_ADS flag that callers save unchanged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.d(logTag, "Acknowledge result" + billingResult.getResponseCode());
                }
            });
        }
    }

    private void queryPurchases() {

        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchasesResult != null) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList == null) {
                return;
            } else if (!purchasesList.isEmpty()){
                for (Purchase purchase : purchasesList) {
                    if (isRemoveAdsPurchase(purchase)){
                        acknowledgeIfNeeded(purchase);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    //Native Ad

    private void LoadAd_With_Native() {

        // Like the native request below, this adds npa when non-personalized ads were chosen.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        interstitialAdRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
                ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build()
                : new AdRequest.Builder().build();

        // Loaded here but not shown automatically: onAdLoaded is empty and only the Continue tap
        // calls ShowInterstitialAd. Closing the ad finishes the splash, which by then has
        // MainActivity started beneath it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
        interstitialAd.loadAd(interstitialAdRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // The native ad loads alongside the interstitial and fills the native_ad_layout frame when
        // it arrives.
        LoadUnifiedNativeAd();
    }

    //Native Ad Method..

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Kept so onDestroy can destroy it; a later loaded ad replaces this reference.
        this.nativeAd = nativeAd;

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // adIcon holds the icon view. The headline text goes to tx_adheading.
        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View tx_adheading = adView.findViewById(R.id.ad_headline);
        View tx_addescription = adView.findViewById(R.id.ad_body);
        View rb_adRating = adView.findViewById(R.id.ad_stars);
        View tx_adprice = adView.findViewById(R.id.ad_price);
        View tx_adstore = adView.findViewById(R.id.ad_store);
        View tx_adadvertiser = adView.findViewById(R.id.ad_advertiser);
        View bt_CallToAction = adView.findViewById(R.id.ad_call_to_action);

        // Asset views are registered before setNativeAd, which comes last, so the SDK knows which
        // view shows which asset and can track clicks on them.
        adView.setIconView(adIcon);
        adView.setHeadlineView(tx_adheading);
        adView.setBodyView(tx_addescription);
        adView.setStarRatingView(rb_adRating);
        adView.setPriceView(tx_adprice);
        adView.setStoreView(tx_adstore);
        adView.setAdvertiserView(tx_adadvertiser);
        adView.setCallToActionView(bt_CallToAction);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        ((TextView) tx_adheading).setText(nativeAd.getHeadline());
        ((TextView) tx_addescription).setText(nativeAd.getBody());
        ((Button) bt_CallToAction).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        // Missing price, store, rating and advertiser use INVISIBLE so they keep their space in
        // the layout, while a missing icon uses GONE.
        if (nativeAd.getPrice() == null) {
            tx_adprice.setVisibility(View.INVISIBLE);
        } else {
            tx_adprice.setVisibility(View.VISIBLE);
            ((TextView) tx_adprice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            tx_adstore.setVisibility(View.INVISIBLE);
        } else {
            tx_adstore.setVisibility(View.VISIBLE);
            ((TextView) tx_adstore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            rb_adRating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) rb_adRating).setRating(nativeAd.getStarRating().floatValue());
            rb_adRating.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            tx_adadvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) tx_adadvertiser).setText(nativeAd.getAdvertiser());
            tx_adadvertiser.setVisibility(View.VISIBLE);
        }

        // These lines run after the per-field checks above and override them. Store and price
        // always end GONE.
        tx_addescription.setVisibility(View.VISIBLE);
        tx_adstore.setVisibility(View.GONE);
        tx_adprice.setVisibility(View.GONE);
        adView.setNativeAd(nativeAd);
    }

    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad view is inflated without a parent, filled, then swapped in after
                // removeAllViews so a new ad replaces any earlier view instead of stacking on it.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads in the native slot start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The request is built after the loader and reads SHOW_NON_PERSONALIZE_ADS at load time; a
        // failed load only logs, leaving the frame empty.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        nativeAdRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
                ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build()
                : new AdRequest.Builder().build();

        adLoader.loadAd(nativeAdRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older splash being destroyed from clearing the static
        // reference of a newer one.
        if (activity == this) {
            activity = null;
        }
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    //Without Native Ad

    private void LoadAd_WithOut_Native() {
        // Unlike LoadAd_With_Native, this shows the interstitial as soon as it loads, with no
        // native ad and no Continue tap.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        interstitialAdRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
                ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build()
                : new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
        interstitialAd.loadAd(interstitialAdRequest);
        waitingForAd = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load waits 3 more seconds, then goes home if nothing else has;
                // HomeScreen clears the flag, so the 15-second timeout still pending then does
                // nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingForAd) {
                            HomeScreen();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdLoaded() {
                // Example: a load at 4 s shows the ad and clears the flag, so the 15 s timeout
                // does nothing; a load at 16 s finds the flag already cleared by the timeout and
                // is not shown.
                if (interstitialAd.isLoaded() && waitingForAd) {
                    HomeScreenWithoutFinish();
                    waitingForAd = false;
                    interstitialAd.show();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                // Finishing on close leaves MainActivity, started by HomeScreenWithoutFinish, as
                // the visible screen.
                finish();
            }
        });
    }
}
