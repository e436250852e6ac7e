/*
 * Lists the .mp4 files that sit directly in the app directory as a two-column grid, opens a tapped
 * one in the player screen, and manages banner and interstitial ads around it. Each onResume runs
 * the ad decision chain and starts a fresh FillVideoTask. The task shows the progress layout,
 * rescans the directory into vid_list on a worker thread, then shows either the grid or the empty
 * view. A tap stores its position and NextScreen reads the path at that index from vid_list. Back
 * either finishes at once or shows an interstitial whose close callback finishes the screen.
 */
package com.talverel.dev.rp.videolovestory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.adapter.FolderAdapter;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.GridSpacingItemDecoration;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
    /**
     * Set to this instance in onCreate, so other code can reach the current screen; each new
     * creation overwrites them.
     */
    public static AppCompatActivity appCompactactivity;
    public static FolderActivity folderActivity;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm aaa");
    TextView emptyView;
    RecyclerView folderRecyclerView;
    FolderAdapter folderAdapter;
    int itemPosition;
    File appDirectory;
    LinearLayout progressLayout;
    /**
     * Full paths of the found videos. The scan fills it, the adapter shows it, and NextScreen
     * indexes it, so grid positions match list indices.
     */
    private ArrayList<String> vid_list = new ArrayList<>();

    //ad
    AdRequest interstitialAdRequest;
    InterstitialAd interstitialAd;

    //ad
    RelativeLayout adLayout;
    AdRequest bannerAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);

            folderActivity = this;
            appCompactactivity = this;
            appDirectory = FileUtil.APP_DIRECTORY;
            emptyView = (TextView) findViewById(R.id.txt_emptyview);
            progressLayout = (LinearLayout) findViewById(R.id.lin_progress);

            folderRecyclerView = (RecyclerView) findViewById(R.id.folderRecyclerView);

            //Item Click
            folderRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, folderRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    try
                    {
                        // Kept in a field because NextScreen takes no argument and reads the path
                        // through this index.
                        itemPosition = position;
                        NextScreen();
                    } catch(Exception exc) {
                        exc.toString();
                    }
                }

                @Override public void onItemLongClick(View view, int position) {
                }
            }));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    //Consent Process
    private void AdMobConsent() {
        // Checked in order: removed ads, then connectivity, then consent. Either of the first two
        // hides the ad area without any request.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            HideViews();
        } else if(EUGeneralClass.isOnline(FolderActivity.this)==false) {
            HideViews();
        } else {
            // Only EEA users whose consent is not yet recorded go through the consent process;
            // everyone else goes straight to loading ads.
            if (FastSave.getInstance().getBoolean("EEA_USER", false) && FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == false){
                EUGeneralClass.DoConsentProcess(FolderActivity.this, FolderActivity.this);
            } else {
                AdsProcess();
            }
        }
    }

    //Ads Process
    private void AdsProcess() {
        // Ads load only when this flag is set; otherwise the ad area stays hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    //Back Screen
    private void BackScreen() {
        finish();
    }

    //hide views
    private void HideViews() {
        // Looked up here because HideViews can run before LoadAdMobBannerAd has ever set the
        // field.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    //Load AdMob Banner Ad
    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        // The bundle is attached only when non-personalised ads are requested; otherwise a plain
        // request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(bannerAdRequest); //Call Load Ads
        // Clearing first means each resume replaces the banner instead of stacking another one.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    //Load AdMob Interstitial Ad
    private void LoadAdMobInterstitialAd(){
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            // Each call builds a new interstitial and replaces the previous one in the field, so
            // ShowInterstitialAd always checks the latest load.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(interstitialAdRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Code to be executed when the ad is displayed.
                }


                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();
                    // Closing the ad ends the screen, completing the back press that showed it.
                    BackScreen();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Show Interstitial Ad
    private void ShowInterstitialAd()
    {
        // When no interstitial exists (ads never loaded) or it has not finished loading, back
        // finishes immediately instead.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            BackScreen();
        }
    }

    //AdMob Banner Ads Code
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width to density-independent pixels, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive banner for orientation
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent(); // Admob Call

        // A new task each time, because an AsyncTask instance can run only once; rescanning on
        // resume picks up videos added while away.
        new FillVideoTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Not passed to super, which would finish at once: a shown interstitial finishes the
        // screen when it closes. When ads are removed, the screen finishes without trying an
        // interstitial.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            BackScreen(); //Back Screen
        } else {
            ShowInterstitialAd(); //Interstitial Ad
        }
    }

    public void searchVid(File appDir) {
        // Emptied before each scan so a rescan does not add every path a second time.
        if (vid_list.size() > 0) {
            vid_list.clear();
        }
        File[] fileList = appDir.listFiles();
        // listFiles gives null when the path is not a readable directory; the list then stays
        // empty and the empty view shows.
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // Only regular files whose name ends in lowercase ".mp4" are taken; subfolders are
                // skipped, not searched.
                if (!fileList[i].isDirectory() && fileList[i].getName().endsWith(".mp4")) {
                    vid_list.add(fileList[i].getPath());

                }
            }
        }
    }

    public void NextScreen() {
        Intent intent ;
        intent = new Intent(FolderActivity.this, VideoPlayActivity.class);
        // The path comes from the position stored by the tap, and "isfolder" is passed as the
        // string "true".
        intent.putExtra("path", vid_list.get(itemPosition));
        intent.putExtra("isfolder", "true");
        // If the player is already in the task, the activities above it are closed and this intent
        // goes to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class FillVideoTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the worker thread through doInBackground. When the directory does not exist,
         * vid_list keeps whatever the last scan left.
         */
        protected Void findVideos(Void... inputs) {
            if (appDirectory.exists()) {
                searchVid(appDirectory);
            }
            return null;
        }

        @SuppressLint("ShowToast")
        protected void onVideosLoaded(Void aVoid) {
            // Runs on the main thread after the scan, undoing what onPreExecute showed.
            progressLayout.setVisibility(View.GONE);
            if (vid_list.size() > 0) {

                folderRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built on every load, wrapping the same list object the scan
                // filled.
                folderAdapter = new FolderAdapter(FolderActivity.this, vid_list);

                //Recycler View
                folderRecyclerView.setHasFixedSize(true);
                // Two columns per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(FolderActivity.this, 2);
                folderRecyclerView.setHasFixedSize(true);
                folderRecyclerView.setLayoutManager(gridLayoutManager);
                // The first argument, 2, matches the two columns of the grid layout manager. Each
                // resume rescans, so the spacing is added only once.
                if (folderRecyclerView.getItemDecorationCount() == 0) {
                    folderRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
                }
                folderRecyclerView.setAdapter(folderAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                folderRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... inputs) {
            // Delegates so the scan logic sits in a named method.
            return findVideos(inputs);
        }

        @Override
        @SuppressLint("ShowToast")
        protected void onPostExecute(Void aVoid) {
            // Delegates to onVideosLoaded, which updates the views on the main thread.
            onVideosLoaded(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown and the grid hidden while scanning, so a stale grid is not tapped
            // during the rescan.
            progressLayout.setVisibility(View.VISIBLE);
            folderRecyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }
    }
}
