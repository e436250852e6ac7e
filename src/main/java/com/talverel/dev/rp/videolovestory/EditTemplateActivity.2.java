package com.talverel.dev.rp.videolovestory;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.slider.AlphaSlider;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.classes.CardDetail;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import java.util.ArrayList;

// Template editing screen: ads, card setup and background, saving the card,
// and text and shadow colours.
public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener {

    ImageView backgroundImage;


    RelativeLayout footerLayout;

    RelativeLayout addPageLayout;

    AlphaSlider textAlphaSlider,shadowAlphaSlider;

    ArrayList<String> stickerList;


    /**
     * Defaults to the back action, so closing an ad before any other choice just finishes this
     * screen.
     */
    String nextAction = "back";
    String backAction = "back";
    String addMoreCardAction = "addmorecard";
    String doneAction = "done";

    AdRequest adRequest;

    RelativeLayout cardLayout;

    /**
     * These are static, so the lock list and its adapter outlive a single instance of this screen.
     */
    public static LockListAdapter locklistadpt;
    static ListView lockListView;
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();

    int cardIndex = 0;
    ArrayList<String> backgroundImages = new ArrayList<>();
    TextView cardCounter;

    private void AdsProcess() {
        boolean IsGooglePlayUser = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // Only Play Store users get an interstitial; for others interstitialAd stays null and
        // navigation is immediate.
        if (IsGooglePlayUser)
            LoadAdMobInterstitialAd();
    }

    private void BackScreen() {
        finish();
    }

    private void Init() {
        stickerList = new ArrayList<>();
        // With an empty template list nothing is set up, including the lock list adapter.
        if (SelectCardThemeActivity.Templatelist.size() > 0) {
            backgroundImages = SelectCardThemeActivity.Templatelist.get(AppConstant.SelectedTheme).BgArray;
            // The counter is 1-based, and the int addition runs before the string concatenation:
            // cardIndex 0 with 3 backgrounds shows "1/3".
            cardCounter.setText(cardIndex + 1 + "/" + backgroundImages.size());
            addPageLayout.setVisibility(View.GONE);
            ApplyTextColorfilter(ContextCompat.getColor(this, R.color.colorAccent));
            ApplyShadowColorfilter(ContextCompat.getColor(this, R.color.colorAccent));
            fillFontarray();
            fillStickerArray();
            setshadowclor();
            SetBg();
            AddStickers();
            locklistadpt = new LockListAdapter(EditTemplateActivity.this, array_lock);
            lockListView.setAdapter(locklistadpt);
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra asks AdMob for non-personalized ads, and it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            AdRequest.Builder builder_Ad_Request = new AdRequest.Builder();
            boolean shouldShow = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (shouldShow) {
                adRequest = builder_Ad_Request.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = builder_Ad_Request.build();
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(adRequest);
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
                public void onAdClosed() {
                    super.onAdClosed();

                    // Navigation waits until the interstitial is closed, so the screen named by
                    // nextAction opens only after the ad is gone.
                    NextScreen();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching ignores case; a nextAction equal to none of the three actions does nothing.
     */
    private void NextScreen() {
        if (nextAction.equalsIgnoreCase(backAction))
            BackScreen();
        else if (nextAction.equalsIgnoreCase(addMoreCardAction))
            SelectCardScreen();
        else if (nextAction.equalsIgnoreCase(doneAction))
            PreviewScreen();

    }

    private void SaveDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_save, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialog);
        // The dialog can't be cancelled, so it closes only through the two buttons, and both call
        // removeImageViewControll.
        alert.setCancelable(false);
        alert.setView(alertLayout);

        TextView txt_message = (TextView) alertLayout.findViewById(R.id.dialog_txt_message);
        TextView dialog_btn_ok = (TextView) alertLayout.findViewById(R.id.dialog_btn_ok);
        TextView dialog_btn_cancel = (TextView) alertLayout.findViewById(R.id.dialog_btn_cancel);
        // The banner in the save dialog is skipped when REMOVE_ADS is set; if building it fails,
        // the dialog still opens without it.
        boolean AdsOff = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!AdsOff) {
            try {


                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest.Builder builder_Ad_Request = new AdRequest.Builder();
                AdRequest.Builder request;
                AdRequest ad_request;
                boolean shouldShow = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                if (shouldShow) {
                    request = builder_Ad_Request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    ad_request = request.build();
                } else {
                    request = builder_Ad_Request;
                    ad_request = request.build();
                }


                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
                adView.loadAd(ad_request);

                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout adLayout = (RelativeLayout) alertLayout.findViewById(R.id.ad_layout);
                adLayout.addView(adView, adParams);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        txt_message.setText("Would to like to save this card?");

        AlertDialog dialog = alert.show();

        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This runs before SaveImage starts.
                removeImageViewControll();
                new SaveImage().execute();
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeImageViewControll();
            }
        });
    }


    private void SelectCardScreen() {
        Intent intent = new Intent(EditTemplateActivity.this, SelectCardBgActivity.class);
        // The result comes back to this activity tagged with request code 102.
        startActivityForResult(intent, 102);
    }

    private void SetBg() {
        CardDetail cd = new CardDetail();
        ArrayList<String> strArray = SelectCardThemeActivity.Templatelist.get(AppConstant.SelectedTheme).getBgArray();
        // An index past the end of the background list loads nothing.
        if (cardIndex < strArray.size()) {

            String url = "";
            switch (cardIndex) {
                case 0:
                    url = "file:///android_asset/" + strArray.get(0);
                    break;
                case 1:
                    url = "file:///android_asset/" + strArray.get(1);
                    break;
                case 2:
                    url = "file:///android_asset/" + strArray.get(2);
                    break;
                case 3:
                    url = "file:///android_asset/" + strArray.get(3);
                    break;
                case 4:
                    url = "file:///android_asset/" + strArray.get(4);
                    break;
                default:
                    // Only the first five backgrounds are shown
                    return;
            }
            // Glide refuses to start a load for a destroyed activity, so the load is skipped once
            // the screen is gone.
            if (!AppConstant.isDestroyed(EditTemplateActivity.this))
                Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
        }
    }


    InterstitialAd interstitialAd;

    /**
     * With no ad object or no loaded ad, navigation happens at once, so the user is never left
     * waiting on an ad.
     */
    private void ShowAdMobInterstitialAd() {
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


    private void Unlocksticker(int position) {
        // Does nothing on an empty list; position must be a valid index into array_lock.
        if (array_lock.size() > 0) {
            AppConstant.pos = position;
            removeImageViewControll();
            String select_text = array_lock.get(position).stickertext;
            setlockclick(select_text);
            AppConstant.select_txt = select_text;
            // The adapter is rebuilt so the list redraws after the selection changes.
            locklistadpt = new LockListAdapter(EditTemplateActivity.this, array_lock);
            lockListView.setAdapter(locklistadpt);

        }
    }

    /**
     * Keeps the text colour, its colour filter and the alpha slider in step; changeshadowColor
     * does the same for the shadow.
     */
    private void changeTextColor(int color) {
        updateColor(color);
        ApplyTextColorfilter(color);
        textAlphaSlider.setColor(color);
    }

    private void changeshadowColor(int color) {
        updateShadowColor(color);
        ApplyShadowColorfilter(color);
        shadowAlphaSlider.setColor(color);
    }

}
