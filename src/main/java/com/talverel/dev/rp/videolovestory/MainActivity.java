/*
 * Runs the app's home screen: three menu tiles, a native ad, and a one-time in-app purchase that
 * turns ads off. onCreate builds the views and starts the billing client, then reads owned
 * purchases. A stored REMOVE_ADS flag in FastSave ties these parts together. onResume reads that
 * flag and the consent flags to either load an ad or hide the ad area. Tapping the ad-free image
 * opens a confirm dialog, then InAppPurchase, then the Play billing flow. Its result comes back
 * through onPurchasesUpdated and handlePurchase, which set the flag and hide the ad views.
 */
package com.talverel.dev.rp.videolovestory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.rp.videolovestory.firebase.EveningNotifyService;
import com.talverel.dev.rp.videolovestory.firebase.MorningNotifyService;
import com.talverel.dev.rp.videolovestory.firebase.ReBootReceiver;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener because setview registers this activity as the billing
 * client's listener, so every purchase outcome arrives in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static handle to the live home screen. setview assigns it, and onDestroy clears it only
     * while it still points at the instance being destroyed.
     */
    public static Activity main_activity;
    /**
     * Passed to EUGeneralClass.ExitDialog when the back button takes the plain exit path.
     */
    public static Activity start_activity;
    ImageView adFreeImage;
    /**
     * The native ad now on screen, kept so onPause and onDestroy can destroy it; null when no ad
     * is shown.
     */
    UnifiedNativeAd nativeAd;
    RelativeLayout adLayout;
    RelativeLayout staticLayout;
    Animation viewPushAnimation;
    AdRequest adRequest;
    RelativeLayout createLayout, creationLayout, settingLayout;
    /**
     * Created in setview before queryPurchases runs, and later used by InAppPurchase and
     * handlePurchase.
     */
    private BillingClient mBillingClient;

    @Override
    public void onBackPressed() {
        // The exit screen with an ad is used only when three things hold: ads were not removed,
        // the device is online, and the Play-store-only flag is set. In every other case the plain
        // exit dialog is shown.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads && EUGeneralClass.isOnline(this) && FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // Gets the same stored consent flags and ad unit id that AdMobConsent and
            // LoadUnifiedNativeAd read.
            MyExitView.OpenExitScreen(remove_ads,
                    FastSave.getInstance().getBoolean("EEA_USER", false),
                    FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                    FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false), EUGeneralHelper.ad_mob_native_ad_id);
        } else {
            EUGeneralClass.ExitDialog(this, start_activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // setview must run before clicklistner, because clicklistner attaches listeners to the
        // layouts that setview looks up. Swapped, the listeners would be set on null fields.
        setview();
        clicklistner();
        // setview has already run queryPurchases, so a remove-ads purchase stored as owned can set
        // the flag before this check.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            RegisterServices();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a new ad is requested each time after onPause has
        // discarded the old one.
        AdMobConsent();
    }

    private void setview() {
        // Installs a VM policy with no detections enabled; the policy applies to the whole
        // process, not just this activity.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        main_activity = this;
        // Initialized here, before onBackPressed can call OpenExitScreen.
        MyExitView.init(this);

        viewPushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        // setListener(this) sends purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Both connection callbacks take no action, so nothing here waits for setup to finish.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Reads purchases the device already holds and sets REMOVE_ADS when the remove-ads product
        // is owned.
        queryPurchases();

        createLayout = findViewById(R.id.rel_create);
        creationLayout = findViewById(R.id.rel_creation);

        settingLayout = findViewById(R.id.rel_setting);
        adFreeImage = findViewById(R.id.img_ad_free);

        // The click effect is added once at setup and again inside each tile's click handler.
        AppConstant.addClickEffect(createLayout);
        AppConstant.addClickEffect(creationLayout);
        AppConstant.addClickEffect(settingLayout);
    }

    private void clicklistner() {
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.addClickEffect(createLayout);
                selectcategoryscreen();
            }
        });

        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.addClickEffect(creationLayout);
                // Asks for storage read and write permission first. FolderActivity opens only when
                // both are granted; a denial leaves the user on this screen.
                TedPermission.with(MainActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                myworkscreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .check();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.addClickEffect(settingLayout);
                startActivity(new Intent(MainActivity.this, InfoActivity.class));
            }
        });

        adFreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the push animation on the tapped image, then asks the user to confirm the
                // purchase.
                view.startAnimation(viewPushAnimation);
                ConformPurchaseDialog();
            }
        });
    }

    private void selectcategoryscreen() {
        Intent intent = new Intent(this, SelectCategoryActivity.class);
        // Resets the shared AppConstant.SelectedTheme to 0 before each launch, so the category
        // screen starts from theme index 0.
        AppConstant.SelectedTheme = 0;
        startActivity(intent);
    }

    private void myworkscreen() {
        Intent myworksIntent = new Intent(this, FolderActivity.class);
        startActivity(myworksIntent);
    }

    /**
     * Picks one of three paths. If ads were removed or the device is offline, the ad area is
     * hidden. If the user is in the EEA with no consent stored, the consent process starts.
     * Otherwise AdsProcess runs. For example, eea_user true with ads_consent_set false reaches
     * DoConsentProcess, and no ad is requested on this pass.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (remove_ads || !EUGeneralClass.isOnline(this)) {
            HideViews();
        } else {
            boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
            boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
            if (eea_user && !ads_consent_set) {
                EUGeneralClass.DoConsentProcess(this, MainActivity.this);
            } else {
                AdsProcess();
            }
        }
    }

    private void RegisterServices() {
        // Turns on the ReBootReceiver component at runtime; DONT_KILL_APP keeps the app process
        // alive while the component state changes.
        ComponentName receiver = new ComponentName(MainActivity.this, ReBootReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // Starts both notification services. onCreate calls this only while REMOVE_ADS is false.
        startService(new Intent(MainActivity.this, MorningNotifyService.class));
        startService(new Intent(MainActivity.this, EveningNotifyService.class));
    }

    private void AdsProcess() {
        // Ads load only when the Play-store-only flag is set; otherwise the ad area and the
        // purchase button are hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Each loaded ad is inflated into a fresh native_ad_unified view. Clearing
                        // native_ad_layout first leaves only the latest ad in it.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The "npa" extra with value "1" is AdMob's request for non-personalized ads. It is
        // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        AdRequest.Builder requestBuilder = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras) : new AdRequest.Builder();
        // Kept in a field as well as being sent to the loader.
        adRequest = requestBuilder.build();
        adLoader.loadAd(adRequest);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Stored so onPause and onDestroy can destroy this ad later.
        this.nativeAd = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The end-of-video callback only calls the superclass method.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View main_icon_view = adView.findViewById(R.id.ad_app_icon);
        View head_line_view = adView.findViewById(R.id.ad_headline);
        View body_line_view = adView.findViewById(R.id.ad_body);
        View star_rating_view = adView.findViewById(R.id.ad_stars);
        View price_view = adView.findViewById(R.id.ad_price);
        View store_view = adView.findViewById(R.id.ad_store);
        View advertiser_view = adView.findViewById(R.id.ad_advertiser);
        View action_btn_view = adView.findViewById(R.id.ad_call_to_action);

        // Every asset view is registered with the ad view before setNativeAd, which is called
        // last.
        adView.setIconView(main_icon_view);
        adView.setHeadlineView(head_line_view);
        adView.setBodyView(body_line_view);
        adView.setStarRatingView(star_rating_view);
        adView.setPriceView(price_view);
        adView.setStoreView(store_view);
        adView.setAdvertiserView(advertiser_view);
        adView.setCallToActionView(action_btn_view);
        // The casts below assume the layout uses a TextView, Button, ImageView and RatingBar for
        // these ids; any other view type throws ClassCastException.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        ((TextView) head_line_view).setText(nativeAd.getHeadline());
        ((TextView) body_line_view).setText(nativeAd.getBody());
        ((Button) action_btn_view).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, so its space collapses. Missing price, store, rating or
        // advertiser use INVISIBLE, which keeps their space in the layout.
        if (nativeAd.getIcon() == null) {
            main_icon_view.setVisibility(View.GONE);
        } else {
            ((ImageView) main_icon_view).setImageDrawable(nativeAd.getIcon().getDrawable());
            main_icon_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            price_view.setVisibility(View.INVISIBLE);
        } else {
            price_view.setVisibility(View.VISIBLE);
            ((TextView) price_view).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            store_view.setVisibility(View.INVISIBLE);
        } else {
            store_view.setVisibility(View.VISIBLE);
            ((TextView) store_view).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            star_rating_view.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) star_rating_view).setRating(nativeAd.getStarRating().floatValue());
            star_rating_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiser_view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser_view).setText(nativeAd.getAdvertiser());
            advertiser_view.setVisibility(View.VISIBLE);
        }

        // These lines run after the null checks above. The body therefore ends up visible, and
        // store and price end up gone, whatever the ad supplied.
        body_line_view.setVisibility(View.VISIBLE);

        store_view.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);

        // Binds the ad to the view only after all assets are filled in.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The comparison stops a newer instance's reference from being wiped when an older
        // instance is destroyed.
        if (main_activity == this) {
            main_activity = null;
        }
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is thrown away on every pause rather than kept, so each resume shows a newly
        // requested ad.
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
            // The dead ad leaves the screen, and onDestroy does not destroy it again. onResume
            // loads a new one.
            nativeAd = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    private void HideViews() {
        // Looks the views up again on each call, because this can run from a billing callback or
        // from onResume. It hides the ad area, the static layout and the ad-free button.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        staticLayout = findViewById(R.id.static_layout);
        staticLayout.setVisibility(View.GONE);
        adFreeImage = findViewById(R.id.img_ad_free);
        adFreeImage.setVisibility(View.GONE);
    }

    /**
     * Asks Play for the details of the one remove-ads product. The billing flow is launched only
     * for a returned entry whose SKU matches that product.
     */
    private void InAppPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The list is null when the query fails
                        if (skuDetailsList == null) {
                            return;
                        }
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();

                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                // The launch response code is read but not used; the purchase
                                // result arrives later in onPurchasesUpdated.
                                mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams).getResponseCode();
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // With an OK result, each returned purchase goes to handlePurchase. A user cancel does
        // nothing, and any response code not tested here is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }

    }

    private void handlePurchase(Purchase purchase) {
        // Only the remove-ads product in PURCHASED state counts. A pending purchase fails this
        // test and is left for a later update.
        if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Unacknowledged purchases are acknowledged with their token, and the response is not
            // examined.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
            // The flag is saved and the views hidden right away, without waiting for the
            // acknowledgement to finish.
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    private void queryPurchases() {
        // Reads the billing client's local purchase list synchronously, with no network round
        // trip.
        Purchase.PurchasesResult queryPurchase = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryPurchase != null) {
            List<Purchase> purchasesList = queryPurchase.getPurchasesList();
            if (purchasesList == null) {
                return;
            }

            // This loop can only set REMOVE_ADS to true and never clears it. The views are not
            // hidden here; AdMobConsent hides them on resume once it reads the flag.
            if (!purchasesList.isEmpty()) {
                for (Purchase purchase : purchasesList) {
                    if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    private void ConformPurchaseDialog() {
        final Dialog dialog;
        // Reuses the dialog_rate layout and overwrites its header, message and button texts for
        // the purchase prompt.
        dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button conform_btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_btn_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView conform_txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView conform_txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);
        // The Roboto font is loaded from assets each time the dialog opens and applied to all four
        // views.
        Typeface myFont = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);
        conform_btn_yes.setTypeface(myFont);
        conform_btn_no.setTypeface(myFont);
        conform_txt_header.setTypeface(myFont);
        conform_txt_message.setTypeface(myFont);
        conform_txt_header.setText("Confirm Your In-App Purchase");
        conform_txt_message.setText("With purchasing this item all ads from application will be removed.");
        conform_btn_yes.setText("Buy");
        conform_btn_no.setText("Cancel");
        conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception from InAppPurchase is caught and printed, so the dialog is still
                // dismissed.
                try {
                    InAppPurchase();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
