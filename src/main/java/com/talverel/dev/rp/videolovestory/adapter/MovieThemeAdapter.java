/*
 * Shows THEMES thumbnails in a RecyclerView, drawing each theme's drawable resource with Glide.
 * The theme that is the same object as BaseActivity's selectedTheme is marked with a visible check
 * image. The BaseActivity singleton is captured when the adapter is constructed and is used both
 * for Glide requests and for reading the current selection. A change to selectedTheme appears only
 * after the affected rows are bound again.
 */
package com.talverel.dev.rp.videolovestory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talverel.dev.rp.videolovestory.BaseActivity;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.THEMES;

import java.util.ArrayList;

public class MovieThemeAdapter extends RecyclerView.Adapter<MovieThemeAdapter.Holder> {
    private BaseActivity application = BaseActivity.getInstance();
    private LayoutInflater inflater;
    private ArrayList<THEMES> list;
    private Context mcontex;

    public class Holder extends RecyclerView.ViewHolder {
        ImageView selectBox;
        private ImageView ivThumb;
        private View mainView;

        public Holder(View itemView) {
            super(itemView);
            this.selectBox = (ImageView) itemView.findViewById(R.id.cbSelect);
            this.ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.mainView = itemView;
        }
    }

    public MovieThemeAdapter(Context context, ArrayList<THEMES> list) {
        this.mcontex = context;
        this.list = list;
        this.inflater = LayoutInflater.from(this.mcontex);
    }

    private void deleteThemeDir(final String themePath) {
        new Thread() {
            public void run() {
                FileUtil.deleteThemeDir(themePath);
            }
        }.start();
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(this.inflater.inflate(R.layout.movie_theme_items, viewGroup, false));
    }

    public int getItemCount() {
        return this.list.size();
    }

    public void onBindViewHolder(Holder holder, int position) {
        THEMES theme = this.list.get(position);
        if (!AppConstant.isDestroyed(this.mcontex)) {
            // Glide is tied to the BaseActivity instance, while the destroyed check uses the
            // context given to the constructor.
            Glide.with(this.application).load(Integer.valueOf(theme.getThemeDrawable())).into(holder.ivThumb);
            // Selection is compared by reference, so only the exact THEMES object stored in
            // selectedTheme is marked, not an equal copy.
            if (theme == this.application.selectedTheme) {
                holder.selectBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the adapter's own list reference, so changes made through it alter what the adapter
     * shows once rows are rebound.
     */
    public ArrayList<THEMES> getList() {
        return this.list;
    }
}
