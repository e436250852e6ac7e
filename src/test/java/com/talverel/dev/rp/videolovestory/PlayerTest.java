/*
 * Drives VideoPlayActivity under Robolectric against a real file in the app directory. The setup
 * writes a few bytes to that file and opens the player on its path. It then does what the platform
 * would do by hand: it registers a 10 s media entry and fires the VideoView's prepared listener.
 * Each test then works the player's own views through clicks and touch events. It checks the
 * VideoView shadow, the seek bar and time labels, started intents, the delete dialog and the
 * deletes recorded by the content resolver. The duration label and seek bar depend on that
 * prepared callback, so the setup must finish before any test runs.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 10: the player plays/pauses, seeks, shares, deletes and goes home. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The file the player is opened on. It is shared by every test, and the delete test checks
     * whether it still exists.
     */
    private File video;
    private VideoPlayActivity player;
    private VideoView videoView;

    @Before
    public void openPlayer() throws Exception {
        // mkdirs lets the file be created on a fresh test filesystem, and it just returns false
        // when the directory is already there.
        FileUtil.APP_DIRECTORY.mkdirs();
        video = new File(FileUtil.APP_DIRECTORY, "Birthday_1.mp4");
        // Only a few bytes are written. The 10 s length comes from the media info registered
        // below, so the content only has to exist for the delete test to see it removed.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The extras the activity is opened with. "isfolder" is put as the String "true", not as a
        // boolean extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("path", video.getPath()).putExtra("isfolder", "true");
        // setup() runs create, start, postCreate, resume and visible, so the views exist and the
        // activity has set its video path before the manual prepare below.
        player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        videoView = player.findViewById(R.id.videoView);
        // the host: the 10 s video is prepared
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        // getDuration() on the VideoView now returns 10000, which the first test expects to see as
        // 00:10 in tvDuration.
        shadowOf(videoView).setDuration(10000);
        // Calls the listener the activity registered on the VideoView, in place of the platform's
        // asynchronous prepare, and passes the MediaPlayer prepared just above.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
    }

    private String shownTime() {
        return ((TextView) player.findViewById(R.id.tvDuration1)).getText().toString();
    }

    @Test
    public void tapsTogglePlayAndPauseAndTheTimeFollowsOnlyWhilePlaying() {
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals("00:10", ((TextView) player.findViewById(R.id.tvDuration)).getText().toString());
        player.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(videoView.isPlaying());
        // seekTo moves the shadow position to 3000 ms as if playback had got there. Idling 100 ms
        // lets the activity's main-looper update copy it to tvDuration1 (00:03) and to the seek
        // bar progress (3000).
        videoView.seekTo(3000); // the host plays on to 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:03", shownTime());
        assertEquals(3000, ((SeekBar) player.findViewById(R.id.sbVideo)).getProgress());

        // Tapping the video area pauses playback. The later seek to 5 s plus 300 ms of idling must
        // leave the label at 00:03, which shows the periodic update stops while paused.
        player.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(videoView.isPlaying());
        videoView.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:03", shownTime());
    }

    @Test
    public void draggingTheSeekBarSeeksToThatPoint() {
        SeekBar bar = player.findViewById(R.id.sbVideo);
        // x sits at 75% of the track between the paddings, so on a 10000 ms bar the tap should
        // land near 7500. The 7000–8000 window allows for thumb offset and rounding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN then UP at one spot, 50 ms apart, is a tap the SeekBar turns into a progress
        // change. The position check shows the activity seeks the VideoView on that change.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        int position = videoView.getCurrentPosition();
        assertTrue("seeked to " + position, position > 7000 && position < 8000);
        assertEquals(bar.getProgress(), position);
    }

    @Test
    public void shareOffersTheFileInAChooser() {
        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT carries the wrapped SEND intent, and its EXTRA_STREAM must be the file Uri
        // of the same video.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstAndOkRemovesTheFile() {
        // the host: its media store (Robolectric's fake knows only scoped storage) takes the app's delete
        ShadowContentResolver.registerProviderInternal("media", null);
        player.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel first. Idling delivers the dialog's click, after which the file must remain and
        // the activity must stay open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertFalse(player.isFinishing());

        // A second delete shows a fresh dialog, and getLatestDialog returns that one rather than
        // the dismissed one.
        player.findViewById(R.id.btn_delete).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        // The first recorded delete must target the external video table with the file path as its
        // first selection argument, so the media store row goes along with the file.
        ShadowContentResolver.DeleteStatement row = shadowOf(player.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(video.getPath(), row.getSelectionArgs()[0]);
        assertTrue(player.isFinishing());
    }

    @Test
    public void resumingAfterTheShareChooserKeepsOneBanner() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true); // installed from the store: ads shown
        // A second activity is built from the same intent so it starts with the flag already set.
        // The share click leaves it for the chooser, and the full pause-to-resume cycle models
        // coming back.
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, player.getIntent()).setup();
        screen.get().findViewById(R.id.btn_share).performClick();
        screen.pause().stop().restart().start().resume();
        // Exactly one child: resuming must not add another banner view on top of the one added at
        // the first resume.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void homeClosesThePlayerAndMyWorks() {
        // FolderActivity is created first so the home button has an open list screen to close, and
        // both activities must be finishing afterwards.
        FolderActivity works = Robolectric.buildActivity(FolderActivity.class).setup().get();
        player.findViewById(R.id.btn_home).performClick();
        assertTrue(player.isFinishing());
        assertTrue(works.isFinishing());
    }
}
