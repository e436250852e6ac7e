/*
 * Lists the card templates of the currently selected category as a two-column grid. Tapping a
 * template opens the editor or the preview, but only after storage permission is granted. onCreate
 * reads the static AppConstant.SelectedCategory to set the title and build the grid.
 * GetTemplateData then scans that category's asset folder, refills the static Templatelist with
 * one CardDetail per subfolder and binds it to the adapter. A tap stores its grid position in
 * AppConstant.SelectedTheme before starting the next activity, which links that position to the
 * Templatelist entry at the same index. Each resume rechecks the ad flags to show a banner or hide
 * the ad area.
 */
package com.talverel.dev.rp.videolovestory;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.rp.videolovestory.adapter.TemplateListAdapter;
import com.talverel.dev.rp.videolovestory.classes.CardDetail;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.GridSpacingItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectCardThemeActivity extends AppCompatActivity {

    BaseActivity baseActivity;

    /**
     * Static, so it outlives this activity and is reachable from the screens opened here;
     * GetTemplateData clears and refills it, so its index order matches the grid order.
     */
    public static ArrayList<CardDetail> Templatelist = new ArrayList<>();

    TemplateListAdapter templateAdapter;
    TextView titleView;
    RecyclerView cardList;

    RelativeLayout adLayout;
    AdRequest adRequest;
    public static SelectCardThemeActivity select_card_activity;

    /**
     * With REMOVE_ADS set or no connection, the ad area is simply hidden. An EEA user with no
     * recorded consent goes through the consent process instead of loading ads here. Everyone else
     * continues to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) && EUGeneralClass.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false) &&
                    !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                EUGeneralClass.DoConsentProcess(SelectCardThemeActivity.this, this);
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // The flag defaults to false, so when nothing is stored the ad area is hidden rather than
        // showing a banner.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void GetTemplateData() {
        try {
            AssetManager mngr = getAssets();

            // The list is static and survives recreation of this activity, so it is emptied first;
            // otherwise each onCreate would append the same templates again.
            if(Templatelist.size()>0)
            {
                Templatelist.clear();
            }
            // Each entry directly under the category folder is treated as one template folder, in
            // the order AssetManager returns them.
            String folderList[] = mngr.list(AppConstant.SelectedCategory);

            if (folderList != null) {
                for (int i = 0; i < folderList.length; i++) {
                    CardDetail detail = new CardDetail();
                    String[] folderFiles = mngr.list(AppConstant.SelectedCategory + "/" + folderList[i]);
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> bglist = new ArrayList<>();
                    for (int j = 0; j < folderFiles.length; j++) {
                        // A file counts as a preview frame if its name contains the folder name,
                        // and as a background if it contains "bg"; one file can land in both
                        // lists. For example, folder "t3" with files "t31.jpg" and "bg1.jpg" gives
                        // preview "<category>/t3/t31.jpg" and background "<category>/t3/bg1.jpg",
                        // both relative to the assets root.
                        if (folderFiles[j].contains(folderList[i])) {
                            list.add(AppConstant.SelectedCategory+"/"+folderList[i] + "/" + folderFiles[j]);
                        }
                        if (folderFiles[j].contains("bg")) {
                            bglist.add(AppConstant.SelectedCategory+"/"+folderList[i] + "/" + folderFiles[j]);
                        }
                    }
                    // The thumbnail path follows a naming convention (folder name plus "1.jpg")
                    // and is not checked against folderFiles.
                    detail.thumbpath = AppConstant.SelectedCategory+"/"+folderList[i] + "/" + folderList[i] + "1.jpg";
                    detail.setPreviewArray(list);
                    detail.setBgArray(bglist);
                    Templatelist.add(detail);
                }
            }
        } catch (IOException e) {
            // On a listing failure, the templates added before the exception stay in the list, and
            // the adapter below is still built from them.
            e.printStackTrace();
        }

        templateAdapter = new TemplateListAdapter(this, Templatelist, new TemplateListAdapter.TemplateListAdapterListener() {

            @Override
            public void iconEditOnClick(View view, final int position) {
                if(Templatelist!=null)
                {
                    // Permission is requested on every tap. On denial the callback does nothing
                    // and the user stays on this grid.
                    TedPermission.with(SelectCardThemeActivity.this)
                            .setPermissions(PERMISSIONS_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    try {
                                        // The editor path resets this flag on the shared
                                        // BaseActivity instance; the preview path below leaves it
                                        // unchanged.
                                        baseActivity.isFromSdCardAudio = false;
                                        // The adapter position equals the Templatelist index
                                        // because the adapter is built over this same list.
                                        AppConstant.SelectedTheme = position;
                                        Intent intent = new Intent(SelectCardThemeActivity.this, EditTemplateActivity.class);
                                        startActivity(intent);
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }

                            }) .check();

                }
            }

            @Override
            public void iconPreviewOnClick(View view, final int position) {
                if(Templatelist!=null)
                {

                    TedPermission.with(SelectCardThemeActivity.this)
                            .setPermissions(PERMISSIONS_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    try {

                                        AppConstant.SelectedTheme = position;
                                        Intent intent = new Intent(SelectCardThemeActivity.this, PreviewScreenActivity.class);
                                        startActivity(intent);
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }

                            }) .check();
                }
            }

        });
        cardList.setAdapter(templateAdapter);
    }

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void HideViews() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The "npa"=1 extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        adRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) ?
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build() :
                new AdRequest.Builder()
                        .build();

        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(adRequest);
        // Clearing the layout first makes each resume replace the previous banner instead of
        // stacking another AdView.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Converts the screen width from pixels to dp, truncating, for an anchored adaptive banner;
     * e.g. 1080 px at density 2.625 gives 411 dp.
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


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
        int showFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(showFullScreen, showFullScreen);
        setContentView(R.layout.activity_card_theme);

        select_card_activity = this;
        baseActivity = BaseActivity.getInstance();



        // Upper-cases only the first character, e.g. "abc" becomes "Abc". substring(0, 1) needs a
        // non-empty SelectedCategory.
        String title = AppConstant.SelectedCategory.substring(0, 1).toUpperCase() + AppConstant.SelectedCategory.substring(1);
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText(title);
        cardList = (RecyclerView)findViewById(R.id.card_list);
        cardList.setHasFixedSize(true);
        // The span count of 2 here matches the 2 passed to the spacing decoration below.
        RecyclerView.LayoutManager eLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL,false);
        cardList.setLayoutManager(eLayoutManager);
        cardList.addItemDecoration(new GridSpacingItemDecoration(2, 40, false));

        // This must come after cardList is configured, because GetTemplateData sets the adapter on
        // it.
        GetTemplateData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running this on every resume picks up flag changes, such as consent or ad removal, made
        // while another screen was in front.
        AdMobConsent();
    }
}
