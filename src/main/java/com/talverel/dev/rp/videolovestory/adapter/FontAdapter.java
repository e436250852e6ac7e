/*
 * Previews each font named in an array by applying that font's typeface to a row's text view.
 * Entries are paths inside the app's assets, and a Typeface is built from them on every bind.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemViewHolder> {
    Context context;
    /**
     * fontName and typeface hold only the values of the most recent bind and are overwritten by
     * each call to onBindViewHolder.
     */
    String fontName;
    public String[] font_list_array;
    Typeface typeface;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ItemViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.txt_font_type);
        }
    }

    public FontAdapter(Context context, String[] font_list_array) {
        this.font_list_array = font_list_array;
        this.context = context;
    }

    public int getItemCount() {
        return this.font_list_array.length;
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, viewGroup, false));
    }

    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        this.fontName = this.font_list_array[position].toString();
        // Because the typeface is created on each bind, a row scrolled back into view loads its
        // font from the assets again.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontName);
        itemViewHolder.text.setTypeface(this.typeface);
    }
}
