/*
 * Category menu that stores the chosen category in AppConstant.SelectedCategory and opens the
 * template grid, optionally after an interstitial ad. Each tile tap records a key in selectedKey,
 * then either shows the interstitial or goes straight to NextScreen. NextScreen maps the key to
 * its action and is also called from the ad's close callback, so navigation is deferred until the
 * ad is dismissed. Back press uses the same key mechanism with backKey, which ends in finish(). On
 * each resume, AdMobConsent decides whether to load the banner and interstitial or hide the ad
 * area.
 */
package com.talverel.dev.rp.videolovestory;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

public class SelectCategoryActivity extends AppCompatActivity {

    RelativeLayout birthdayLayout,friendshipLayout,bfgfLayout,anniversaryLayout,husbandWifeLayout;
    /**
     * These keys are internal tokens compared case-insensitively in NextScreen; the category names
     * actually stored come from AppConstant. selectedKey starts as backKey.
     */
    String selectedKey = "back",backKey = "back",
            bfgfKey = "gfbf",husbandWifeKey = "huswife",
            anniversaryKey = "anniversary",friendshipKey="friends",birthdayKey="birthday";
    RelativeLayout adLayout;
    AdRequest bannerAdRequest,interstitialAdRequest;
    public static SelectCategoryActivity selected_category_activity;
    InterstitialAd interstitialAd;

    /**
     * Same gate as the banner screen: no ads when REMOVE_ADS is set or offline, the consent
     * process for an EEA user without recorded consent, otherwise AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) && EUGeneralClass.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false) &&
                    !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                EUGeneralClass.DoConsentProcess(this, this);
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // The interstitial is loaded only in this branch; if it is never reached, interstitialAd
        // stays as it was, and ShowAdMobInterstitialAd falls back to direct navigation.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The "npa"=1 extra requests non-personalized ads and is added only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        bannerAdRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)?
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build():
                new AdRequest.Builder()
                        .build();

        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(bannerAdRequest);
        // Old views are removed first so repeated resumes do not stack banners.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Screen width in dp, truncated, e.g. 1440 px at density 3.5 gives 411 dp, sizes an anchored
     * adaptive banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            interstitialAdRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) ?
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build() :
                    new AdRequest.Builder()
                            .build();

            // A new interstitial is created on every call, which means on every resume, replacing
            // the previous one. Loading is asynchronous, so isLoaded can still be false when a
            // tile is tapped soon after.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(interstitialAdRequest);

            // On close, navigation continues with whatever selectedKey held at tap time. Load
            // failure needs no handling here, because the show path checks isLoaded and navigates
            // directly when it is false.
            interstitialAd.setAdListener(new AdListener() {
                // Code to be executed when the interstitial ad is closed.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception exp) {
            // Any exception is only logged, and the interstitial may be left unloaded; taps then
            // proceed without an ad through the isLoaded check.
            exp.printStackTrace();
        }
    }

    /**
     * Every branch leads to NextScreen: either now, or through onAdClosed once a shown ad is
     * dismissed.
     */
    private void ShowAdMobInterstitialAd(){
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * A key matching none of the branches does nothing.
     */
    private void NextScreen() {
        if(selectedKey.equalsIgnoreCase(backKey)){
            BackScreen();
        } else if(selectedKey.equalsIgnoreCase(bfgfKey)){
            BFGFScreen();
        } else if(selectedKey.equalsIgnoreCase(anniversaryKey)){
            AnniversaryScreen();
        } else if(selectedKey.equalsIgnoreCase(birthdayKey)){
            BirthdayScreen();
        } else if(selectedKey.equalsIgnoreCase(friendshipKey)){
            FriendshipScreen();
        } else if(selectedKey.equalsIgnoreCase(husbandWifeKey)){
            HusbandWifeScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Each category method sets the static SelectedCategory before starting the grid, because
     * SelectCardThemeActivity reads it in onCreate to choose its asset folder and title.
     */
    public void FriendshipScreen(){
        AppConstant.addClickEffect(friendshipLayout);
        AppConstant.SelectedCategory = AppConstant.friendship;
        SelectCardScreen();
    }

    public void AnniversaryScreen(){
        AppConstant.addClickEffect(anniversaryLayout);
        AppConstant.SelectedCategory = AppConstant.anniversary;
        SelectCardScreen();
    }

    public void BirthdayScreen(){
        AppConstant.addClickEffect(birthdayLayout);
        AppConstant.SelectedCategory = AppConstant.birthday;
        SelectCardScreen();
    }

    public void HusbandWifeScreen(){
        AppConstant.addClickEffect(husbandWifeLayout);
        AppConstant.SelectedCategory = AppConstant.husbandwife;
        SelectCardScreen();
    }

    public void BFGFScreen(){
        AppConstant.addClickEffect(bfgfLayout);
        AppConstant.SelectedCategory = AppConstant.bfgf;
        SelectCardScreen();
    }

    /**
     * No extras are passed; the category travels only through the static
     * AppConstant.SelectedCategory.
     */
    private void SelectCardScreen(){
        Intent intent = new Intent(SelectCategoryActivity.this, SelectCardThemeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Not passed to super, which would finish at once. Setting backKey makes the post-ad
        // NextScreen call finish this activity. Unlike tile taps, back checks only REMOVE_ADS,
        // not GOOGLE_PLAY_STORE_USER_ONLY.
        selectedKey = backKey;

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // If no interstitial is loaded, this falls back to NextScreen right away, so back
            // still finishes without an ad.
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
        int showFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(showFullScreen, showFullScreen);
        setContentView(R.layout.activity_select_category);

        selected_category_activity = this;

        birthdayLayout = (RelativeLayout)findViewById(R.id.rel_birthday);
        friendshipLayout = (RelativeLayout)findViewById(R.id.rel_friendship);
        bfgfLayout = (RelativeLayout)findViewById(R.id.rel_bfgf);
        anniversaryLayout = (RelativeLayout)findViewById(R.id.rel_anniversary);
        husbandWifeLayout = (RelativeLayout)findViewById(R.id.rel_husbandwife);

        // Each tile gets the click effect here at setup, and the category methods apply it again
        // before navigating.
        AppConstant.addClickEffect(birthdayLayout);
        AppConstant.addClickEffect(friendshipLayout);
        AppConstant.addClickEffect(bfgfLayout);
        AppConstant.addClickEffect(anniversaryLayout);
        AppConstant.addClickEffect(husbandWifeLayout);

        // All five tiles follow the same pattern. With GOOGLE_PLAY_STORE_USER_ONLY true and
        // REMOVE_ADS false, the interstitial path runs; with any other combination, for example
        // REMOVE_ADS true, the category screen opens directly.
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is set before the ad is shown, because onAdClosed later reads it to
                // decide where to go.
                selectedKey = birthdayKey;

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                    !FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    BirthdayScreen();
                }
            }
        });

        friendshipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedKey = friendshipKey;

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                        !FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    FriendshipScreen();
                }
            }
        });

        bfgfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedKey = bfgfKey;

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                        !FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    BFGFScreen();
                }
            }
        });

        anniversaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedKey = anniversaryKey;

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                        !FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    AnniversaryScreen();
                }
            }
        });

        husbandWifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedKey = husbandWifeKey;

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                        !FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    HusbandWifeScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running on every resume rebuilds both ads, so a fresh interstitial is loading whenever
        // this screen comes back into view.
        AdMobConsent();
    }
}
