/*
 * Lets the user pick a card background and returns its asset path to the caller. In onCreate it
 * gathers the paths of every template from the static Templatelist once and shows them in a
 * two-column grid. A tap finishes the screen with the tapped path as the result.
 */
package com.talverel.dev.rp.videolovestory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.adapter.CardPreviewAdapter;
import com.talverel.dev.rp.videolovestory.classes.CardDetail;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;

import java.util.ArrayList;

public class SelectCardBgActivity extends AppCompatActivity {

    RecyclerView bgRecyclerView;
    CardPreviewAdapter bgAdapter;
    ArrayList<String> bgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card_bg);

        bgRecyclerView = (RecyclerView) findViewById(R.id.rv_bg_list);

        // Backgrounds of every template of the selected category, as asset paths. The editor adds
        // each picked path to its template's BgArray, so a path is listed only once.
        for (CardDetail detail : SelectCardThemeActivity.Templatelist) {
            for (String bg : detail.BgArray) {
                // The contains check keeps the first occurrence and its order, so lists [a, b] and
                // [b, c] give a, b, c. The check is linear, so the total cost grows with the
                // square of the number of paths.
                if (!bgList.contains(bg)) {
                    bgList.add(bg);
                }
            }
        }

        bgRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        bgAdapter = new CardPreviewAdapter(this, bgList);
        bgRecyclerView.setAdapter(bgAdapter);

        bgRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, bgRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // EditTemplateActivity reads the path from "SELECTBG" (request code 102).
                Intent intent = new Intent();
                // position indexes bgList, the same list the adapter shows, so the tapped row and
                // the returned path match.
                intent.putExtra("SELECTBG", bgList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
