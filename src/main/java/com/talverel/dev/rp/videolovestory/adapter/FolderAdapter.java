/*
 * Lists files by absolute path as RecyclerView rows, each showing a Glide-loaded thumbnail, a name
 * taken from the file name and a fixed label. FolderHolder finds the three views once, and this
 * adapter fills them in onBindViewHolder.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
    private Context context;
    ArrayList<String> paths;

    public FolderAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    public int getItemCount() {
        return this.paths.size();
    }

    public FolderHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item layout is inflated with no parent, so no layout parameters from the
        // RecyclerView are applied when it is inflated.
        return new FolderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, null));
    }

    public void onBindViewHolder(FolderHolder holder, int position) {
        try {
            if (!AppConstant.isDestroyed(this.context)) {
                Glide.with(this.context).load("file:///" + this.paths.get(position)).apply(new RequestOptions().placeholder(R.drawable.ic_loader).error(R.drawable.ic_loader)).into(holder.img_bg);
                // The shown name is the file name up to its first underscore
                String name = this.paths.get(position).substring(this.paths.get(position).lastIndexOf("/") + 1);
                // For example, ".../clip_01.mp4" gives "clip". A name with no underscore is shown
                // whole.
                holder.txt_video_name.setText(name.indexOf('_') < 0 ? name : name.substring(0, name.indexOf('_')));
                // Every row gets the same label text, whatever file it shows.
                holder.txt_video_label.setText("Video Clip");
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
