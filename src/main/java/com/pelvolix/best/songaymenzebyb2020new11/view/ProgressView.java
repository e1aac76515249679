package com.pelvolix.best.songaymenzebyb2020new11.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelvolix.best.songaymenzebyb2020new11.util.Playback;

/**
 * The player's progress bar: whole seconds played against the duration of the playing track.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setProgress(int seconds) {
        if (Playback.index < Playback.tracks.size()) {
            setMax(Playback.tracks.get(Playback.index).getDuration());
        }
        super.setProgress(seconds);
    }
}
