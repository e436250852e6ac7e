/*
 * Renders transition frames for a theme on an IntentService worker thread, writing JPEGs per
 * transition and appending their paths to activity.videoImages, the frame list CreateVideoService
 * encodes. For each pair of adjacent images it scales both to the video size. For each animation
 * step it cuts the current image with the effect's mask and draws it over the next image.
 * Rendering stops once the current theme differs from the intent's theme or BaseActivity.isBreak
 * is set. It waits while edit mode is on, restarting from an edited image.
 */
package com.talverel.dev.rp.videolovestory.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.talverel.dev.rp.videolovestory.BaseActivity;
import com.talverel.dev.rp.videolovestory.classes.OnProgressReceiver;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.FinalMaskBitmap;
import com.talverel.dev.rp.videolovestory.utils.ScalingUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageCreatorService extends IntentService {

    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
    public static final Object mLock = new Object();
    public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
    /**
     * Static flag: false at the start of each intent, true when rendering ends or is broken off
     * during edit mode.
     */
    public static boolean isImageComplate;
    /**
     * Theme name from the intent; isSameTheme compares it with the activity's current theme to
     * drop stale work.
     */
    private String selectedTheme;
    BaseActivity activity;
    ArrayList<String> imagePaths;
    int imageCount;

    public ImageCreatorService() {
        this(ImageCreatorService.class.getName());
    }

    public ImageCreatorService(String name) {
        super(name);
    }


    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken once per service creation, before any intent is handled.
        activity = BaseActivity.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        // This is the same list object as AppConstant.SelectedThemeArray, not a copy.
        imagePaths = AppConstant.SelectedThemeArray;
        activity.initArray();
        isImageComplate = false;

        if (activity.selectedTheme != null)
            createImages();
    }

    private void createImages() {

        System.currentTimeMillis();

        imageCount = imagePaths.size();

        File imageDirectory;
        Bitmap before = null, after = null, category_bitmap, original;

        // n images give n - 1 transitions, transition i going from image i to image i + 1.
        for (int i = 0; i < imagePaths.size() - 1 && isSameTheme() && !BaseActivity.isBreak; i++) {
            imageDirectory = FileUtil.getImageDirectory(activity.selectedTheme.toString(), i);

            // Only the first transition decodes its start image here; later ones reuse the
            // previous transition's end image, decoding again only when it is null or recycled.
            if (i == 0) {

                original = ScalingUtilities.checkBitmap(imagePaths.get(i));
                category_bitmap = ScalingUtilities.scaleCenterCrop(original, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT);
                before = ScalingUtilities.ConvetrSameSize(original, category_bitmap, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, 1f, 0);


                category_bitmap.recycle();
                original.recycle();
                System.gc();

            } else {
                if (before == null || before.isRecycled()) {

                    original = ScalingUtilities.checkBitmap(imagePaths.get(i));
                    category_bitmap = ScalingUtilities.scaleCenterCrop(original, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT);
                    before = ScalingUtilities.ConvetrSameSize(original, category_bitmap, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, 1f, 0);

                    category_bitmap.recycle();
                    original.recycle();

                }
            }


            original = ScalingUtilities.checkBitmap(imagePaths.get(i + 1));
            category_bitmap = ScalingUtilities.scaleCenterCrop(original, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT);
            after = ScalingUtilities.ConvetrSameSize(original, category_bitmap, BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, 1f, 0);


            category_bitmap.recycle();
            original.recycle();
            System.gc();

            FinalMaskBitmap.reintRect();
            // Effects repeat in turn: transition i uses effect i mod the effect count, e.g. with 3
            // effects transition 4 uses effect 1.
            FinalMaskBitmap.EFFECT effect = activity.selectedTheme.getEffects().get(i % activity.selectedTheme.getEffects().size());


            for (int j = 0; j < FinalMaskBitmap.ANIMATED_FRAME && isSameTheme() && !BaseActivity.isBreak; ++j) {
                Bitmap bitmap = Bitmap.createBitmap(BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // DST_OUT erases the start image wherever the mask is opaque, so the end image
                // drawn beneath it in merge shows through there.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(before, 0, 0, null);


                Bitmap mask = effect.getMask(BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, j);
                canvas.drawBitmap(mask, 0, 0, paint);

                Bitmap merge = Bitmap.createBitmap(BaseActivity.VIDEO_WIDTH, BaseActivity.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas mergeCanvas = new Canvas(merge);
                mergeCanvas.drawBitmap(after, 0, 0, null);
                mergeCanvas.drawBitmap(bitmap, 0, 0, new Paint());
                if (isSameTheme()) {


                    // Two-digit frame names, img00, img01 and so on, one set per transition
                    // directory.
                    File file = new File(imageDirectory, String.format("img%02d.jpg", j));

                    try {
                        if (file.exists()) {
                            file.delete();
                        }

                        OutputStream outputStream = new FileOutputStream(file);
                        merge.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    boolean isResetRequired = false;

                    // Wait while edit mode is on; an edited position restarts from there
                    while (activity.isEditModeEnable) {
                        // Integer.MAX_VALUE means no edit is pending; the loop spins until edit
                        // mode is turned off.
                        if (activity.min_pos != Integer.MAX_VALUE) {
                            i = activity.min_pos;
                            isResetRequired = true;
                        }

                        if (BaseActivity.isBreak) {
                            isImageComplate = true;
                            stopSelf();
                            return;
                        }
                    }

                    if (isResetRequired) {
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(activity.videoImages);
                        activity.videoImages.clear();
                        // Transition i - 1 is the first to show the edited image i, so the 30
                        // entries of each transition before it are kept.
                        int keptEntries = Math.min(list.size(), Math.max(0, i - 1) * 30);
                        // E.g. an edited image 3 keeps 60 entries, those of transitions 0 and 1;
                        // an edit to image 0 or 1 keeps none.
                        for (int k = 0; k < keptEntries; k++) {
                            activity.videoImages.add(list.get(k));
                        }
                        activity.min_pos = Integer.MAX_VALUE;
                        // The old transition is left; after the outer loop's i++ transition i - 1
                        // starts again, and before is decoded anew from its image.
                        i = Math.max(0, i - 1) - 1;
                        // before = after below then makes before null, so the check near the top
                        // decodes the start image again.
                        after = null;
                        break;
                    }


                    if (isSameTheme() && !BaseActivity.isBreak) {
                        activity.videoImages.add((file.getAbsolutePath()));

                        // The first frame of each transition is listed nine times in all, so it
                        // stays for nine list positions.
                        if (j == 0) {

                            for (int k = 0; k < 8; k++) {
                                if (isSameTheme() && !BaseActivity.isBreak) {
                                    activity.videoImages.add((file.getAbsolutePath()));
                                } else {
                                    break;
                                }
                            }

                        }
                    } else {
                        break;
                    }
                }

            }
            // The end image becomes the next transition's start image, saving one decode per
            // transition.
            before = after;
        }
        Glide.get(this).clearDiskCache();
        isImageComplate = true;
        stopSelf();

        isSameTheme();


    }

    /**
     * Percent of frame entries made out of 30 per transition, e.g. 5 images and 60 entries give 60
     * × 100 / 120 = 50. It is posted to the main looper because the receiver runs UI code.
     */
    private void updateImageProgress() {

        try {
            final float progress = ((activity.videoImages.size() * 100f) / (30 * (imageCount - 1)));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OnProgressReceiver onProgressReceiver = activity.getOnProgressReceiver();
                    if (onProgressReceiver != null) {
                        onProgressReceiver.onImageProgressFrameUpdate(progress);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isSameTheme() {

        // Compares the intent's theme name with the activity's current theme; a theme change ends
        // rendering loops.
        return selectedTheme.equals(activity.getCurrentTheme());

    }


}
