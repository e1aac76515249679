package com.pelvolix.best.songaymenzebyb2020new11.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.pelvolix.best.songaymenzebyb2020new11.music.model.MusicTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The playback state that the main screen shares: the tracks, the index of the one playing and its
 * player.
 */
public class Playback {

    public static final List<MusicTrack> tracks = new ArrayList<>();
    public static int index = 0;
    public static MusicTrack currentTrack;
    public static MediaPlayer mediaPlayer;
    public static int elapsedSeconds = 0;
    public static Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /** An ad unit id: "ca-app-pub-", the 16-digit publisher id, a slash and the 10-digit unit. */
    private static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    /** Ends playback and releases the player, so that the next track gets a new one. */
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** A new screen starts with nothing playing, at the first track. */
    public static void setupPlayback() {
        stop();
        index = 0;
        currentTrack = null;
        elapsedSeconds = 0;
    }

    /** The short animation a control plays when it is pressed. */
    public static Animation createAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public static boolean isValidAdUnit(String adUnitId) {
        return adUnitId != null && AD_UNIT.matcher(adUnitId).matches();
    }
}
