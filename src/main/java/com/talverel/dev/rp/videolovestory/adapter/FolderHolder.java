/*
 * Holds the thumbnail, name and label views of one folder row, looking each up by id once when the
 * holder is created.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.R;

public class FolderHolder extends RecyclerView.ViewHolder {
    public ImageView img_bg;
    public TextView txt_video_label;
    public TextView txt_video_name;

    public FolderHolder(View view) {
        super(view);
        try {
            // The row's root view is made non-clickable and non-focusable, so it does not react to
            // taps or take focus itself.
            view.setClickable(false);
            view.setFocusable(false);
            this.img_bg = (ImageView) view.findViewById(R.id.img_bg);
            this.txt_video_name = (TextView) view.findViewById(R.id.txt_video_name);
            this.txt_video_label = (TextView) view.findViewById(R.id.txt_video_label);
        } catch (Exception e) {
            e.toString();
        }
    }
}
