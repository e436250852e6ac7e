/*
 * Shows the preview images of the chosen template, one under another in a vertical list. The
 * category and index come from AppConstant's static fields and the images from
 * SelectCardThemeActivity's Templatelist, so both must be set before this screen starts.
 */
package com.talverel.dev.rp.videolovestory;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.adapter.CardPreviewAdapter;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

public class PreviewScreenActivity extends AppCompatActivity {

    TextView titleView;
    RecyclerView previewList;
    CardPreviewAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screen);

        titleView = (TextView) findViewById(R.id.text_title);
        previewList = (RecyclerView) findViewById(R.id.rv_preview_list);

        // Same label as the template's row in the template list, e.g. "Birthday - 01".
        titleView.setText(AppConstant.SelectedCategory + " - " + String.format("%02d", AppConstant.SelectedTheme + 1));
        previewList.setLayoutManager(new LinearLayoutManager(this));
        // SelectedTheme must be a valid index into Templatelist; otherwise get throws and onCreate
        // fails.
        previewAdapter = new CardPreviewAdapter(this, SelectCardThemeActivity.Templatelist.get(AppConstant.SelectedTheme).PreviewArray);
        previewList.setAdapter(previewAdapter);
    }
}
