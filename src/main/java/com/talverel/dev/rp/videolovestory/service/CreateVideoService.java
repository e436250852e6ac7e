/*
 * Builds the slideshow video with FFmpeg on the IntentService worker thread, taking frames,
 * seconds per image and music from the shared BaseActivity instance. createVideo sets the target
 * length, kills any earlier FFmpeg task and calls joinAudio. joinAudio writes a concat list that
 * repeats the music track until it covers that length and runs FFmpeg; on success the response
 * handler calls VideoCreate, which lists every frame and runs the second encode. The `stage` field
 * tells that one shared handler which step just ended. The handler also writes progress text and
 * percent into static PreviewActivity views.
 */
package com.talverel.dev.rp.videolovestory.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.BaseActivity;
import com.talverel.dev.rp.videolovestory.PreviewActivity;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

/**
 * Builds the video in stages: stage 1 joins the music into audio.mp3 (skipped without music),
 * stage 2 encodes the frame list with that audio into videoPath, and stage 3 marks the work
 * finished for onFinish.
 */
public class CreateVideoService extends IntentService {

    public static final int NOTIFICATION_ID = 1001;

    private static final String TAG = "FFMPG_ASync";
    BaseActivity activity;
    /**
     * 1 while the music is joined, 2 while the video is encoded, 3 after the video succeeded; each
     * execute call must follow the matching assignment, because onSuccess, onProgress and onFinish
     * branch on it.
     */
    int stage;
    /**
     * Handle of the last FFmpeg run started; createVideo kills it and checks whether it is still
     * running.
     */
    FFtask ffmpegTask;
    /**
     * audioIp and videoFile are concat list text files in the temp directory; audioFile is the
     * joined music in the app directory.
     */
    private File audioFile, videoFile, audioIp, videoIp;


    /**
     * Target video length in seconds: the -t limit, the divisor for progress percent and, times
     * 1000, the music looping threshold.
     */
    private float toatalSecond;
    /**
     * Lookbehind takes the digits, colons and dots right after "time=", e.g. "time=00:01:05.50"
     * yields "00:01:05.50".
     */
    String timeRegex = "(?<=time=)[\\d:.]*";
    /**
     * Static, so other classes can read where the finished video was written.
     */
    public static String videoPath;

    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    public CreateVideoService(String name) {
        super(name);
    }


    /**
     * Sets stage 2 before anything else, because it is also called straight from joinAudio when
     * there is no music.
     */
    private void VideoCreate() {
        stage = 2;
        Log.e("createVideo", "video create start");
        videoFile = new File(FileUtil.TEMP_DIRECTORY, "video.txt");
        // The list writer only appends, so the old list is removed to start from an empty file.
        if (videoFile.exists()) {
            videoFile.delete();
        }
        // One "file '<path>'" line per entry of activity.videoImages, in order, which FFmpeg's
        // concat demuxer reads as frames.
        for (int i = 0; i < activity.videoImages.size(); ++i) {
            appendVideoLog(String.format("file '%s'", activity.videoImages.get(i)));
        }

        // The name carries a timestamp, so each run writes a new mp4 rather than replacing the
        // last one.
        videoPath = new File(FileUtil.APP_DIRECTORY, getVideoName()).getAbsolutePath();

        String command[] = null;


        // Input is read at 30 / getSecond() frames per second, so 30 list entries last getSecond()
        // seconds; e.g. getSecond() 2 gives 15 fps input, and -r 30 sets a 30 fps output.
        if (activity.getMusicData() == null) {
            command = new String[]{"-r", String.valueOf(30f / activity.getSecond()), "-f",
                    "concat", "-safe", "0", "-i", (videoFile.getAbsolutePath()),
                    "-r", "30",
                    "-c:v", "libx264",
                    "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p",
                    videoPath};
        } else {

            // With music, audio.mp3 is the second input and -t cuts both streams to toatalSecond,
            // since the joined music is at least that long.
            command = new String[]{"-r", String.valueOf(30f / activity.getSecond()), "-f",
                    "concat", "-safe", "0", "-i", (videoFile.getAbsolutePath()),
                    "-i", (audioFile.getAbsolutePath()),
                    "-strict", "experimental",
                    "-t", String.valueOf(toatalSecond),
                    "-c:v", "libx264",
                    "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p",
                    "-ac", "2",
                    videoPath};
        }




        // Returns at once; the stage 2 branch of onSuccess does the cleanup.
        execFFmpegBinary(command);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // BaseActivity's instance must already exist when the intent is handled, as every step
        // reads from it.
        activity = BaseActivity.getInstance();
        createVideo();
    }


    private void createVideo() {
        System.currentTimeMillis();
        // Seconds per image times selected images, minus one; e.g. 3 s and 5 images give 14 s.
        toatalSecond = ((activity.getSecond() * AppConstant.SelectedThemeArray.size()) - 1);


        // Any earlier FFmpeg task is killed, and joinAudio starts only if the library no longer
        // reports that task as running.
        stopRunningProcess();
        if (!isRunning()) {
            joinAudio();
            System.gc();
        }

    }

