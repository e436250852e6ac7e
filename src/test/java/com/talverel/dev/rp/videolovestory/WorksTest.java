/*
 * Robolectric tests of FolderActivity, which lists the saved .mp4 files in FileUtil.APP_DIRECTORY.
 * Before each test the folder is deleted and recreated empty, and one image decode warms up native
 * graphics on the main thread. Each test then writes small files, builds the screen, and calls
 * awaitScan, which runs the main looper until the progress view hides. Results are read from the
 * grid rows, from the empty view, and from the intent that a simulated touch tap starts. The
 * rescan test keeps one ActivityController across pause and resume to check that a second scan
 * replaces the list.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/** Job 11: My works lists the saved MP4s, opens the player, shows the empty view when there are none. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    @Before
    public void emptyFolder() throws IOException {
        FileUtil.deleteFile(FileUtil.APP_DIRECTORY);
        // mkdirs returns false for a folder that already exists, so requiring it to succeed also
        // proves deleteFile really removed the folder.
        assertTrue(FileUtil.APP_DIRECTORY.mkdirs());
        // Host fix: Robolectric's native graphics set up their JNI class cache on first use; when that
        // first use is Glide decoding a row's file on its own thread, the JVM aborts now and then
        // ("Using JNIEnv in the wrong thread", "Class not found: java/nio/FloatBuffer"). One decode on
        // the main thread sets it up first.
        File warm = write("warm_up.bin");
        try (FileInputStream in = new FileInputStream(warm)) {
            // The decode result is ignored; only that a first native decode happens on this thread
            // matters. The warm-up file is then deleted so each test starts with an empty folder.
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        assertTrue(warm.delete());
    }

    private static File write(String name) throws IOException {
        // Creates or overwrites the file with the same eight bytes every time; only names and
        // extensions differ between test files.
        File f = new File(FileUtil.APP_DIRECTORY, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return f;
    }

    /** Runs the main looper until the background scan has shown the list or the empty view. */
    private static void awaitScan(FolderActivity a) throws Exception {
        View progress = a.findViewById(R.id.lin_progress);
        // Polls at most 500 times with 10 ms real sleeps, so about 5 seconds of wall time. Each
        // round idles the looper so the result the scan posts from its thread can run.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The progress view turning GONE is the only sign of a finished scan that this helper
        // uses.
        assertEquals("scan never ended", View.GONE, progress.getVisibility());
        // One more idle runs anything posted as the progress view was hidden, such as grid layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(FolderActivity a) {
        return a.findViewById(R.id.folderRecyclerView);
    }

    private static void tap(RecyclerView list, View child) {
        // Centre of the row in the RecyclerView's coordinates, since getLeft and getTop are
        // relative to the parent: a row at left 0 that is 360 wide gives x = 180.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN, then UP 50 ms later at the same point, reaches the grid through its own touch
        // handling as a finger tap would, rather than calling performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void savedVideosAreListedAndATapOpensThePlayer() throws Exception {
        // A file named Birthday_ followed by a timestamp and .mp4 must show as Birthday; the name
        // set and the path check below both rely on that.
        write("Birthday_2024_Jan_01_10_00_00.mp4");
        write("Anniversary_2024_Feb_02_11_00_00.mp4");
        FolderActivity works = Robolectric.buildActivity(FolderActivity.class).setup().get();
        awaitScan(works);

        RecyclerView grid = grid(works);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, works.findViewById(R.id.txt_emptyview).getVisibility());
        assertEquals(2, grid.getChildCount());
        // A set, because the grid's row order is not asserted.
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_video_name)).getText().toString());
            assertEquals("Video Clip", ((TextView) grid.getChildAt(i).findViewById(R.id.txt_video_label)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Birthday", "Anniversary")), names);

        // Row 1 is tapped and its shown name kept, so the check works whatever order the rows come
        // in.
        View second = grid.getChildAt(1);
        String shown = ((TextView) second.findViewById(R.id.txt_video_name)).getText().toString();
        tap(grid, second);
        Intent next = shadowOf(works).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The started path must name the tapped file: its name starts with the shown name plus an
        // underscore, e.g. "Anniversary_", and the file must exist.
        assertTrue(new File(next.getStringExtra("path")).getName().startsWith(shown + "_"));
        assertTrue(new File(next.getStringExtra("path")).exists());
    }

    @Test
    public void onlyMp4FilesCountAndAnEmptyFolderShowsTheEmptyView() throws Exception {
        // Each of these must be ignored: a .txt file, an upper-case .MP4 and a directory ending in
        // .mp4, so the folder counts as empty.
        write("notes_1.txt");
        write("Upper_1.MP4");
        assertTrue(new File(FileUtil.APP_DIRECTORY, "Dir_1.mp4").mkdir());
        FolderActivity works = Robolectric.buildActivity(FolderActivity.class).setup().get();
        awaitScan(works);
        assertEquals(View.VISIBLE, works.findViewById(R.id.txt_emptyview).getVisibility());
        assertEquals(View.GONE, grid(works).getVisibility());
    }

    @Test
    public void returningToTheScreenRescansWithoutDuplicates() throws Exception {
        // Needed for the banner count at the end.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true); // ads on: online, not removed
        write("Birthday_1.mp4");
        File gone = write("Friendship_1.mp4");
        ActivityController<FolderActivity> c = Robolectric.buildActivity(FolderActivity.class).setup();
        awaitScan(c.get());
        assertEquals(2, grid(c.get()).getAdapter().getItemCount());

        // One file is removed between scans. After resume the count must be 1, not the 3 an
        // appended list would give, so the rescan must replace the list.
        assertTrue(gone.delete());
        c.pause().resume();
        awaitScan(c.get());
        assertEquals(1, grid(c.get()).getAdapter().getItemCount());
        assertEquals("Birthday", ((TextView) grid(c.get()).getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());
        // nor a second grid spacing or banner
        assertEquals(1, grid(c.get()).getItemDecorationCount());
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.ad_layout)).getChildCount());
    }
}
