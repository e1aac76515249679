/*
 * Robolectric tests that launch MainActivity, click its More, share and privacy-policy views and
 * check the intents it starts, then replay launches to check when the rate prompt appears. They
 * also read the "Ads" log to see which ad requests were made. Before each test, media is
 * registered with the application; after it, playback is stopped. answerRatePrompt and adLog are
 * the shared helpers, and the list scrolling and polling come from MainActivityTest.
 */
package com.pelvolix.best.songaymenzebyb2020new11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.activities.CategorySource;
import com.pelvolix.best.songaymenzebyb2020new11.activities.MainActivity;
import com.pelvolix.best.songaymenzebyb2020new11.activities.more_centers;
import com.pelvolix.best.songaymenzebyb2020new11.util.Playback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The More screen, share, privacy policy, the rate prompt and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String PACKAGE = "com.pelvolix.best.songaymenzebyb2020new11";

    @Before
    public void media() throws Exception {
        HostMedia.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPlayback() {
        // Stops any playback a test has started, such as the track click in the banner test, so it
        // cannot add log entries to the next test.
        Playback.stop();
    }

    @Test
    public void moreOpensTheWholeCategoryList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.txtMore_centers).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(more_centers.class.getName(), intent.getComponent().getClassName());

        Activity more = Robolectric.buildActivity(more_centers.class, intent).setup().get();
        // The list is taken as the first child of the content root, so this cast fails if the
        // screen wraps its list in another view.
        RecyclerView categories = (RecyclerView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CategorySource.getCategories().size(), categories.getAdapter().getItemCount());
        assertEquals("Ringtones", ((TextView) MainActivityTest.scrolledTo(categories, 5)).getText().toString());
    }

    @Test
    public void shareOffersTheAppNameAndStoreLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Songs", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the subject, two spaces, then the store link built from the package name.
        assertEquals("Songs  https://play.google.com/store/apps/details?id=" + PACKAGE,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.text_police).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.policy_url), view.getDataString());
    }

    @Test
    public void ratePromptShowsFromTheSecondLaunchUntilAnswered() {
        // Launch 1 shows no dialog. Launch 2 is answered Cancel, which does not record an answer,
        // so launch 3 prompts again. Yes on launch 3 stores the answer, so launch 4 shows nothing.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answerRatePrompt(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Cancel event", ShadowToast.getTextOfLatestToast());
        answerRatePrompt(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yes event", ShadowToast.getTextOfLatestToast());

        // Clears the dialog left from launch 3, so a null here means launch 4 showed none.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theBannerIsRequestedOnStartAndOnEveryTrackStart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each entry is the text the ad stubs log: the banner request comes first, then the
        // interstitial request, each with its unit id from resources.
        assertEquals(List.of("banner request " + activity.getString(R.string.banner_ad_unit) + ": no ad here",
                "interstitial request " + activity.getString(R.string.ful_music) + ": no ad here"), adLog());

        RecyclerView tracks = activity.findViewById(R.id.tracks);
        MainActivityTest.scrolledTo(tracks, 0).performClick();
        // The third entry comes from the track start, not from onCreate, and may arrive later, so
        // the test polls for it rather than reading the log at once.
        MainActivityTest.waitFor(() -> adLog().size() == 3);
        assertTrue(adLog().get(2).startsWith("banner request"));
    }

    @Test
    public void onlyWellFormedAdUnitsAreValid() {
        // A valid id has a 16-digit number after "ca-app-pub-", a slash and a unit number. The
        // 15-digit form, the form with no slash part, an empty string and null all fail.
        assertTrue(Playback.isValidAdUnit("ca-app-pub-3940256099942544/6300978111"));
        assertFalse(Playback.isValidAdUnit("ca-app-pub-394025609994254/6300978111"));
        assertFalse(Playback.isValidAdUnit("ca-app-pub-3940256099942544"));
        assertFalse(Playback.isValidAdUnit(""));
        assertFalse(Playback.isValidAdUnit(null));
    }

    private void answerRatePrompt(int button) {
        // Resetting first makes getLatestAlertDialog return only a dialog from this launch, not
        // one from an earlier call.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as the callback's toast, before
        // the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> adLog() {
        // Only INFO entries under the "Ads" tag are kept, in logged order, so the tests can
        // compare them by position.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.type == Log.INFO)
                .map(log -> log.msg).collect(Collectors.toList());
    }
}
