/*
 * Shadows AssetManager's native listing on SDK 34 and up, so that listing an asset folder gives
 * each direct child once: every entry from the host is cut at its first slash, and repeated
 * entries are dropped.
 */
package com.talverel.dev.rp.videolovestory;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's part: Robolectric 4.18.1 lists the files of nested asset folders ("card1/bg1.jpg") where a
 * device lists a folder's direct children ("card1"). This keeps the direct children, as a device does.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Insertion order is kept, so "card1/bg1.jpg" followed by "card1/bg2.jpg" gives one
        // "card1" in the place where it first appeared.
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            children.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return children.toArray(new String[0]);
    }
}
