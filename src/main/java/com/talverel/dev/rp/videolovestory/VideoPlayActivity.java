/*
 * Plays one video file whose path arrives in the launching intent, with a seek bar, elapsed and
 * total time labels, a play/pause overlay, and delete, share and home buttons. onCreate builds the
 * screen through setview, which binds views, then loads the path, then wires listeners. A Handler
 * reposts mUpdateTimeTask every 100 ms to move the seek bar and labels while playing; completion,
 * pause, seek-bar touch and onDestroy remove it. onResume uses FastSave flags to choose between
 * hiding the ad area, running consent, or loading a banner and an interstitial. Leaving through
 * back or home may show the interstitial, whose close then finishes the activity.
 */
package com.talverel.dev.rp.videolovestory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.view.MyVideoView;

import java.io.File;

/**
 * Acts as its own click, seek-bar and MyVideoView play/pause listener, so every callback lands in
 * the methods below and shares the fields declared here.
 */
public class VideoPlayActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListner {
   /**
    * Set true on completion so the update task stops reposting itself; set back to false when a
    * click starts playback again.
    */
   private boolean isComplate;
   /**
    * Position in ms read by each tick and pushed to the seek bar; onStopTrackingTouch overwrites
    * it with progressToTimer's result.
    */
   private int currentDuration;
   private SeekBar sbVideo;
  private ImageView ivPlayPause;
   private MyVideoView videoView;
    private TextView tvDuration, tvDurationEnd;

 private String videoPath;
 private File videoFile;
 /**
  * Created during activity construction on the main thread, so posted runnables run on the UI
  * thread and may touch views.
  */
 private Handler mHandler = new Handler();
    private Long tempCapturetime = 0L;
    private Runnable mUpdateTimeTask;

    RelativeLayout deleteButton, shareButton, homeButton, adLayout;

    InterstitialAd interstitialAd;
    AdRequest interstitialAdRequest, bannerAdRequest;
    /**
     * Raw "isfolder" intent extra; onBackPressed shows the interstitial only when it is exactly
     * "false", so null or any other value finishes directly.
     */
    String isFolder;


