package com.pelvolix.best.songaymenzebyb2020new11.activities;

/**
 * What a track row or a carousel page asks of the screen that shows it. Positions index the list
 * the adapter was given.
 */
public interface TrackListener {

    void onTrackSelected(int position);

    void onTrackDeselected(int position);

    void onRingtoneRequested(int position);
}
