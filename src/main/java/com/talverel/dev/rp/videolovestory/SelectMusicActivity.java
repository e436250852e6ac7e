/*
 * Lets the user pick a track from the public Music folder. In onCreate, loadMusic builds two
 * parallel lists: MusicData objects, and title/duration rows for a two-line SimpleAdapter. A tap
 * uses the row's position to fetch the matching MusicData and hand it to BaseActivity, then the
 * screen finishes with RESULT_OK. When nothing is found, the empty view is shown instead of the
 * list.
 */
package com.talverel.dev.rp.videolovestory;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.dev.rp.videolovestory.classes.MusicData;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class SelectMusicActivity extends AppCompatActivity {

    ListView musicListView;
    TextView emptyView;
    ArrayList<MusicData> musicList = new ArrayList<>();
    ArrayList<HashMap<String, String>> musicRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        musicListView = (ListView) findViewById(R.id.list_music);
        emptyView = (TextView) findViewById(R.id.txt_emptyview);
        // setEmptyView makes the ListView hide itself and show this text whenever the adapter has
        // no rows.
        musicListView.setEmptyView(emptyView);

        // loadMusic runs on the main thread before the adapter is built, so every row exists when
        // the list is bound.
        loadMusic();
        musicListView.setAdapter(new SimpleAdapter(this, musicRows, android.R.layout.simple_list_item_2,
                new String[]{"title", "duration"}, new int[]{android.R.id.text1, android.R.id.text2}));

        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PreviewActivity plays the track on RESULT_OK (request code 101) and
                // CreateVideoService puts it under the video.
                BaseActivity.getInstance().setMusicData(musicList.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Lists the MP3 files directly in the public Music folder (CreateVideoService copies the track
     * into an MP3 without re-encoding). A file whose duration can't be
     * read is left out: the video needs the track's length to loop it under the cards.
     */
    private void loadMusic() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        // listFiles returns null when the folder is missing or can't be read; the list then stays
        // empty.
        if (files == null) {
            return;
        }
        // Sorting by path gives a stable order by name instead of whatever order the file system
        // returns.
        Arrays.sort(files);
        for (File file : files) {
            // The name is lower-cased only for the extension check, so ".MP3" matches too; the
            // title fallback below uses the original name.
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            if (file.isFile() && name.endsWith(".mp3")) {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();

                    MusicData md = new MusicData();
                    md.track_data = file.getAbsolutePath();
                    // When the duration is missing, parseLong throws and the catch skips this
                    // file.
                    md.track_duration = Long.parseLong(duration);
                    md.track_Title = TextUtils.isEmpty(title) ? file.getName() : title;
                    if (md.track_duration > 0) {
                        // Both lists grow together, so index i in musicRows always matches index i
                        // in musicList for the click handler.
                        musicList.add(md);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("title", md.track_Title);
                        row.put("duration", FileUtil.getDuration(md.track_duration));
                        musicRows.add(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
