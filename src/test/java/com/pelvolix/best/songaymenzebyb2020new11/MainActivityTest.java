/*
 * Drives MainActivity under Robolectric, with HostMedia's durations registered, by tapping rows,
 * carousel pages and player buttons, then reading the views and the shared Playback state. The app
 * does its work on its own threads and posts the results to the main looper. Assertions therefore
 * wait through waitFor, which runs posted tasks one by one until a condition holds, and scrolledTo
 * lays lists out by hand. Each test gets a fresh activity in start and releases any player in
 * stopPlayback, because Playback's fields are static and would otherwise carry over into the next
 * test.
 */
package com.pelvolix.best.songaymenzebyb2020new11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.activities.CategorySource;
import com.pelvolix.best.songaymenzebyb2020new11.activities.MainActivity;
import com.pelvolix.best.songaymenzebyb2020new11.music.model.MusicTrack;
import com.pelvolix.best.songaymenzebyb2020new11.util.Playback;
import com.pelvolix.best.songaymenzebyb2020new11.view.ProgressView;
import com.skyfishjy.library.RippleBackground;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The main screen's start and its playback controls, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Registration must come before the activity starts, so the durations the app reads for
        // the assets are the WAV files' own.
        HostMedia.register(RuntimeEnvironment.getApplication());
        // setupActivity takes the activity through create, start and resume, so its window is
        // shown.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopPlayback() {
        // Playback is static, so releasing the player here keeps one test's track from playing on
        // into the next.
        Playback.stop();
    }

    @Test
    public void startShowsEveryAssetAsATrackWithThePlayerHidden() {
        // The three assets in list order, with the whole seconds each one lasts as HostMedia
        // computes them.
        String[] names = {"rain.wav", "sea2.wav", "wind.wav"};
        String[] seconds = {"3", "4", "2"};
        // The vertical list and the horizontal list are each checked row by row against the same
        // expectations.
        for (int id : new int[]{R.id.tracks, R.id.recycl_horizontal}) {
            RecyclerView list = activity.findViewById(id);
            assertEquals(names.length, list.getAdapter().getItemCount());
            for (int i = 0; i < names.length; i++) {
                // Each row is scrolled to and laid out before it is read, because a RecyclerView
                // binds only the rows within its bounds.
                View row = scrolledTo(list, i);
                assertEquals(names[i], text(row.findViewById(R.id.track_title)));
                assertEquals(seconds[i], text(row.findViewById(R.id.track_duration)));
            }
        }
        ViewPager carousel = activity.findViewById(R.id.hicvp);
        assertEquals(names.length, carousel.getAdapter().getCount());
        // Only the first page is read, since the pager keeps only the pages near the current one
        // as children.
        assertEquals(names[0], text(carousel.getChildAt(0).findViewById(R.id.carousel_title)));
        assertEquals(CategorySource.getCategories().size(), ((RecyclerView) activity.findViewById(R.id.recycl_ceatgoriz)).getAdapter().getItemCount());
        assertTrue(((RippleBackground) activity.findViewById(R.id.content_rible_main)).isRippleAnimationRunning());
        // Before any track plays, the player pane is present but hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pane_anchor).getVisibility());
    }

    @Test
    public void tappingARowPlaysItsTrackAndShowsItsProgress() {
        clickRow(1);
        // "sea" matches sea2.wav because assertPlaying compares by prefix.
        assertPlaying("sea");
        assertEquals("4", text(activity.findViewById(R.id.duration)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pane_anchor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linerprogresstimemain).getVisibility());
        assertTrue(Playback.tracks.get(1).isSelected());

        // Moving the clock 2.1 s puts the player's position at 2100 ms, which the time view shows
        // truncated to 2 whole seconds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        waitFor(() -> "2".equals(text(activity.findViewById(R.id.time))));
        ProgressView progress = activity.findViewById(R.id.progress);
        assertEquals(2, progress.getProgress());
        // The max is the playing track's 4 seconds, which ProgressView reads using Playback.index.
        assertEquals(4, progress.getMax());
    }

    @Test
    public void tappingACarouselPagePlaysItsTrack() {
        ViewPager carousel = activity.findViewById(R.id.hicvp);
        // Page 0 is rain.wav, so this click plays the first track.
        carousel.getChildAt(0).performClick();
        assertPlaying("rain");
    }

    @Test
    public void tappingThePlayingRowAgainStopsIt() {
        clickRow(0);
        assertPlaying("rain");
        clickRow(0);
        // A second tap on the selected row releases the player, which leaves the static field
        // null.
        assertNull(Playback.mediaPlayer);
        assertFalse(Playback.tracks.get(0).isSelected());
    }

    @Test
    public void stopAllPausesAndPlaysTheCurrentTrackAgain() {
        clickRow(1);
        assertPlaying("sea");
        activity.findViewById(R.id.stop_all).performClick();
        // The first click pauses: the player is kept but is not playing, and the button shows the
        // play icon. The second click resumes the same track.
        assertFalse(Playback.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pig_play, drawableOf(R.id.stop_all));

        activity.findViewById(R.id.stop_all).performClick();
        assertPlaying("sea");
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        // Row 2 is the last of three tracks, so next wraps to index 0 (rain), and previous from
        // there wraps back to index 2 (wind).
        clickRow(2);
        assertPlaying("wind");
        // Pausing first lets the progress threads end, so the next click starts from a main looper
        // with nothing pending.
        pause();
        activity.findViewById(R.id.next_main).performClick();
        assertPlaying("rain");
        pause();
        activity.findViewById(R.id.previous_main).performClick();
        assertPlaying("wind");
    }

    @Test
    public void theEndOfATrackPlaysTheNextAndTheLastWrapsToTheFirst() {
        clickRow(1);
        assertPlaying("sea");
        // 4.1 s is past sea2's 4-second end, and the following 2.6 s is past wind's 2 seconds,
        // after which the last track wraps back to rain.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4100));
        assertPlaying("wind");
        ShadowSystemClock.advanceBy(Duration.ofMillis(2600));
        assertPlaying("rain");
    }

    @Test
    public void holdingForwardSeeksAheadAndHoldingRewindSeeksBack() {
        clickRow(1);
        assertPlaying("sea");
        pause();

        // After a 100 ms hold the position must be ahead, and idling another 100 ms after release
        // must leave it where it was.
        hold(R.id.forward_main, 100);
        int ahead = Playback.mediaPlayer.getCurrentPosition();
        assertTrue(ahead > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ahead, Playback.mediaPlayer.getCurrentPosition());

        // A 60 ms rewind hold must bring the position back below where forward left it.
        hold(R.id.rewind_main, 60);
        assertTrue(Playback.mediaPlayer.getCurrentPosition() < ahead);
    }

    @Test
    public void eachHoldStartsWithTheFirstStepAndACancelledTouchEndsTheSeek() {
        clickRow(1);
        assertPlaying("sea");
        pause();

        ShadowChoreographer.setPaused(true); // the press animation's frames then take no extra time
        int start = Playback.mediaPlayer.getCurrentPosition();
        hold(R.id.forward_main, 100);
        // If the cancelled hold below moved the position by a different amount, or the seek kept
        // going after the cancel, the final position would not equal start plus twice this step.
        int step = Playback.mediaPlayer.getCurrentPosition() - start;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        hold(R.id.forward_main, 100, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(start + 2 * step, Playback.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void backStopsPlaybackAndClosesTheApp() {
        clickRow(0);
        assertPlaying("rain");
        // Back must release the player and finish the activity.
        activity.onBackPressed();
        assertNull(Playback.mediaPlayer);
        assertTrue(activity.isFinishing());
    }

    private void hold(int id, long millis) {
        hold(id, millis, MotionEvent.ACTION_UP);
    }

    /** Presses the button for millis, then ends the touch with release (ACTION_UP) or cancel. */
    private void hold(int id, long millis, int end) {
        View button = activity.findViewById(id);
        // Both events share the same down time. The end event's time is millis later, which the
        // view sees as the length of the press.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling for millis runs whatever the press schedules during that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, end, 0, 0, 0));
    }

    /**
     * Pauses with stop_all and runs what the progress threads posted until they end, as a paused
     * player ends them; a paused player's position moves only by seeking.
     */
    private void pause() {
        activity.findViewById(R.id.stop_all).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // isIdle becomes true only once nothing is due, i.e. after the progress threads stop
        // posting.
        waitFor(main::isIdle);
    }

    private void clickRow(int position) {
        scrolledTo(activity.findViewById(R.id.tracks), position).performClick();
    }

    /** A title shows once the restore thread has handed it to the main thread. */
    private void assertPlaying(String title) {
        waitFor(() -> title.equals(text(activity.findViewById(R.id.txt_track_name))));
        // Every selected track must start with title; with no track selected, allMatch is true and
        // this line passes too.
        assertTrue(Playback.tracks.stream().filter(MusicTrack::isSelected).allMatch(t -> t.getFileName().startsWith(title)));
        assertTrue(Playback.mediaPlayer.isPlaying());
        // The stop_all image is identified by the resource it was created from, here the pause
        // icon.
        assertEquals(R.drawable.big_paus, drawableOf(R.id.stop_all));
    }

    private int drawableOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The row at position, laid out without running the main looper (see waitFor). */
    static View scrolledTo(RecyclerView list, int position) {
        // scrollToPosition only records the target; the measure and layout below are what make the
        // list create and bind the row.
        list.scrollToPosition(position);
        // An exact 1000 by 1000 pixel size, independent of the window's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // The holder is null if the row was not laid out, and then this call throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs the main thread's due tasks, one at a time, until the condition holds: the app posts
     * them from its own threads, and a progress thread never stops posting while a track plays.
     */
    static void waitFor(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A wall-clock deadline, not the shadowed SystemClock, which moves only when a test
        // advances it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 20 s");
            // When nothing is due, yield lets the app's threads run and post. Otherwise exactly
            // one task runs before the condition is checked again.
            if (main.isIdle()) Thread.yield(); else main.runOneTask();
        }
    }
}
