/*
 * Checks the ringtone flow by clicking the ringtone control on the sea2.wav row, with the storage
 * permission and the write-settings app op set for each test. With both allowed, the asset is
 * copied under myRingtonFolder/Audio on external storage and inserted into the media store, and
 * the new row's URI becomes the ringtone. A failed copy or a refused insert must leave the setting
 * untouched and show no toast. Without the storage permission a dialog comes first, and the button
 * chosen decides whether the system is asked. Each test starts a fresh activity after registering
 * HostMedia.
 */
package com.pelvolix.best.songaymenzebyb2020new11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.pelvolix.best.songaymenzebyb2020new11.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** A row's ringtone control sets that track as the phone's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /**
     * The one runtime permission this flow requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private MainActivity activity;
    /**
     * Where the copy of row 1's asset, sea2.wav, is expected. One test also places a folder here
     * to block the copy.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/sea2.wav");

    @Before
    public void start() throws Exception {
        HostMedia.register(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void withBothPermissionsTheTrackIsCopiedRegisteredAndSet() throws Exception {
        // Granting the permission up front means no dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        allowWriteSettings(true);
        requestRingtone();

        try (InputStream asset = activity.getAssets().open("mp/sea2.wav")) {
            // The copy must equal the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The first insert made through the activity's resolver is the media row for the copy.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        ContentValues values = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("sea2.wav", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(saved.length(), (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        // The setting must be the insert URI followed by a row id, e.g. ending in /12. The actual
        // value is the failure message.
        assertTrue(ringtone, ringtone.matches(insert.getUri() + "/\\d+"));
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyOrARefusedInsertLeavesTheRingtoneAsItWas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        allowWriteSettings(true);
        ContentResolver resolver = activity.getContentResolver();
        // An earlier ringtone value, compared against after both failures.
        String previous = "content://media/internal/audio/media/7";
        Settings.System.putString(resolver, Settings.System.RINGTONE, previous);

        // A directory at the target path makes the copy fail, so nothing reaches the resolver.
        assertTrue(saved.mkdirs()); // a folder where the copy goes: the copy fails
        requestRingtone();
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());

        // The delete succeeds because the leaf directory that mkdirs created is empty, which
        // clears the way for a real copy.
        assertTrue(saved.delete());
        // From here on, inserts go to a provider that returns null. The insert is still recorded,
        // hence the count of 1.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingMediaStore());
        requestRingtone();
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());

        assertEquals(previous, Settings.System.getString(resolver, Settings.System.RINGTONE));
        // Neither failure shows a toast, whereas success shows "ok".
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageTheDialogAsksAndNoSavesNothing() {
        requestRingtone();
        // The dialog appears because storage was never granted in this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" السماح للتطبيق", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog without asking the system, so no request is
        // recorded and nothing is written.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(saved.exists());
    }

    @Test
    public void okAsksTheSystemAndAGrantWithoutSettingsOpensTheSettingsScreen() {
        allowWriteSettings(false);
        requestRingtone();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes the activity request exactly the storage permission.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Delivers the grant as the system would, with request code 1. Because the write-settings
        // op is still refused, the activity opens the system settings screen instead of saving.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        // The data is "package:" plus this app's package name, so the screen opens on this app's
        // entry.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertFalse(saved.exists());
    }

    private void requestRingtone() {
        RecyclerView tracks = activity.findViewById(R.id.tracks);
        // Row 1 is sea2.wav, the track whose copy the tests check.
        MainActivityTest.scrolledTo(tracks, 1).findViewById(R.id.track_ringtone).performClick();
        // Runs what the click posted, including showing any dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user's switch on the system's "modify system settings" screen sets. */
    private void allowWriteSettings(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Set for this process's uid and package name; MODE_ERRORED stands for the switch left
        // off.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** A media store that takes no new row, as a device's may refuse a file that it holds already. */
    private static final class RefusingMediaStore extends ContentProvider {
        /**
         * The other provider methods return empty answers; only insert matters to the test.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null is how an insert reports that no row was made.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
