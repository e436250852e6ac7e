/*
 * Displays one image per entry of a list of asset-relative paths in a RecyclerView, loading each
 * with Glide from the app's assets folder. The context and list given to the constructor are kept
 * by reference, so the item count and each bind read the caller's list as it currently stands.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import java.util.ArrayList;

public class CardPreviewAdapter extends RecyclerView.Adapter<CardPreviewAdapter.ItemViewHolder> {
    Context context;
    ArrayList<String> paths;

    public CardPreviewAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ItemViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageview_card_design);
        }
    }

    /**
     * Each position is its own view type, so a holder created for one position is not reused for
     * another.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_card_row, viewGroup, false));
    }

    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // Binding is skipped when AppConstant.isDestroyed reports the context as destroyed, which
        // leaves the image view unchanged.
        if (!AppConstant.isDestroyed(this.context)) {
            Glide.with(this.context).load("file:///android_asset/" + this.paths.get(position)).into(itemViewHolder.image);
        }
    }

    public int getItemCount() {
        return this.paths.size();
    }
}
