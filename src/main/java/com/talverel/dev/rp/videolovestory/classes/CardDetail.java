/*
 * Plain holder for one template's asset paths. The setters store the caller's list itself, not a
 * copy, so later changes to that list show up here.
 */
package com.talverel.dev.rp.videolovestory.classes;

import java.util.ArrayList;

/**
 * One template: its thumbnail, its preview images and its card backgrounds, all asset paths.
 */
public class CardDetail {
    public String thumbpath;
    public ArrayList<String> PreviewArray = new ArrayList<>();
    public ArrayList<String> BgArray = new ArrayList<>();

    public void setPreviewArray(ArrayList<String> previewArray) {
        PreviewArray = previewArray;
    }

    public ArrayList<String> getBgArray() {
        return BgArray;
    }

    public void setBgArray(ArrayList<String> bgArray) {
        BgArray = bgArray;
    }
}
