package com.pelvolix.best.songaymenzebyb2020new11;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user would, in Robolectric, its host: MainActivity opens, the tracks that
 * its list shows are printed, and the window is written to target/main-screen.png. Run it with
 * the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        HostMedia.register(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView tracks = activity.findViewById(R.id.tracks);
        System.out.println("Tracks (title, seconds):");
        for (int i = 0; i < tracks.getChildCount(); i++) {
            View row = tracks.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.track_title)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.track_duration)).getText());
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/main-screen.png");
    }
}
