package com.pelvolix.best.songaymenzebyb2020new11;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The host's part: what a device's decoder would report for each asset under assets/mp (its
 * duration, computed from the WAV file itself), registered with Robolectric's media shadows.
 */
public final class HostMedia {

    private HostMedia() {
    }

    public static void register(Context context) throws Exception {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset:" + offset);
        for (String name : context.getAssets().list("mp")) {
            int millis;
            try (InputStream in = new BufferedInputStream(context.getAssets().open("mp/" + name));
                 AudioInputStream audio = AudioSystem.getAudioInputStream(in)) {
                millis = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            }
            try (AssetFileDescriptor afd = context.getAssets().openFd("mp/" + name)) {
                DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
            }
        }
    }

    /**
     * A device's player takes time to report its position; Robolectric's answers at once, so the
     * app's progress thread, which posts one update per read, could flood the main thread faster
     * than it drains. Off the main thread, a read here takes a millisecond of real time.
     */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getCurrentPosition() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return super.getCurrentPosition();
        }
    }
}
