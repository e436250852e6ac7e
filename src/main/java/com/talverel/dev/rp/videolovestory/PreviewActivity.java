/*
 * Previews a slideshow video while its frames are still being generated. init starts
 * ImageCreatorService, which fills the shared application.videoImages list, and LockRunnable ticks
 * on the main-thread Handler, each tick showing the next ready frame through displayImage and
 * moving a seek bar that counts 30 steps per source image, while a MediaPlayer loops the theme's
 * music or a picked track. The duration and theme bottom sheets change the per-image time or the
 * theme; a theme change goes through reset, which clears frames, caches and temp files, then
 * restarts the music and the service. Saving opens a progress dialog and starts
 * CreateVideoService, and the static fields let loadVideoPlay and outside code reach the dialog
 * and this activity.
 */
package com.talverel.dev.rp.videolovestory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.adapter.MovieThemeAdapter;
import com.talverel.dev.rp.videolovestory.classes.MusicData;
import com.talverel.dev.rp.videolovestory.service.CreateVideoService;
import com.talverel.dev.rp.videolovestory.service.ImageCreatorService;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;
import com.talverel.dev.rp.videolovestory.utils.THEMES;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * These static fields hold the progress dialog's views and the live activity so they can be
     * reached without an instance; PercentDialog and setview reassign them, so they always point
     * at the most recently built dialog and activity.
     */
    public static CircularProgressView circleView;
    public static Dialog percentdialog;
    public static TextView Progresstitle;
    public static PreviewActivity previewActivity;
    public static Button done_btn;
    TextView durationLabel;
    ImageView durationIcon;
    THEMES theme;
    InputStream musicStream;
    BaseActivity application;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * The per-image display times, in seconds, offered by DurationAdapter; a row shows as checked
     * only when its value equals the seconds field exactly.
     */
    private Float[] duration = {2f, 3f, 4f, 5f, 6f, 7f, 8f};
    LayoutInflater inflater;
    DurationAdapter durationAdapter;
    RelativeLayout durationSheet;
    RelativeLayout themeSheet;
    RelativeLayout durationDone;
    TextView animationText;
    ImageView animationIcon;
    TextView musicText;
    ImageView musicIcon;
    /**
     * Created while the activity is constructed on the main thread, so every LockRunnable tick and
     * the delayed restart posted through it run on the UI thread.
     */
    private final Handler handler = new Handler();
    private ArrayList<THEMES> Array_theme;
    private View flLoader;
    private ImageView ivPreview;
    private SeekBar seekBar;
    private TextView tvEndTime;
    private TextView tvTime;
    private View ivPlayPause;
    private LinearLayout llEdit;
    private RecyclerView rvtransition;
    private RecyclerView rvDuration;
    private RequestManager glide;
    private ArrayList<String> imagePaths;
    private MovieThemeAdapter themeAdapter;
    /**
     * Index of the next frame to show and also the seek bar's progress; onProgressChanged copies
     * every progress change into it, so any setProgress call rewrites it too.
     */
    int position = 0;
    boolean autoPlay = true;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, displayImage
     * stops pushing progress to the bar and onProgressChanged drives the display instead.
     */
    boolean userSeeking = false;
    protected int lastButtonId;
    /**
     * Snapshot of AppConstant.SelectedThemeArray taken once in init; isNeedRestart compares the
     * current selection against it.
     */
    ArrayList<String> lastThemePaths = new ArrayList<>();
    private MediaPlayer mPlayer;
    LockRunnable lockRunnable = new LockRunnable();
    /**
     * Seconds per source image. The tick delay is seconds * 50 ms, so the default 2 gives a 100 ms
     * tick, and the time labels treat 30 positions as one image lasting this many seconds.
     */
    private float seconds = 2f;

    /**
     * Runs on every resume and does nothing when REMOVE_ADS is set or the device is offline. EEA
     * users with no stored consent go through the consent process first; everyone else goes
     * straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(PreviewActivity.this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                if (is_eea_user && !is_ads_consent_set) {
                    EUGeneralClass.DoConsentProcess(PreviewActivity.this, this);
                } else {
                    AdsProcess();

                }
            }
        }
    }

    /**
     * The interstitial is only loaded for users flagged GOOGLE_PLAY_STORE_USER_ONLY; otherwise
     * interstitialAd stays null and ShowInterstitialAd falls back to BackScreen.
     */
    private void AdsProcess() {
        boolean is_gps_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (is_gps_user) {
            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Clears the shared frame list and raises the static isBreak flag before finishing; init,
     * reset and the restart paths in onActivityResult lower the flag again.
     */
    private void BackScreen() {
        application.videoImages.clear();
        BaseActivity.isBreak = true;
        finish();
    }


    /**
     * The extras bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set.
     * Closing the ad calls BackScreen, so a shown interstitial sits between the user choosing to
     * leave and the activity finishing.
     */
    private void LoadAdMobInterstitialAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd. A failed load is ignored here because
            // ShowInterstitialAd checks isLoaded and leaves directly when no ad is ready.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the non-cancelable render-progress dialog. With ads enabled the circular progress
     * view is hidden and a medium-rectangle banner is added to ad_layout; with ads removed only
     * the circle is shown.
     */
    private void PercentDialog() {
        try {

            percentdialog = new Dialog(PreviewActivity.this, R.style.DialogAnimation);
            percentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            percentdialog.setContentView(R.layout.dialog_progress);
            percentdialog.setCancelable(false);
            circleView = percentdialog.findViewById(R.id.progressView);
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                circleView.setVisibility(View.GONE);
                try {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    AdRequest adRequest;
                    if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }

                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);

                    adView.loadAd(adRequest);

                    RelativeLayout.LayoutParams createParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    RelativeLayout adRel = percentdialog.findViewById(R.id.ad_layout);
                    adRel.addView(adView, createParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                circleView.setVisibility(View.VISIBLE);
            }

            // The done button and title are kept in static fields so they can be reached from
            // outside this instance; tapping done dismisses the dialog and opens the finished
            // video through loadVideoPlay.
            done_btn = percentdialog.findViewById(R.id.btn_done);
            Progresstitle = percentdialog.findViewById(R.id.txt_progress);
            done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    percentdialog.dismiss();
                    loadVideoPlay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show() sits outside the try, so the dialog still appears when a step after its creation
        // threw, for example while loading the banner.
        percentdialog.show();
    }

    /**
     * Leaving never waits for an ad to load: without a loaded interstitial the screen closes at
     * once, and with one, onAdClosed closes it.
     */
    private void ShowInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            BackScreen();
        }
    }

    /**
     * Touching the preview hides both bottom sheets and returns false, so the touch is not
     * consumed. The duration sheet's Done button goes to the confirmation dialog, which decides
     * whether the chosen duration is kept.
     */
    private void addListner() {
        findViewById(R.id.video_clicker).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_music).setOnClickListener(this);
        findViewById(R.id.btn_settime).setOnClickListener(this);
        findViewById(R.id.btn_animation).setOnClickListener(this);
        findViewById(R.id.ibSaveVideo).setOnClickListener(this);
        ivPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                durationSheet.setVisibility(View.GONE);
                themeSheet.setVisibility(View.GONE);
                return false;
            }
        });
        durationDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetbtn();
                durationDialog();
            }
        });
    }

    /**
     * Must run before init, which reads seekBar, tvEndTime, rvDuration and ivPreview.
     */
    private void bindView() {
        flLoader = findViewById(R.id.flLoader);

        ivPreview = findViewById(R.id.previewImageView1);
        seekBar = findViewById(R.id.sbPlayTime);

        tvEndTime = findViewById(R.id.tvEndTime);
        tvTime = findViewById(R.id.tvTime);
        llEdit = findViewById(R.id.llEdit);

        ivPlayPause = findViewById(R.id.ivPlayPause);

        rvDuration = findViewById(R.id.rvDuration);
        rvtransition = findViewById(R.id.rvtransition);
        durationDone = findViewById(R.id.rel_duration_done);
        animationText = findViewById(R.id.text_animation);
        animationIcon = findViewById(R.id.ic_anim);
        musicText = findViewById(R.id.text_music);
        musicIcon = findViewById(R.id.ic_music);
        durationLabel = findViewById(R.id.text_duration);
        durationIcon = findViewById(R.id.ic_duration);
    }

    /**
     * Deletes the directory on a background thread so the file deletion does not block the theme
     * click on the UI thread.
     */
    private void deleteThemeDir(final String path) {
        new Thread() {
            public void run() {
                FileUtil.deleteThemeDir(path);
            }
        }.start();
    }

    /**
     * Shows one frame per call and advances position. Progress only moves while it is below the
     * secondary progress, which is the number of frames generated so far, so playback waits for
     * the service instead of passing it. The first frame after position 0 hides the loader and
     * starts the music. Reaching the bar's maximum wraps to 0 and stops the loop.
     */
    synchronized private void displayImage() {

        try {
            if (position < seekBar.getMax()) {
                if (position > 0 && flLoader.getVisibility() == View.VISIBLE) {
                    flLoader.setVisibility(View.GONE);
                    if (mPlayer != null && !mPlayer.isPlaying())
                        mPlayer.start();
                }
                seekBar.setSecondaryProgress(application.videoImages.size());
                if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {

                    // The modulo keeps the index inside the generated frames; it cannot divide by
                    // zero here because an empty list makes the secondary progress 0 and the
                    // surrounding check fails.
                    position = position % application.videoImages.size();

                    // The signature uses the current time, so every load has a new cache key and
                    // Glide reads the frame file again instead of serving a cached bitmap for the
                    // same path.
                    glide.asBitmap()
                            .load(application.videoImages.get(position))
                            .signature(new MediaStoreSignature("image/" + "*", System.currentTimeMillis(), 0))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ivPreview.setImageBitmap(resource);
                                }
                            });

                    position++;

                    if (!userSeeking) {
                        seekBar.setProgress(position);
                    }

                    // Elapsed time derived from position: with seconds 2 and position 45, 45 / 30
                    // * 2 = 3, shown as 00:03.
                    int seconds = (int) (position / 30.0f * this.seconds);
                    int min = seconds / 60;
                    int sec = seconds % 60;
                    tvTime.setText(String.format("%02d:%02d", min, sec));

                    // Total length uses one image fewer than the selection: 10 images at 2 seconds
                    // give 9 * 2 = 18, shown as 00:18.
                    seconds = (int) ((imagePaths.size() - 1) * this.seconds);
                    min = seconds / 60;
                    sec = seconds % 60;
                    tvEndTime.setText(String.format("%02d:%02d", min, sec));
                }
            } else {
                position = 0;
                lockRunnable.stop();
            }

        } catch (Exception e) {
            // Any exception is swallowed and a fresh Glide request manager is created for the next
            // tick.
            glide = Glide.with(PreviewActivity.this);
        }
    }

    /**
     * Confirms the duration picked in the sheet. OK stores the seconds field in the application.
     * Cancel restores the stored value and redraws the list so the radio marks match it. Both
     * buttons resume playback, since opening the sheet paused it.
     */
    private void durationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage("\nWould to like to apply this Duration?");
        TextView textView = new TextView(this);
        textView.setText("Set Duration");
        textView.setBackgroundResource(R.drawable.pinkrectangle);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        builder.setCustomTitle(textView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        application.setSecond(seconds);
                        lockRunnable.play();

                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        seconds = application.getSecond();
                        durationAdapter.notifyDataSetChanged();
                        lockRunnable.play();

                    }
                });
        builder.show();
    }

    /**
     * Returns the media length in milliseconds as reported by MediaMetadataRetriever.
     * Long.parseLong throws NumberFormatException when the file has no duration entry; setTheme
     * catches that.
     */
    static Long getDuration(File file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();

        return Long.parseLong(duration);
    }

    /**
     * Clears the frame list and lowers isBreak before the image service starts, so the service
     * begins on an empty list. The seek bar maximum is (images - 1) * 30, for example 270 for 10
     * images. The preview starts on the first selected image, so the selection must not be empty.
     * setTheme at the end starts the music and the tick loop.
     */
    private void init() {
        application = BaseActivity.getInstance();
        application.videoImages.clear();
        BaseActivity.isBreak = false;
        Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
        intent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, application.getCurrentTheme());
        startService(intent);
        seconds = application.getSecond();
        inflater = LayoutInflater.from(this);
        glide = Glide.with(this);
        application = BaseActivity.getInstance();
        imagePaths = AppConstant.SelectedThemeArray;
        lastThemePaths.addAll(imagePaths);
        seekBar.setMax((imagePaths.size() - 1) * 30);

        int seconds = (int) ((imagePaths.size() - 1) * this.seconds);
        int min = seconds / 60;
        int sec = seconds % 60;
        tvEndTime.setText(String.format("%02d:%02d", min, sec));
        rvDuration.setHasFixedSize(true);
        rvDuration.setLayoutManager(new LinearLayoutManager(this));
        durationAdapter = new DurationAdapter();
        rvDuration.setAdapter(durationAdapter);
        glide.load(AppConstant.SelectedThemeArray.get(0).toString()).into(ivPreview);
        durationSheet = findViewById(R.id.duration_bottom_sheet);
        durationSheet.setVisibility(View.GONE);
        themeSheet = findViewById(R.id.theme_bottom_sheet);
        themeSheet.setVisibility(View.GONE);
        setTheme();
    }

    /**
     * Returns true when images were removed or any earlier index now holds a different path;
     * appending images alone returns false. With snapshot [a, b, c], the selection [a, b] or [a,
     * x, c] restarts and [a, b, c, d] does not. A true result also raises isBreak.
     */
    private boolean isNeedRestart() {
        if (lastThemePaths.size() > AppConstant.SelectedThemeArray.size()) {
            BaseActivity.isBreak = true;
            Log.e("isNeedRestart", "isNeedRestart size");
            return true;
        }
        for (int i = 0; i < lastThemePaths.size(); i++) {
            if (!lastThemePaths.get(i).equals(AppConstant.SelectedThemeArray.get(i).toString())) {
                BaseActivity.isBreak = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is built before the render service starts, so circleView, Progresstitle and
     * done_btn already exist when the service runs.
     */
    private void loadProgress() {
        PercentDialog();
        startService(new Intent(this, CreateVideoService.class));
    }

    /**
     * Closes any open sheet and opens the music picker with request code 101; onActivityResult
     * handles the result.
     */
    private void loadSongSelection() {
        if (durationSheet.getVisibility() == View.VISIBLE) {
            durationSheet.setVisibility(View.GONE);
        }
        if (themeSheet.getVisibility() == View.VISIBLE) {
            themeSheet.setVisibility(View.GONE);
        }
        resetbtn();
        durationLabel.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
        durationIcon.setImageResource(R.drawable.time_h);
        Intent mp3StoryIntent = new Intent(this, SelectMusicActivity.class);
        startActivityForResult(mp3StoryIntent, 101);
    }

    /**
     * Static so it can be called with no activity reference at hand. It finishes this preview and
     * the card-theme and category screens when their static references are set, then opens
     * VideoPlayActivity on CreateVideoService.videoPath. previewActivity is still used as the
     * context after finish(), so setview must have run at least once.
     */
    public static void loadVideoPlay() {
        if (previewActivity != null) {
            previewActivity.finish();
        }
        if (SelectCardThemeActivity.select_card_activity != null) {
            SelectCardThemeActivity.select_card_activity.finish();
        }
        if (SelectCategoryActivity.selected_category_activity != null) {
            SelectCategoryActivity.selected_category_activity.finish();
        }
        Intent intent = new Intent(previewActivity, VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isfolder", "false");
        intent.putExtra("path", CreateVideoService.videoPath);
        previewActivity.startActivity(intent);
    }

    /**
     * Go Back stops the loop, which rewinds to position 0 and resets the music, before BackScreen
     * clears the frames and finishes. Stay here only closes the dialog.
     */
    private void onBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage("Are you sure ? \nYour video is not prepared yet!");
        TextView textView = new TextView(this);
        textView.setText(R.string.app_name);
        textView.setBackgroundResource(R.drawable.pinkrectangle);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        builder.setCustomTitle(textView);
        builder.setCancelable(false);
        builder.setPositiveButton("Go Back", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (lockRunnable != null) {
                            lockRunnable.stop();
                        }
                        BackScreen();
                    }
                });
        builder.setNegativeButton("Stay here", null).create().show();
    }

    private void pauseMusic() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Music is held back while the loader is visible; displayImage starts it once the first frame
     * replaces the loader.
     */
    private void playMusic() {
        if (flLoader.getVisibility() != View.VISIBLE && mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * Does nothing when the application holds no music data. Otherwise it releases the old player
     * first, then builds a looping player on the stored track path. An IllegalStateException or
     * IOException from prepare() is printed and ignored.
     */
    final void reinitMusic() {
        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            mPlayer.setLooping(true);
            try {
                mPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts all three toolbar labels and icons back to the unselected look; callers then highlight
     * the one that is active.
     */
    private void resetbtn() {
        animationText.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
        animationIcon.setImageResource(R.drawable.animation);
        musicText.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
        musicIcon.setImageResource(R.drawable.music);
        durationLabel.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
        durationIcon.setImageResource(R.drawable.time);
    }

    /**
     * OK pauses the preview loop and music before loadProgress opens the progress dialog and
     * starts rendering. Cancel leaves playback as it was.
     */
    private void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage("\nAre you sure ? \nYour want to save these video!");
        TextView textView = new TextView(this);
        textView.setText("Video Process");
        textView.setBackgroundResource(R.drawable.pinkrectangle);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        builder.setCustomTitle(textView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        lockRunnable.pause();
                        loadProgress();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();


                    }
                });
        builder.show();
    }

    /**
     * Converts position to a music offset: position / 30 * seconds seconds, in ms, wrapped by the
     * track length so the looping track stays in step. For example, position 45 at 2 seconds is
     * 3000 ms; with a 2500 ms track it seeks to 500 ms.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.seekTo(((int) (position / 30f * seconds * 1000)) % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows every THEMES value in a horizontal list.
     */
    private void setUpThemeAdapter() {

        themeAdapter = new MovieThemeAdapter(this, Array_theme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        rvtransition.setLayoutManager(linearLayoutManager);
        rvtransition.setItemAnimator(new DefaultItemAnimator());
        rvtransition.setAdapter(themeAdapter);

        rvtransition.addOnItemTouchListener(new RecyclerItemClickListener(this,
                rvtransition, new RecyclerItemClickListener.OnItemClickListener() {
            // A theme click deletes the previous theme's directory in the background, or the Love
            // directory when none was set. It clears the frames and switches the current theme
            // before reset() clears caches and temp files and restarts the music, then starts
            // ImageCreatorService for the new theme.
            public void onItemClick(View view, final int position) {
                if (application.selectedTheme == null) {
                    application.selectedTheme = THEMES.Love;
                }

                deleteThemeDir(application.selectedTheme.toString());
                application.videoImages.clear();
                application.selectedTheme = Array_theme.get(position);
                application.setCurrentTheme(application.selectedTheme.toString());
                reset();
                resetbtn();
                animationText.setTextColor(ContextCompat.getColor(PreviewActivity.this, R.color.textcolor));
                animationIcon.setImageResource(R.drawable.animation);
                Intent serviceIntent = new Intent(application, ImageCreatorService.class);
                serviceIntent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, application.getCurrentTheme());
                themeSheet.setVisibility(View.GONE);
                application.startService(serviceIntent);
                themeAdapter.notifyDataSetChanged();
            }

            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * The order matters: views are bound before init uses them, init creates durationSheet before
     * the listeners touch it, and Array_theme must be set in onCreate before setUpThemeAdapter
     * reads it.
     */
    private void setview() {
        previewActivity = this;
        bindView();
        init();
        addListner();
        setUpThemeAdapter();
        resetbtn();
    }

    /**
     * Edit mode is cleared on every result, but only RESULT_OK is acted on. Code 101 is the music
     * picker, 102 an image change that may need regeneration, and 103 a full regeneration.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        application.isEditModeEnable = false;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The user's track replaces the theme music. isFromSdCardAudio makes later
                // setTheme calls keep it instead of copying theme audio again. Playback restarts
                // from frame 0.
                case 101:
                    application.isFromSdCardAudio = true;
                    position = 0;
                    resetbtn();
                    reinitMusic();
                    lockRunnable.play();
                    break;
                case 102:
                    resetbtn();
                    // When images were removed or reordered, the running image service is stopped
                    // and the loop halted. The frame list is cleared and the service restarted
                    // from the seek bar's handler 1000 ms later, with min_pos set back to its
                    // largest value.
                    if (isNeedRestart()) {
                        stopService(new Intent(getApplicationContext(), ImageCreatorService.class));
                        lockRunnable.stop();
                        seekBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.isBreak = false;
                                application.videoImages.clear();
                                application.min_pos = Integer.MAX_VALUE;
                                Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
                                intent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, application.getCurrentTheme());
                                startService(intent);
                            }
                        }, 1000);
                        int seconds = (int) ((imagePaths.size() - 1) * this.seconds);
                        imagePaths = AppConstant.SelectedThemeArray;
                        seekBar.setMax((AppConstant.SelectedThemeArray.size() - 1) * 30);
                        int min = seconds / 60;
                        int sec = seconds % 60;
                        tvEndTime.setText(String.format("%02d:%02d", min, sec));
                        reset();
                        return;
                    }
                    // If the image service had already finished, frames are regenerated from
                    // scratch and the bar rewound. Otherwise the running service is left alone,
                    // and only the bar range, end label and reset() are updated.
                    if (ImageCreatorService.isImageComplate) {
                        BaseActivity.isBreak = false;
                        this.application.videoImages.clear();
                        this.application.min_pos = Integer.MAX_VALUE;
                        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, this.application.getCurrentTheme());
                        startService(serviceIntent);
                        position = 0;
                        seekBar.setProgress(position);
                    }
                    int seconds = (int) ((imagePaths.size() - 1) * this.seconds);
                    imagePaths = AppConstant.SelectedThemeArray;
                    seekBar.setMax((AppConstant.SelectedThemeArray.size() - 1) * 30);
                    int min = seconds / 60;
                    int sec = seconds % 60;
                    tvEndTime.setText(String.format("%02d:%02d", min, sec));
                    reset();
                    return;
                case 103:
                    // The loop is stopped first. The service is restarted only when it has
                    // finished or is not running, so a service that is still running is not
                    // started twice.
                    lockRunnable.stop();
                    if (ImageCreatorService.isImageComplate || !BaseActivity.isMyServiceRunning(this.application, ImageCreatorService.class)) {
                        BaseActivity.isBreak = false;
                        this.application.videoImages.clear();
                        this.application.min_pos = Integer.MAX_VALUE;
                        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, this.application.getCurrentTheme());
                        startService(serviceIntent);
                    }
                    position = 0;
                    seekBar.setProgress(position);
                    imagePaths = AppConstant.SelectedThemeArray;
                    int seconds1 = (int) ((imagePaths.size() - 1.0f) * this.seconds);
                    seekBar.setMax((AppConstant.SelectedThemeArray.size() - 1) * 30);
                    int min1 = seconds1 / 60;
                    int sec1 = seconds1 % 60;
                    tvEndTime.setText(String.format("%02d:%02d", min1, sec1));
                    reset();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Back first closes an open duration sheet, then restores a hidden edit bar, and only then
     * asks whether to leave. Each press handles one level.
     */
    @Override
    public void onBackPressed() {
        if (this.durationSheet.getVisibility() == View.VISIBLE) {
            this.durationSheet.setVisibility(View.GONE);
        } else if (this.llEdit.getVisibility() != View.VISIBLE) {
            this.llEdit.setVisibility(View.VISIBLE);
            this.application.isEditModeEnable = false;
        } else {
            onBackDialog();
        }
    }

    /**
     * The time and animation buttons toggle their sheets and pause playback when opening one.
     * Closing a sheet through its button leaves playback paused until the preview is tapped or the
     * duration dialog resumes it. Tapping the video toggles play and pause.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibSaveVideo:
                saveDialog();
                return;
            case R.id.btn_music:
                flLoader.setVisibility(View.GONE);
                lastButtonId = R.id.btn_music;
                loadSongSelection();
                return;
            case R.id.btn_settime:
                if (durationSheet.isShown()) {
                    resetbtn();
                    themeSheet.setVisibility(View.GONE);
                    durationSheet.setVisibility(View.GONE);
                } else {
                    lockRunnable.pause();
                    resetbtn();
                    themeSheet.setVisibility(View.GONE);
                    durationSheet.setVisibility(View.VISIBLE);
                    durationLabel.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
                    durationIcon.setImageResource(R.drawable.time_h);
                }
                return;
            case R.id.btn_animation:
                if (themeSheet.isShown()) {
                    resetbtn();
                    themeSheet.setVisibility(View.GONE);
                    durationSheet.setVisibility(View.GONE);
                } else {
                    lockRunnable.pause();
                    resetbtn();
                    themeSheet.setVisibility(View.VISIBLE);
                    durationSheet.setVisibility(View.GONE);
                    animationText.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
                    animationIcon.setImageResource(R.drawable.animation_h);
                }
                return;
            case R.id.video_clicker:
                if (lockRunnable.isPause()) {
                    lockRunnable.play();
                } else {
                    lockRunnable.pause();
                }
                return;
        }
    }

    /**
     * The title and fullscreen flags are set before setContentView because window features must be
     * requested before content is added. Any exception during setup is printed and the activity
     * stays open with the setup it reached.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_preview);

            Array_theme = new ArrayList<THEMES>(Arrays.asList(THEMES.values()));
            setview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the foreground pauses the frames and music; onResume does not resume them, so the
     * user taps to continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lockRunnable.pause();
    }

    /**
     * Releases the player's native resources; mPlayer is nulled so later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Runs for user and programmatic changes alike, and always syncs position. While dragging,
     * progress is clamped to the secondary progress, so the user cannot seek past the frames
     * generated so far: with 40 frames ready, dragging to 100 puts the bar back at 40. The
     * displayed frame and music then follow.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        position = progress;
        if (userSeeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
    }

    /**
     * Wipes the preview state before a theme change. It removes any pending tick and stops the
     * loop, clears Glide's memory cache here and its disk cache on a background thread, as Glide
     * requires, and deletes the temp directory. It then shows the loader so music waits for the
     * first new frame, and setTheme restarts the audio and the loop.
     */
    public void reset() {
        try {
            BaseActivity.isBreak = false;
            application.videoImages.clear();
            handler.removeCallbacks(lockRunnable);
            lockRunnable.stop();
            Glide.get(this).clearMemory();
            new Thread() {
                public void run() {
                    Glide.get(PreviewActivity.this).clearDiskCache();
                }
            }.start();
            FileUtil.deleteTempDir();
            glide = Glide.with(this);
            flLoader.setVisibility(View.VISIBLE);
            setTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the user picked their own audio, that track is kept and playback just resumes.
     */
    public void setTheme() {
        if (application.isFromSdCardAudio) {
            lockRunnable.play();
            return;
        }
        // Copies the selected theme's music to a temp file and uses it as the preview track
        new Thread() {
            public void run() {
                if (application.selectedTheme != null) {
                    theme = application.selectedTheme;
                }
                try {
                    // The track is copied in 1 KB chunks into temp.mp3, replacing any earlier
                    // copy, and its length is read back from the copy. Any exception leaves the
                    // application's previous music data in place.
                    FileUtil.TEMP_DIRECTORY_AUDIO.mkdirs();

                    File tempFile = new File(FileUtil.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                    if (tempFile.exists())
                        FileUtil.deleteFile(tempFile);

                    if (application.selectedTheme != null) {
                        musicStream = getResources().openRawResource(theme.getThemeMusic());
                    }
                    FileOutputStream fos = new FileOutputStream(tempFile);

                    byte[] buffer = new byte[1024];
                    int count;

                    while ((count = musicStream.read(buffer)) > 0)
                        fos.write(buffer, 0, count);
                    fos.close();
                    musicStream.close();
                    MusicData musicData = new MusicData();
                    musicData.track_data = tempFile.getAbsolutePath();
                    musicData.track_duration = getDuration(tempFile);
                    musicData.track_Title = "temp";
                    application.setMusicData(musicData);
                } catch (Exception e) {
                }

                // Runs on the UI thread even when the copy failed, so the player is rebuilt from
                // whatever music data the application holds and the tick loop starts.
                runOnUiThread(() -> {
                    reinitMusic();
                    lockRunnable.play();
                });
            }
        }.start();
    }

    /**
     * Lists the duration options. Tapping a row only changes the activity's seconds field and
     * redraws the radio marks. The application keeps its stored value until OK in durationDialog,
     * though the next tick delay already uses the new seconds.
     */
    private class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return duration.length;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // setCompoundDrawables uses the drawables' own bounds, so both are sized here;
            // otherwise they would not be drawn at a visible size.
            Drawable time = getResources().getDrawable(R.drawable.time_ic);
            time.setBounds(0, 0, 80, 80);
            final float optionSeconds = duration[position];
            // Formats the option as, for example, 2 -> "2.0 Second".
            holder.text.setText(String.format("%.1f Second", optionSeconds));
            Drawable radio;
            if (optionSeconds != seconds) {
                radio = getResources().getDrawable(R.drawable.ic_radio_button_unchecked);
            } else {
                radio = getResources().getDrawable(R.drawable.ic_radio_button_checked);
            }
            radio.setBounds(0, 0, 60, 60);
            holder.text.setCompoundDrawables(time, null, radio, null);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seconds = optionSeconds;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.duration_list_item, viewGroup, false));
        }

        /**
         * The row layout must contain a CheckedTextView with the id android.R.id.text1.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView text;

            public ViewHolder(View view) {
                super(view);
                text = view.findViewById(android.R.id.text1);
            }
        }
    }

    /**
     * The playback clock. Each run shows one frame and reposts itself after seconds * 50 ms until
     * paused. Pausing only stops the reposting, so a tick already queued still shows one more
     * frame.
     */
    class LockRunnable implements Runnable {
        boolean paused = false;

        public boolean isPause() {
            return paused;
        }

        /**
         * Sets the flag, pauses the music and fades the play/pause icon in over 500 ms, keeping it
         * visible afterwards.
         */
        public void pause() {
            paused = true;
            PreviewActivity.this.pauseMusic();
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            ivPlayPause.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    ivPlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
        }

        /**
         * Clears the flag and starts the music, which stays silent while the loader is shown. It
         * schedules the next tick and fades the icon out. It also restores a hidden edit bar,
         * restarting the image service when that service had finished, and closes the duration
         * sheet.
         */
        public void play() {
            paused = false;
            PreviewActivity.this.playMusic();
            // A tick still pending from before a quick pause is dropped, so one loop runs.
            handler.removeCallbacks(PreviewActivity.this.lockRunnable);
            handler.postDelayed(PreviewActivity.this.lockRunnable, Math.round(seconds * 50));
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    ivPlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });

            ivPlayPause.startAnimation(fadeOut);
            if (llEdit.getVisibility() != View.VISIBLE) {
                llEdit.setVisibility(View.VISIBLE);
                application.isEditModeEnable = false;
                if (ImageCreatorService.isImageComplate) {
                    Intent callIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                    callIntent.putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, application.getCurrentTheme());
                    PreviewActivity.this.startService(callIntent);
                }
            }

            if (PreviewActivity.this.durationSheet.getVisibility() == View.VISIBLE) {
                durationSheet.setVisibility(View.GONE);
            }
        }

        /**
         * Shows a frame first and then reposts only while not paused, so a pause between ticks
         * ends the chain after the current tick.
         */
        @Override
        public void run() {
            PreviewActivity.this.displayImage();
            if (!paused) {
                PreviewActivity.this.handler.postDelayed(PreviewActivity.this.lockRunnable, Math.round(seconds * 50));
            }
        }

        /**
         * Rewinds to frame 0 and rebuilds the player so the music also starts from the beginning.
         * Setting the bar to 0 sends a progress callback that writes 0 into position again.
         * Pending ticks are not removed here; reset removes them before calling stop.
         */
        public void stop() {
            pause();
            position = 0;
            if (mPlayer != null) {
                mPlayer.stop();
            }
            reinitMusic();
            seekBar.setProgress(position);
        }
    }
}
