/*
 * Displays sticker images stored under the app's assets folder in a RecyclerView, one for each
 * path in the given list. A single RequestOptions object built in the constructor supplies the
 * placeholder and centerInside scaling for every Glide load.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.ItemViewHolder> {
    Context context;
    RequestOptions options;
    ArrayList<String> stickers;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView background;

        public ItemViewHolder(View view) {
            super(view);
            this.background = (ImageView) view.findViewById(R.id.item_background);
        }
    }

    /**
     * Giving each position its own view type keeps holders from being reused across positions.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public StickerListAdapter(Context context, ArrayList<String> stickers) {
        this.context = context;
        this.stickers = stickers;
        this.options = new RequestOptions();
        this.options.placeholder(R.mipmap.ic_launcher);
        this.options.centerInside();
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker, viewGroup, false));
    }

    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        String stickerUrl = "file:///android_asset/" + this.stickers.get(position);
        if (!AppConstant.isDestroyed(this.context)) {
            // The shared options become the default options of the context's request manager, and
            // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk.
            Glide.with(this.context).applyDefaultRequestOptions(this.options).load(stickerUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemViewHolder.background);
        }
    }

    public int getItemCount() {
        return this.stickers.size();
    }
}