    /**
     * Conditions are checked in order: removed ads or no connection hide the ad area; an EEA user
     * without stored consent is handed to EUGeneralClass.DoConsentProcess; otherwise ads load.
     * Because onResume calls this, the banner is rebuilt each time the screen returns.
     */
    private void AdMobConsent() {
        //**** Ad Related Code Start
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                || !EUGeneralClass.isOnline(VideoPlayActivity.this)) HideViews();
        else if ((FastSave.getInstance().getBoolean("EEA_USER", false)) &&
                (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)))
            EUGeneralClass.DoConsentProcess(VideoPlayActivity.this, this);
        else AdsProcess();
        //**** Ad Related Code End
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad area is hidden and
     * interstitialAd stays null, so ShowInterstitialAd falls back to finishing.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else HideViews();
    }

    private void LoadAdMobInterstitialAd() {
        // Any exception is only logged, which can leave interstitialAd null or unloaded; back and
        // home then just finish the screen.
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads, and it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            else interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(VideoPlayActivity.this);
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
                public void onAdClosed() {
                    // Closing the ad finishes the screen, which is why back and home do not finish
                    // by themselves once an ad is shown.
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the ad if it has loaded, otherwise finishes at once; when the ad is shown, finishing
     * waits for onAdClosed.
     */
    private void ShowInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
        else BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else bannerAdRequest = new AdRequest.Builder().build();
        // removeAllViews drops any banner added on an earlier onResume, so the layout holds only
        // the newest AdView.
        adLayout = VideoPlayActivity.this.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(VideoPlayActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(bannerAdRequest);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 3.0
     * gives a 360 dp wide ad.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Looks up adLayout itself because this can run before LoadAdMobBannerAd has ever assigned the
     * field.
     */
    private void HideViews() {
        adLayout = VideoPlayActivity.this.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }




    /**
     * Must run after bindView and init, since it registers on the bound views and the video view
     * whose path is already set.
     */
    private void addListner() {
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        videoView.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        sbVideo.setOnSeekBarChangeListener(this);
        deleteButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Each tick reads the position, updates both labels and the seek bar, then reposts itself
        // 100 ms later; once isComplate is true it stops reposting. Only updateProgressBar starts
        // it.
        mUpdateTimeTask = new Runnable() {
            public void run() {
                if (!isComplate) {
                    currentDuration = videoView.getCurrentPosition();
                    tempCapturetime = tempCapturetime + 100;
                    tvDuration.setText( FileUtil.getDuration(videoView.getCurrentPosition()));
                    tvDurationEnd.setText( FileUtil.getDuration(videoView.getDuration()));
                    sbVideo.setProgress(currentDuration);

                    mHandler.postDelayed(this, 100);
                }
            }
        };


        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.seekTo(100);
                    // The seek bar max is the duration in ms, so the tick's ms position maps
                    // straight onto progress.
                    sbVideo.setMax(mediaPlayer.getDuration());
                    progressToTimer(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    tvDuration.setText(FileUtil.getDuration(mediaPlayer.getCurrentPosition()));
                    tvDurationEnd.setText(FileUtil.getDuration(mediaPlayer.getDuration()));

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The flag stops a tick that is already running from reposting, in addition to the
                // callbacks removed just below.
                isComplate = true;
                mHandler.removeCallbacks(mUpdateTimeTask);
                tvDuration.setText(FileUtil.getDuration(mediaPlayer.getDuration()));
                tvDurationEnd.setText(FileUtil.getDuration(mediaPlayer.getDuration()));
                if (mHandler != null && mUpdateTimeTask != null) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }
                // Alpha 0 to 0.1 with fillAfter holds the overlay at 10% opacity once the 500 ms
                // animation ends.
                Animation fadeIn = new AlphaAnimation(0.0F, 0.1F);
                fadeIn.setDuration(500L);
                fadeIn.setFillAfter(true);
                ivPlayPause.startAnimation(fadeIn);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ivPlayPause.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
            }
        });
    }




    /**
     * tvDuration is bound to the tvDuration1 id and shows elapsed time, while tvDurationEnd is
     * bound to the tvDuration id and shows the total.
     */
    private void bindView() {
        videoView = (MyVideoView) findViewById(R.id.videoView);
        tvDuration = (TextView) findViewById(R.id.tvDuration1);
        tvDurationEnd = (TextView) findViewById(R.id.tvDuration);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        sbVideo = (SeekBar) findViewById(R.id.sbVideo);
        deleteButton = findViewById(R.id.btn_delete);
        shareButton = findViewById(R.id.btn_share);
        homeButton = findViewById(R.id.btn_home);
    }



    /**
     * Expects a "path" extra; if it is null, new File throws a NullPointerException, which
     * onCreate's catch only logs, and the listeners are never wired.
     */
    private void init() {
        videoPath = getIntent().getStringExtra("path");
        isFolder = getIntent().getStringExtra("isfolder");
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
    }

    /**
     * Order matters: init needs videoView bound, and addListner needs both the views and the video
     * path.
     */
    private void setview() {
        bindView();
        init();
        addListner();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar for the whole window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Failures in inflating the layout or in setview are only logged and the screen stays
        // open.
        try {
            setContentView(R.layout.activity_video_play);
            setview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Truncates both values to whole seconds before dividing: 12,900 ms of 60,000 ms gives 12 /
     * 60, so 20. With both under 1000 ms the result is 0 / 0, which is NaN, and the cast returns
     * 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        double percentage = 0.0D;
        long currentSeconds = (int) (currentDuration / 1000.0F);
        long totalSeconds = (int) (totalDuration / 1000.0F);
        percentage = (double) currentSeconds / (double) totalSeconds * 100.0D;
        return (int) percentage;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteDialog(videoFile.toString());
                break;
            case R.id.btn_home:
                homescreen();
                break;
            case R.id.btn_share:
                shareVideo();
                break;
            case R.id.videoView:
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
                // Starting resets isComplate so that ticking can continue after the video has
                // ended and is replayed.
                if (videoView.isPlaying())
                    videoView.pause();
                else {
                    videoView.start();
                    isComplate=false;
                }
                break;
        }
    }

    /**
     * Pauses first, then offers the file through a share chooser as a file-scheme Uri with fixed
     * subject and text.
     */
    private void shareVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        Intent videoshare = new Intent(Intent.ACTION_SEND);
        videoshare.putExtra(Intent.EXTRA_SUBJECT,
                "Slow And Fast Video");
        videoshare.setType("video/*");
        videoshare.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(videoFile));
        videoshare.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(videoshare, "Where to Share?"));
    }

    /**
     * Removes the file and then any MediaStore video row whose DATA column equals the same path;
     * when the file is absent, neither step runs.
     */
    public void deleteTmpFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + " =?",
                    new String[]{path});
        }
    }


    /**
     * The dialog is not cancelable, so only OK or Cancel closes it; OK deletes and finishes
     * without going through the interstitial.
     */
    private void deleteDialog(final String path) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage("\nWould to like to Delete this Video?");
        TextView titleAlert = new TextView(this);
        titleAlert.setText("Delete Video");
        titleAlert.setBackgroundResource(R.drawable.pinkrectangle);
        titleAlert.setPadding(20, 20, 20, 20);
        titleAlert.setGravity(android.view.Gravity.CENTER);
        titleAlert.setTextColor(Color.WHITE);
        titleAlert.setTextSize(20);
        builder.setCustomTitle(titleAlert);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        deleteTmpFile(path);
                        finish();

                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });

        builder.show();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = videoView.getDuration();
        currentDuration = progressToTimer(seekBar.getProgress(), totalDuration);
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            updateProgressBar();
        }
    }

    /**
     * Treats progress as a percentage of whole seconds. Progress 50 with 61,500 ms gives 61 s and
     * 30.5; the cast binds before the multiply, so the result is 30 × 1000 = 30,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        double currentDuration = 0.0D;
        int duration = totalDuration / 1000;
        currentDuration = (double) progress / 100.0D * (double) duration;
        return (int) currentDuration * 1000;
    }

    /**
     * Removing before posting keeps at most one tick pending, so repeated calls do not speed up
     * the update rate.
     */
    public void updateProgressBar() {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onVideoPlay() {
        updateProgressBar();
        Animation fadeOut = new AlphaAnimation(0.1F, 0.0F);
        fadeOut.setDuration(500L);
        fadeOut.setFillAfter(true);
        ivPlayPause.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }

        });
    }

    @Override
    public void onVideoPause() {
        if (mHandler != null && mUpdateTimeTask != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        Animation fadeIn = new AlphaAnimation(0.0F, 0.1F);
        fadeIn.setDuration(500L);
        fadeIn.setFillAfter(true);
        ivPlayPause.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Not passed to super, which would finish at once: a shown interstitial finishes the
        // screen when it closes.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) || !"false".equals(isFolder)) BackScreen();
        else ShowInterstitialAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground, and onResume does not start it
        // again.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback stops and the pending tick is removed before super, so the task never touches
        // views after destruction.
        videoView.stopPlayback();
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    /**
     * Finishes the FolderActivity instance held in its static field, if any, before leaving.
     * Unlike back, this path ignores isFolder and checks only REMOVE_ADS.
     */
    private void homescreen() {
        if (FolderActivity.folderActivity != null) {
            FolderActivity.folderActivity.finish();
        }
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) BackScreen();
        else ShowInterstitialAd();
    }

}