    /**
     * Each "time=" match overwrites the result, so the last one in the text wins; e.g.
     * "time=00:00:07.00" with toatalSecond 14 gives 50. Text without "time=" gives 0, and the
     * value is not capped at 100.
     */
    private int durationToprogtess(String durationTime) {
        int progtess = 0;

        Pattern pattern = Pattern.compile(timeRegex);
        Matcher matcher = pattern.matcher(durationTime);

        if (!TextUtils.isEmpty(durationTime) && durationTime.contains("time=")) {
            while (matcher.find()) {

                String[] split = matcher.group().split(":");
                // Hours and minutes are whole numbers; the seconds part may hold a fraction and is
                // added as a double.
                double totalSecond = Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60;
                totalSecond += Double.parseDouble(split[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                progtess = (int) ((totalSecond * 100) / toatalSecond);


            }
        } else {
            Log.e("time", "not contain time " + durationTime);
        }

        return progtess;
    }


    private void execFFmpegBinary(final String[] command) {

        ffmpegTask = FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String s) {
                Log.d(TAG, "FAILED with output : " + s);

                // A failed run only closes the progress dialog; stage stays as it was and nothing
                // further runs.
                PreviewActivity.percentdialog.dismiss();

            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "SUCCESS with output : " + s);

                if (stage == 1) {
                    // A successful join moves on to the video encode.
                    VideoCreate();
                } else if (stage == 2) {
                    Log.d(TAG, "progress : Video Done Successfully " + s);

                    // The music list and joined audio are no longer needed once the video has been
                    // written.
                    if (audioIp.exists())
                        audioIp.delete();

                    if (audioFile.exists())
                        audioFile.delete();

                    stopSelf();

                    // Set so that onFinish, which follows onSuccess, shows the done button.
                    stage = 3;

                    FileUtil.deleteTempDir();

                    // loadVideoPlay runs only while the saved REMOVE_ADS flag is false.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        PreviewActivity.loadVideoPlay();
                    }
                }





            }

            @Override
            public void onProgress(String s) {
                Log.d(TAG, "progress : " + s);

                if (stage == 1) {

                    // During the join the parsed value is not used; only a loading title is shown.
                    durationToprogtess(s);
                    PreviewActivity.Progresstitle.setText("Loading....");

                } else if (stage == 2) {
                    int progress = durationToprogtess(s);
                    PreviewActivity.Progresstitle.setText("Create Video Please wait... " + progress + "%");
                    Log.e("percentvalue:", "" + progress);

                    // The same percent drives the circular progress view.
                    PreviewActivity.circleView.setProgress(progress,true);


                }


            }

            @Override
            public void onStart() {

                Log.e(TAG, "Started command : ffmpeg " + command);


                // The done button stays hidden while a command runs.
                PreviewActivity.done_btn.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

                Log.e(TAG, "Finished command : ffmpeg " + command);

                // onFinish fires after each run, but title reset and done button appear only when
                // stage 2 succeeded.
                if (stage == 3) {

                    PreviewActivity.Progresstitle.setText("");
                    PreviewActivity.done_btn.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Category, an underscore, then a yyyy_MMM_dd_HH_mm_ss timestamp with English month
     * abbreviations, plus ".mp4".
     */
    private String getVideoName() {
        return AppConstant.SelectedCategory
                + "_"
                + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH)
                .format(new Date()) + ".mp4";

    }


    private Boolean isRunning() {
        return FFmpeg.getInstance(this).isCommandRunning(ffmpegTask);
    }

    private void joinAudio() {
        // Set to 1 before the music check; without music VideoCreate replaces it with 2.
        stage = 1;
        audioIp = new File(FileUtil.TEMP_DIRECTORY, "audio.txt");
        audioFile = new File(FileUtil.APP_DIRECTORY, "audio.mp3");

        if (audioIp.exists())
            audioIp.delete();
        if (audioFile.exists())
            audioFile.delete();

        // Without music there is nothing to join, so the video is made without sound.
        if (activity.getMusicData() == null) {
            VideoCreate();
            return;
        }

        long length = 0;


        // One list line per pass, stopping once track_duration × length reaches toatalSecond ×
        // 1000 ms. E.g. 14000 ms target and a 5000 ms track: checks at 0, 5000 and 10000 fail,
        // 15000 passes, so four lines (20000 ms) are written.
        while (true) {
            appendAudioLog(String.format("file '%s'", activity.getMusicData().track_data));
            Log.e("audio", length + " is D  " + (toatalSecond * 1000) + "___" + ((activity.getMusicData().track_duration * length)));
            Log.e("audioduration", "" + activity.getMusicData().track_duration);
            if ((toatalSecond * 1000) <= ((activity.getMusicData().track_duration * length))) {
                break;
            }
            length++;
        }


        // "-c copy" joins the repeated track without re-encoding it.
        final String command[] = new String[]{
                "-f", "concat",
                "-safe", "0",
                "-i", (audioIp.getAbsolutePath()),
                "-c", "copy",
                "-preset", "ultrafast",
                "-ac", "2",
                audioFile.getAbsolutePath()};

        execFFmpegBinary(command);

    }



    private void stopRunningProcess() {
        FFmpeg.getInstance(this).killRunningProcesses(ffmpegTask);
    }

    /**
     * Makes the temp directory if needed, points audioIp at audio.txt again, then opens, appends
     * one line and closes on each call.
     */
    public void appendAudioLog(String text) {
        // BufferedWriter for performance, true to set append to file flag
        if (!FileUtil.TEMP_DIRECTORY.exists()) {
            FileUtil.TEMP_DIRECTORY.mkdirs();
        }
        audioIp = new File(FileUtil.TEMP_DIRECTORY, "audio.txt");


        if (!audioIp.exists()) {
            try {
                audioIp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            try {
                audioIp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(audioIp, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same append pattern as appendAudioLog for video.txt; VideoCreate deletes the file first so
     * lines from a previous run are not kept.
     */
    public void appendVideoLog(String text) {
        // BufferedWriter for performance, true to set append to file flag
        if (!FileUtil.TEMP_DIRECTORY.exists()) {
            FileUtil.TEMP_DIRECTORY.mkdirs();
        }
        videoFile = new File(FileUtil.TEMP_DIRECTORY, "video.txt");

        Log.d("FFMPEG", "File append " + text);

        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(videoFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
