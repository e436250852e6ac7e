/*
 * Exercises PreviewActivity end to end under Robolectric. startPreview writes solid-colour JPEG
 * cards and lists them in AppConstant, and the activity then starts ImageCreatorService.
 * renderFrames runs that service until it stops itself, which fills BaseActivity's videoImages.
 * The tests idle the main looper to drive the playback tick, touch the seek bar and theme list,
 * pick durations and music, and save through CreateVideoService. Real ffmpeg and ffprobe processes
 * make test tracks and read the saved file's streams, so both tools must be on the path. Static
 * state in BaseActivity and AppConstant outlives each activity, which is why startPreview resets
 * it.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.service.CreateVideoService;
import com.talverel.dev.rp.videolovestory.service.ImageCreatorService;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.THEMES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 9, the preview of the saved cards: frames rendered by ImageCreatorService (run as the host runs
 * an IntentService), play/pause, seek, theme change, per-image duration, music from the device and
 * the save through CreateVideoService and Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * One colour per card, in order. startPreview indexes it by card number, so at most three
     * cards can be made, and assertColour compares frames against these values.
     */
    private static final int[] CARD_COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void savedCardsAreRenderedAndPlayed() throws Exception {
        PreviewActivity preview = startPreview(3);
        View loader = preview.findViewById(R.id.flLoader);
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The max is set before any frame exists, so the bar's length comes from the card count
        // alone: three cards give two transitions of 30 entries, 60 in all.
        assertEquals(60, bar.getMax());
        assertEquals("00:04", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());

        // With 30 entries a transition, each holds 22 distinct frames, the first repeated 9 times
        // (22 + 8 = 30). That gives 2 × 22 = 44 distinct paths among the 60.
        List<String> frames = renderFrames(THEMES.CIRCLE_RIGHT_BOTTOM.toString());
        assertEquals(60, frames.size());
        assertEquals("22 frames a transition, the first held for 9 entries", 44, new HashSet<>(frames).size());
        for (String frame : frames) {
            assertTrue(frame, new File(frame).isFile());
        }
        // each transition goes from the outgoing card to the incoming one
        assertColour(CARD_COLOURS[0], frames.get(0));
        // Entry 29 ends the first transition and entry 30 starts the second, so both show the
        // middle card, while 0 and 59 show the first and last cards.
        assertColour(CARD_COLOURS[1], frames.get(29));
        assertColour(CARD_COLOURS[1], frames.get(30));
        assertColour(CARD_COLOURS[2], frames.get(59));

        // awaitPlay returns once the play icon is animated. One second of looper time must then
        // move the bar and hide the loader.
        awaitPlay(preview);
        idle(1000);
        int shown = bar.getProgress();
        assertTrue("playback did not advance", shown > 0);
        assertEquals(View.GONE, loader.getVisibility());

        View playPause = preview.findViewById(R.id.video_clicker);
        playPause.performClick();
        // The 300 ms idle lets any pending tick run before progress is sampled, so the following
        // second measures only the paused state.
        idle(300);
        shown = bar.getProgress();
        idle(1000);
        assertEquals("paused playback moved", shown, bar.getProgress());
        playPause.performClick();
        idle(1000);
        assertTrue("playback did not resume", bar.getProgress() > shown);
        // pause and play again within one tick: still one frame every 100 ms
        playPause.performClick();
        playPause.performClick();
        shown = bar.getProgress();
        idle(1000);
        // At most 10 frames in 1000 ms: a double toggle must not leave two tick loops running,
        // which would show about 20.
        assertTrue("frames shown in 1 s: " + (bar.getProgress() - shown), bar.getProgress() - shown <= 10);

        // at the last frame the preview rewinds and stops
        idle(10_000);
        // 10 s of ticks is more than the 60 entries need. Still reading 0 a second later proves no
        // new loop began after the rewind.
        assertEquals(0, bar.getProgress());
        idle(1000);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void seekGoesToTheTouchedFrameButNotPastRenderedOnes() throws Exception {
        PreviewActivity preview = startPreview(2);
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        awaitPlay(preview);
        // This touch at mid-track comes before renderFrames, while videoImages is still empty, so
        // the progress must stay at 0.
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, bar.getHeight() / 2f);
        assertEquals("seek went past the rendered frames", 0, bar.getProgress());

        renderFrames(THEMES.CIRCLE_RIGHT_BOTTOM.toString());
        idle(300);
        // Playback is running here, so this tap pauses it. The seek that follows then cannot be
        // moved on by later ticks.
        preview.findViewById(R.id.video_clicker).performClick();
        idle(300);
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, bar.getHeight() / 2f);
        // Two cards give 30 entries, so mid-track is entry 15. At one frame per 100 ms that is 1.5
        // s, shown as 00:01.
        assertEquals(15, bar.getProgress());
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.tvTime)).getText().toString());
        idle(1000);
        // Still 15 after a second confirms the preview stays paused after the seek.
        assertEquals(15, bar.getProgress());
    }

    @Test
    public void tappedThemeIsSelectedAndRenderedAgain() throws Exception {
        PreviewActivity preview = startPreview(2);
        renderFrames(THEMES.CIRCLE_RIGHT_BOTTOM.toString());
        // Opens the theme sheet, and idle(0) lets the RecyclerView lay out its children. Item 0 is
        // marked, matching the CIRCLE_RIGHT_BOTTOM frames just rendered.
        preview.findViewById(R.id.btn_animation).performClick();
        View sheet = preview.findViewById(R.id.theme_bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        idle(0);
        RecyclerView themes = preview.findViewById(R.id.rvtransition);
        assertEquals(View.VISIBLE, themes.getChildAt(0).findViewById(R.id.cbSelect).getVisibility());

        View slide = themes.getChildAt(2);
        // A real touch on the third item, not performClick, so the list's own touch handling picks
        // it. It must set Slide, close the sheet, show the loader and clear videoImages for the
        // new render.
        touch(themes, slide.getLeft() + slide.getWidth() / 2f, slide.getTop() + slide.getHeight() / 2f);
        BaseActivity application = BaseActivity.getInstance();
        assertEquals(THEMES.Slide, application.selectedTheme);
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.flLoader).getVisibility());
        assertEquals(0, application.videoImages.size());

        // Slide over two cards gives 30 entries. The last frame's grandparent directory is named
        // after the theme.
        List<String> frames = renderFrames(THEMES.Slide.toString());
        assertEquals(30, frames.size());
        File last = new File(frames.get(29));
        assertEquals(THEMES.Slide.toString(), last.getParentFile().getParentFile().getName());
        assertTrue(last.isFile());
        preview.findViewById(R.id.btn_animation).performClick();
        idle(0);
        // Reopening the sheet must move the mark from item 0 to item 2.
        assertEquals(View.VISIBLE, themes.getChildAt(2).findViewById(R.id.cbSelect).getVisibility());
        assertEquals(View.GONE, themes.getChildAt(0).findViewById(R.id.cbSelect).getVisibility());
    }

    @Test
    public void durationOkAppliesAndCancelKeepsIt() throws Exception {
        PreviewActivity preview = startPreview(2);
        BaseActivity application = BaseActivity.getInstance();
        View sheet = preview.findViewById(R.id.duration_bottom_sheet);

        // 3.0 Second is confirmed with OK, so getSecond becomes 3 and the sheet closes. 2.0
        // followed by Cancel must leave it at 3.
        pickDuration(preview, "3.0 Second");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3f, application.getSecond(), 0f);
        assertEquals(View.GONE, sheet.getVisibility());

        pickDuration(preview, "2.0 Second");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3f, application.getSecond(), 0f);
    }

    @Test
    public void deviceMusicPlaysUnderTheSavedVideo() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File mp3 = new File(music, "tone.mp3");
        File m4a = new File(music, "voice.m4a");
        // Two one-second 440 Hz tones go into the public Music directory, an MP3 and an AAC .m4a,
        // so the picker's filtering can be checked.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-ac", "2", mp3.getAbsolutePath());
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac", m4a.getAbsolutePath());
        for (File track : new File[]{mp3, m4a}) { // the host reads each track's length
            // ffprobe prints seconds, so a printed 1.5 would become 1500 ms. The shadow retriever
            // and player return only what is registered here, so both get that length.
            int ms = (int) (1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", track.getAbsolutePath()).trim()));
            ShadowMediaMetadataRetriever.addMetadata(track.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        PreviewActivity preview = startPreview(2);
        renderFrames(THEMES.CIRCLE_RIGHT_BOTTOM.toString());

        preview.findViewById(R.id.btn_music).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectMusicActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the captured intent, and idle(0) lets its list fill before rows
        // are read.
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class, pick).setup().get();
        idle(0);
        ListView list = picker.findViewById(R.id.list_music);
        assertEquals("only MP3s can be joined under the video", 1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("tone.mp3", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // performItemClick passes the row, position and adapter id just as a tap would. The picker
        // must then finish with RESULT_OK.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result goes back to the preview with no data intent, so the picked track must be
        // reachable through BaseActivity.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(mp3.getAbsolutePath(), BaseActivity.getInstance().getMusicData().track_data);
        assertTrue(BaseActivity.getInstance().isFromSdCardAudio);

        // "video,2.000000" and "audio,3.000000": one 2 s transition, the 1 s track repeated under it
        String streams = saveVideo(preview);
        // The audio may run past the video but must not end more than 0.05 s before it.
        double videoSeconds = seconds(streams, "video"), audioSeconds = seconds(streams, "audio");
        assertEquals(streams, 2.0, videoSeconds, 0.1);
        assertTrue("the music stops before the video: " + streams, audioSeconds >= videoSeconds - 0.05);
    }

    @Test
    public void videoWithoutMusicIsSavedSilent() throws Exception {
        PreviewActivity preview = startPreview(2);
        renderFrames(THEMES.CIRCLE_RIGHT_BOTTOM.toString());
        assertNull("the host reads no length of the theme music", BaseActivity.getInstance().getMusicData());
        String streams = saveVideo(preview);
        assertEquals(streams, 2.0, seconds(streams, "video"), 0.1);
        // With no music picked, the saved file must have a video stream and no audio stream at
        // all.
        assertFalse(streams, streams.contains("audio"));
    }

    /** Saves the video through the dialog and CreateVideoService; returns its streams as ffprobe lists them. */
    private static String saveVideo(PreviewActivity preview) throws Exception {
        // The save button opens a confirm dialog. OK shows the static percentdialog and starts
        // CreateVideoService, which the test then runs itself.
        preview.findViewById(R.id.ibSaveVideo).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PreviewActivity.percentdialog.isShowing());
        Intent save = nextService(CreateVideoService.class);
        ServiceController<CreateVideoService> service = Robolectric.buildService(CreateVideoService.class, save).create().startCommand(0, 1);
        Intent player = null;
        // Polls for up to 1200 × 50 ms = 60 s, idling the main looper each round so results the
        // service posts reach the activity. It stops once the player is started or the progress
        // dialog closes without one.
        for (int i = 0; i < 1200 && player == null && PreviewActivity.percentdialog.isShowing(); i++) {
            Thread.sleep(50);
            idle(0);
            player = shadowOf(preview).getNextStartedActivity();
        }
        // The service is destroyed before the assertions, so it is torn down even when no video
        // came out.
        service.destroy();
        assertNotNull("no video was made", player);
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        // The path extra names the saved file, which must sit directly in APP_DIRECTORY and be
        // named Birthday_*.mp4.
        File video = new File(player.getStringExtra("path"));
        assertEquals(FileUtil.APP_DIRECTORY.getAbsolutePath(), video.getParent());
        assertTrue(video.getName(), video.getName().startsWith("Birthday_") && video.getName().endsWith(".mp4"));
        // ffprobe prints one line per stream, such as "video,2.000000", which seconds() parses.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video.getAbsolutePath());
    }

    private PreviewActivity startPreview(int cards) throws Exception {
        // what the editor's SaveImage leaves: the cards as imgNN.jpg, their paths in order, the video size
        BaseActivity.VIDEO_WIDTH = 320;
        BaseActivity.VIDEO_HEIGHT = 240;
        // SelectedThemeArray is static and is cleared here, so paths from an earlier test never
        // carry into the next preview.
        AppConstant.SelectedCategory = AppConstant.birthday;
        AppConstant.SelectedThemeArray.clear();
        FileUtil.CARD_DIRECTORY.mkdirs();
        for (int i = 0; i < cards; i++) {
            // The 640×480 cards are twice the 320×240 video size set above in each dimension.
            Bitmap card = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            card.eraseColor(CARD_COLOURS[i]);
            // Named img01.jpg, img02.jpg and so on in card order, the same order the paths are
            // added to the list.
            File file = new File(FileUtil.CARD_DIRECTORY, String.format("img%02d.jpg", i + 1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                card.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            AppConstant.SelectedThemeArray.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** Runs the ImageCreatorService the app started for the theme, as the host does, until it stops itself. */
    private static List<String> renderFrames(String theme) throws Exception {
        // Takes the next queued ImageCreatorService start. The theme extra must match, so the test
        // fails if rendering was started for another theme.
        Intent intent = nextService(ImageCreatorService.class);
        assertEquals(theme, intent.getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME));
        ServiceController<ImageCreatorService> service = Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        // The loop sleeps rather than idling because the rendering ends off the main looper. It
        // waits up to 60 s for the service to call stopSelf.
        for (int i = 0; i < 1200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue("rendering did not end", shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Returns the list object BaseActivity holds at this moment.
        return BaseActivity.getInstance().videoImages;
    }

    private static Intent nextService(Class<?> type) {
        Intent intent;
        // Drains started services until one of the given class, dropping any others before it. A
        // null ends the loop so the assert reports the service as not started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    /** Waits until the preview's first play (after its theme music thread) starts the tick loop. */
    private static void awaitPlay(PreviewActivity preview) throws Exception {
        View icon = preview.findViewById(R.id.ivPlayPause);
        // Tries up to 1000 × 10 ms. The icon gets an animation when the tick loop starts, and
        // idling each round lets work posted from the music thread run.
        for (int i = 0; i < 1000 && icon.getAnimation() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull("the preview never started playing", icon.getAnimation());
    }

    private static void pickDuration(PreviewActivity preview, String label) {
        preview.findViewById(R.id.btn_settime).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.duration_bottom_sheet).getVisibility());
        idle(0);
        RecyclerView options = preview.findViewById(R.id.rvDuration);
        View option = null;
        // Among the laid-out options, the last child whose text equals the label wins. The done
        // tap then opens the confirm dialog that press answers.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (label.contentEquals(((TextView) options.getChildAt(i)).getText())) {
                option = options.getChildAt(i);
            }
        }
        assertNotNull(label, option);
        option.performClick();
        preview.findViewById(R.id.rel_duration_done).performClick();
    }

    /** Taps a button of the dialog on screen; the dialog hands the click to its listener through the main looper. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at one point, 50 ms apart, form a tap, and the looper then runs whatever the
        // touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs what falls due, so idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertColour(int expected, String path) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        // Samples the centre pixel, and the per-channel tolerance of 40 allows for JPEG error.
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(path + " is #" + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 40 && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
    }

    private static double seconds(String streams, String type) {
        for (String line : streams.split("\n")) {
            // Uses the first line starting with the type and a comma, so "audio,3.000000" gives
            // 3.0. A missing stream fails the test.
            if (line.startsWith(type + ",")) {
                return Double.parseDouble(line.substring(type.length() + 1).trim());
            }
        }
        throw new AssertionError("no " + type + " stream: " + streams);
    }

    private static String run(String... command) throws Exception {
        // Merges stderr into stdout and reads everything before waiting. A run over 60 s or a
        // non-zero exit fails with the output shown.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(String.join(" ", command) + " hung", process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(output, 0, process.exitValue());
        return output;
    }
}
