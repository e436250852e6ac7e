/*
 * Names the app's directories on external storage and offers small helpers around them: a frame
 * directory per theme and transition, recursive deletion, a media-scanner request for a saved
 * file, and playback-time formatting. The directory constants are fixed when the class loads.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Storage layout:
 * APP_DIRECTORY (external storage/VideoLoveStory) holds the saved videos;
 * CARD_DIRECTORY (APP_DIRECTORY/Cards) the saved card images;
 * TEMP_DIRECTORY (APP_DIRECTORY/.temp) the work files: frames in .temp/theme/IMG_nnn/, the
 * ffmpeg lists, and TEMP_DIRECTORY_AUDIO (.temp/audio) for the preview track.
 */
public class FileUtil {

    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "VideoLoveStory");
    public static final File CARD_DIRECTORY = new File(APP_DIRECTORY, "Cards");
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    public static final File TEMP_DIRECTORY_AUDIO = new File(TEMP_DIRECTORY, "audio");

    /**
     * Frame directory of transition index for the theme, created if missing.
     */
    public static File getImageDirectory(String theme, int index) {
        // Example: theme "Love" with index 7 gives .temp/Love/IMG_007. Locale.US keeps the digits
        // ASCII, and an index of 1000 or more simply widens the number. mkdirs also creates
        // missing parents, and its result is not checked, so the returned directory may still not
        // exist.
        File dir = new File(new File(TEMP_DIRECTORY, theme), String.format(Locale.US, "IMG_%03d", index));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Removes all frames of the theme.
     */
    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    /**
     * Removes every work file; videos and cards stay.
     */
    public static boolean deleteTempDir() {
        return deleteFile(TEMP_DIRECTORY);
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so the loop only runs for directories. Children go
        // first because a non-empty directory cannot be deleted. A child that fails makes the
        // final delete fail too, so false still reports it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void RefreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String getDuration(long ms) {
        // Negative input counts as zero, and minutes are not wrapped into hours: 3725000 ms gives
        // "62:05".
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
