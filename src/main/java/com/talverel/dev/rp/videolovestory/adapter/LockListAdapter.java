/*
 * Feeds an AdapterView through BaseAdapter from a list of LockListClass items, each row showing a
 * name, an optional sticker image and a lock or unlock icon. Rows are recycled through
 * convertView, with a ViewHolder stored as the view's tag so child views are looked up once per
 * inflated row. The list passed in is kept by reference.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;

import java.util.ArrayList;

public class LockListAdapter extends BaseAdapter {
    Activity activity;
    /**
     * The inflater is static, so all instances share it and each new adapter's constructor
     * replaces it; getView uses whichever inflater was set last.
     */
    static LayoutInflater inflater = null;
    ArrayList<LockListClass> items;

    static class ViewHolder {
        ImageView lockImage;
        RelativeLayout lockLayout;
        TextView nameText;
        ImageView stickerImage;

        ViewHolder() {
        }
    }

    public LockListAdapter(Activity activity, ArrayList<LockListClass> items) {
        this.items = new ArrayList<>();
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // The object handed back for a row is its position, boxed as an Integer.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_locklist, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.lockitemname);
            holder.stickerImage = (ImageView) convertView.findViewById(R.id.sticker_Image);
            holder.lockImage = (ImageView) convertView.findViewById(R.id.lock);
            holder.lockLayout = (RelativeLayout) convertView.findViewById(R.id.lock_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no icon only the name is shown; with an icon both the name and the sticker are
        // shown. Both branches set the visibility of both views, and the lock icon is set for
        // every row, so a recycled row does not keep the previous item's state.
        if (this.items.get(position).icon == null) {
            holder.stickerImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(this.items.get(position).stickertext);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(this.items.get(position).stickertext);
            holder.stickerImage.setVisibility(View.VISIBLE);
            holder.stickerImage.setImageDrawable(this.items.get(position).icon);
        }
        if (this.items.get(position).islock) {
            holder.lockImage.setImageResource(R.drawable.lock);
        } else {
            holder.lockImage.setImageResource(R.drawable.unlock);
        }
        return convertView;
    }
}
