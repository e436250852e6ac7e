/*
 * Plain data row with public fields; ImgTouchHelper matches rows to stickers by stickertext.
 */
package com.talverel.dev.rp.videolovestory.classes;

import android.graphics.drawable.Drawable;

/**
 * One row of the editor's layer list: the sticker's picture (null for text), its text and
 * whether it is locked.
 */
public class LockListClass {
    public Drawable icon;
    public String stickertext;
    public boolean islock;
}
