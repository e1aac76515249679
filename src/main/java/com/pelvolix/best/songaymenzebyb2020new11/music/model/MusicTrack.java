/*
 * Holds one track's fixed data (id, cover resource, file name, artist and duration) together with
 * a mutable selected flag from Selectable. The list adapters read this flag to pick the row
 * highlight and to choose which listener call a tap makes. The duration is stored exactly as
 * passed in, with no conversion.
 */
package com.pelvolix.best.songaymenzebyb2020new11.music.model;

import com.pelvolix.best.songaymenzebyb2020new11.activities.Selectable;

/**
 * A track bundled under assets/mp, with its duration in whole seconds.
 */
public class MusicTrack implements Selectable {

    private final int id;
    private final int imageRes;
    private final String fileName;
    private final String artist;
    /**
     * Whole seconds. The adapters print it unchanged, and ProgressView uses it as the bar's
     * maximum, so a 4-second track gives a max of 4.
     */
    private final int duration;
    /**
     * The only mutable field. It starts false, and only setSelected changes it.
     */
    private boolean selected;

    public MusicTrack(int id, int imageRes, String fileName, String artist, int durationSeconds) {
        this.id = id;
        this.imageRes = imageRes;
        this.fileName = fileName;
        this.artist = artist;
        this.duration = durationSeconds;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
