/*
 * Lists card templates as thumbnails with a numbered label and passes taps to a
 * TemplateListAdapterListener supplied by the owner. Each holder wires two click targets when it
 * is created: the image reports a preview request and the edit layout reports an edit request,
 * both with the holder's current adapter position. Thumbnails come from asset paths in each
 * CardDetail, and the label combines AppConstant.SelectedCategory with a two-digit number.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.classes.CardDetail;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import java.util.ArrayList;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.ItemViewHolder> {
    ArrayList<CardDetail> cards;
    Context context;
    /**
     * The listener has to be set before any row is tapped, because both click handlers call it
     * directly.
     */
    public TemplateListAdapterListener onClickListener;

    public interface TemplateListAdapterListener {
        void iconEditOnClick(View view, int position);

        void iconPreviewOnClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout editLayout;
        TextView label;

        public ItemViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageview_card_design);
            this.label = (TextView) view.findViewById(R.id.txt_label);
            this.editLayout = (RelativeLayout) view.findViewById(R.id.rel_edit);
            this.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured at bind time,
                    // so the reported position follows items that have moved; it can be
                    // NO_POSITION while a change is pending.
                    TemplateListAdapter.this.onClickListener.iconPreviewOnClick(v, ItemViewHolder.this.getAdapterPosition());
                }
            });
            this.editLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TemplateListAdapter.this.onClickListener.iconEditOnClick(v, ItemViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public int getItemViewType(int position) {
        return position;
    }

    public TemplateListAdapter(Context context, ArrayList<CardDetail> cards, TemplateListAdapterListener listener) {
        this.context = context;
        this.onClickListener = listener;
        this.cards = cards;
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_row, viewGroup, false));
    }

    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        if (!AppConstant.isDestroyed(this.context)) {
            Glide.with(this.context).load("file:///android_asset/" + this.cards.get(position).thumbpath).into(itemViewHolder.image);
            // Positions are shown one-based and zero-padded to two digits: position 0 in category
            // "Cards" gives "Cards - 01", and position 11 gives "Cards - 12".
            itemViewHolder.label.setText(AppConstant.SelectedCategory + " - " + String.format("%02d", position + 1));
        }
    }

    public int getItemCount() {
        return this.cards.size();
    }
}
