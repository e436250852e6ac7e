/*
 * Plain data holder with public fields and no behaviour.
 */
package com.talverel.dev.rp.videolovestory.classes;

/**
 * A music track: file path, length in milliseconds and title.
 */
public class MusicData {
    public String track_data;
    public long track_duration;
    public String track_Title;
}
