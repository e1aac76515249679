/*
 * Lists the audio files bundled in the "mp" asset folder and plays them one at a time through the
 * player held in the static Playback state. The same screen can copy a chosen file to external
 * storage and register it as the default ringtone. onCreate finds the views, sets up ads and
 * buttons, and fills Playback.tracks through loadTracks; the track adapters call back through
 * onTrackSelected, onTrackDeselected and onRingtoneRequested. playTrack stops the previous player,
 * prepares and starts the asset, and starts this activity as a worker thread (run) that posts
 * progress to the UI, while a completion listener moves Playback.index on so playback loops
 * through the list. Playback.index, Playback.mediaPlayer and Playback.tracks are shared by the
 * buttons, the completion listener, the progress thread and the SeekRunnable ticks driven by the
 * held forward and rewind buttons.
 */
package com.pelvolix.best.songaymenzebyb2020new11.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;
import com.skyfishjy.library.RippleBackground;
import com.pelvolix.best.songaymenzebyb2020new11.R;
import com.pelvolix.best.songaymenzebyb2020new11.music.model.MusicTrack;
import com.pelvolix.best.songaymenzebyb2020new11.util.Playback;
import com.pelvolix.best.songaymenzebyb2020new11.view.ProgressView;
import com.pelvolix.best.songaymenzebyb2020new11.view.TrackListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TrackListener so the adapters can report taps, and Runnable so that playTrack can
 * start the activity itself as the progress thread.
 */
public class MainActivity extends BaseActivity implements TrackListener, Runnable {

    /**
     * Refreshed from the player after each start that succeeds in playTrack.
     */
    int audioSessionId = 0;
    InterstitialAd adInterstitial;
    AdRequest adRequest = null;
    ImageView nextButton;
    LinearLayout progressPane;
    ImageView rewindButton;
    ImageView shareButton;
    String trackTitle;
    RippleBackground ripple;
    CategoryAdapter categoryAdapter;
    RecyclerView categoryList;
    RecyclerView horizontalList;
    CarouselAdapter carouselAdapter;
    TextView timeText;
    LinearLayout paneAnchor;

    HorizontalInfiniteCycleViewPager cyclePager;
    /**
     * Set by run to the percent one second of the current track is worth; for example, a 200 s
     * track gives 0.5.
     */
    double progressPercent = 0.0;
    /**
     * Remembers which track asked for the ringtone, so onRequestPermissionsResult can save the
     * same file after the permission prompt returns.
     */
    int ringtoneIndex = 0;
    RecyclerView tracksList;

    TextView artistText;
    TextView trackText;
    int currentIndex = 0;
    private View titleView;
    private View timeView;
    private View durationView;
    private View progressContainer;
    private View fabView;
    /**
     * Seek flag read by SeekRunnable: set on ACTION_DOWN on the forward button and cleared on
     * ACTION_UP or ACTION_CANCEL, which ends the repost chain.
     */
    private boolean fastForward = false;
    private TextView durationText;
    /**
     * Rewind counterpart of fastForward. SeekRunnable checks it first, so rewind wins if both
     * flags are set.
     */
    private boolean rewinding = false;

    TrackListAdapter trackAdapter;

    /**
     * Keys are Playback.index values. The click listener on the track list adds a key, and the
     * next click on the same index removes it again.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    boolean paused;
    /**
     * Cleared while playTrack swaps players and set again after the progress thread is started.
     */
    boolean playing = false;
    ImageView stopButton;

    ProgressView progressBar;
    ImageView forwardButton;
    ImageView previousButton;
    private AdView topAdView;

    /**
     * Seek distance in milliseconds for the next SeekRunnable tick. It is reset to 0 on each press
     * and grows by 50 per tick.
     */
    public int seekStep;

    ArrayList<Selectable> items;


    /**
     * Selects track i, or clears it when selectThis is false, and clears every other track, then
     * redraws the list. Tracks are matched by file name ignoring case, so entries sharing a name
     * with track i all take the same state. With selectThis false the whole list ends up cleared,
     * which is how the stop button uses it with index 0. An i outside the list throws in the first
     * get call, the exception is swallowed and the adapter is not refreshed.
     */
    private void setTrackSelected(int i, boolean selectThis) {
        try {
            for (int j = 0; j < Playback.tracks.size(); j++) {
                if (Playback.tracks.get(j).getFileName().equalsIgnoreCase(Playback.tracks.get(i).getFileName())) {
                    if (selectThis) {
                        Playback.tracks.get(j).setSelected(true);
                    } else {
                        Playback.tracks.get(j).setSelected(false);
                    }
                } else Playback.tracks.get(j).setSelected(false);
            }
            // Runs only after the loop has finished, so the adapter redraws a consistent set of
            // flags.
            this.trackAdapter.refresh();
        } catch (Exception ignored) {

        }
    }

    /**
     * Gives banner loading a single entry point; all the work is done in loadAd.
     */
    private void loadBannerAd(AdView adView) {
        loadAd(adView);
    }

    /**
     * Does nothing if no interstitial has finished loading. The attempt is not queued, so that
     * playback start gets no ad.
     */
    private void showInterstitialAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.show();
        }
    }

    /**
     * Touches views, so it has to run on the main thread; restoreRunnable makes sure of that. It
     * shows the title that playTrack worked out, switches the button to the pause icon and
     * requests a fresh banner.
     */
    private void restoreControls() {
        trackText.setText(trackTitle);
        stopButton.setImageResource(R.drawable.big_paus);
        loadBannerAd(topAdView);

    }

    /**
     * Builds a new request on each call, and loads nothing when Playback.isValidAdUnit rejects the
     * view's unit id.
     */
    void loadAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (Playback.isValidAdUnit(adView.getAdUnitId())) adView.loadAd(adRequest);
    }

    /**
     * Copies the asset "mp/" + str into a myRingtonFolder/Audio folder on external storage, adds
     * it to the media store as a ringtone and sets it as the default ringtone. The copy has to
     * succeed before the media store insert, and the insert has to succeed before the system
     * setting changes.
     */
    void saveRingtone(String str) {

        // mkdirs creates missing parent folders too. Its result is not checked; if the folder
        // still cannot be made, opening the output stream throws and the IOException branch ends
        // the save.
        File file = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/" + "Audio/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File sdCardFile = new File(audioPath + "/", str);

        ContentResolver cr = getContentResolver();

        // Try-with-resources closes both streams before the row is built, so the SIZE value read
        // below counts every byte written.
        try (InputStream myInput = getBaseContext().getAssets().open("mp/" + str);
             OutputStream myOutput = new FileOutputStream(sdCardFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // The loop copies in 1 KB chunks until read returns -1 at end of stream. A failure
            // ends the save, so a partial or empty file is neither registered nor set.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e("t==", e.toString());
            return;
        }
        ContentValues values = new ContentValues();
        // DATA points the media store at the copied file, and the flags below list it as a
        // ringtone and as music but not as a notification or alarm sound.
        values.put(MediaStore.MediaColumns.DATA, sdCardFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, str);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, sdCardFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // Picks the internal or external audio table from the path; with a path on external
        // storage, the row goes into the external table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdCardFile.getAbsolutePath());
        // insert can return null, and then the ringtone is left as it is.
        Uri newUri = cr.insert(uri, values);
        if (newUri == null) {
            return;
        }
        try {
            // Sets the default ringtone through RingtoneManager and also writes the same URI into
            // the system setting. A failure in either is logged, and the toast appears only when
            // both return.
            RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
            Settings.System.putString(cr, Settings.System.RINGTONE, newUri.toString());
            Toast.makeText(this, "ok", Toast.LENGTH_SHORT).show();

        } catch (Throwable t) {
            Log.e("t==", t.toString());
        }
    }

    public void onFabClick(View view) {
    }

    /**
     * Clears the artist line and shows the duration in whole seconds, as loadTracks stored it,
     * before starting playback of that position.
     */
    @Override
    public void onTrackSelected(int position) {
        artistText.setText("");
        durationText.setText(String.valueOf(Playback.tracks.get(position).getDuration()));
        playTrack(position);
    }

    @Override
    public void onTrackDeselected(int position) {
        setTrackSelected(position, false);
        Playback.stop();
    }

    /**
     * From API 23 on, two grants are needed: storage permission, which checkWritePermission asks
     * for, and the right to change system settings. When checkWritePermission returns false, the
     * save continues later in onRequestPermissionsResult with ringtoneIndex. When settings cannot
     * be written yet, the system page for this package opens and the user has to ask for the
     * ringtone again afterwards.
     */
    @Override
    public void onRingtoneRequested(int position) {
        ringtoneIndex = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkWritePermission()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
                    saveRingtone(Playback.tracks.get(position).getFileName());
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);
                }
            }
        } else {
            saveRingtone(Playback.tracks.get(position).getFileName());
        }
    }

    /**
     * Starts playing Playback.tracks[index] from the beginning. The order matters: the index and
     * selection are stored first, the old player is stopped, a completion listener is attached,
     * and the asset is opened, prepared and started. The progress thread is started last, and it
     * exits at once if the start failed.
     */
    public void playTrack(int index) {
        // Strips every digit and then the last extension; for example, "01 song2.mp3" becomes "
        // song.mp3" and then " song".
        trackTitle = Playback.tracks.get(index).getFileName().replaceAll("[0-9]", "")
                .replaceFirst("[.][^.]+$", "");
        // The helper thread only posts restoreControls to the main thread. When playTrack runs on
        // that thread, the title and icon change after this call has returned.
        startRestoreThread();
        paneAnchor.setVisibility(View.VISIBLE);
        progressPane.setVisibility(View.VISIBLE);
        setTrackSelected(index, true);
        // Stored before the player starts, because the completion listener, next, previous and the
        // progress thread all read Playback.index.
        Playback.index = index;
        paneAnchor.setVisibility(View.VISIBLE);
        playing = false;
        Playback.stop();
        // Makes a player when none is held once Playback.stop has run.
        if (Playback.mediaPlayer == null) {
            Playback.mediaPlayer = new MediaPlayer();
        }

        // Plays the next track when one ends and wraps at the end; with five tracks, index 4 goes
        // to 0. Since playTrack attaches a new listener each time, playback keeps cycling through
        // the list. If the list shrank, the IndexOutOfBoundsException branch starts over at track
        // 0, and other failures end the cycle quietly.
        Playback.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                try {
                    if (Playback.index < Playback.tracks.size() - 1) {
                        Playback.index++;
                    } else {
                        Playback.index = 0;
                    }
                    Playback.currentTrack = Playback.tracks.get(Playback.index);
                    playTrack(Playback.index);
                } catch (IndexOutOfBoundsException e) {
                    Playback.index = 0;
                    Playback.currentTrack = Playback.tracks.get(Playback.index);
                    playTrack(0);

                } catch (Exception ignored) {
                }
            }
        });

        try {
            // openFd works only for assets stored uncompressed in the package. It throws an
            // IOException otherwise, which skips playback but still lets the progress thread
            // start.
            AssetFileDescriptor descriptor = getAssets().openFd("mp/" + Playback.tracks.get(index).getFileName());
            long start = descriptor.getStartOffset();
            long length = descriptor.getLength();
            try {
                if (Playback.mediaPlayer == null) {
                    Playback.mediaPlayer = new MediaPlayer();
                }

                // Audio attributes exist from API 21; older versions choose the music stream
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Playback.mediaPlayer
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
                } else {
                    Playback.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // The asset lives inside the package file, so the player gets the shared
                // descriptor plus the asset's offset and length rather than a path of its own.
                Playback.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), start, length);
                // prepare is synchronous and blocks the calling thread until the asset is ready.
                // Any failure from here to the ad thread is printed, and the descriptor is still
                // closed below.
                Playback.mediaPlayer.prepare();
                Playback.mediaPlayer.start();
                // Reached only after start returned, so an interstitial is offered only when
                // playback actually began.
                audioSessionId = Playback.mediaPlayer.getAudioSessionId();
                startAdThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The player keeps its own reference to the data after setDataSource, so the
            // descriptor can be closed as soon as the player is set up.
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each call starts a new progress thread. A thread left over from the previous track
        // leaves its loop once Playback.mediaPlayer no longer matches the player it captured.
        new Thread(this).start();
        playing = true;

    }

    /**
     * Started on its own thread by startAdThread, so it posts the show call to the main thread;
     * called on the main thread it shows directly.
     */
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                });
            } else {
                showInterstitialAd();
            }
        }
    };
    /**
     * Same thread hop as showAdRunnable, for restoreControls, which updates views.
     */
    Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreControls();
                    }
                });
            } else {
                restoreControls();
            }
        }
    };

    /**
     * The thread does nothing but hand showAdRunnable's work to the main thread. A failure to
     * start the thread is ignored, and then no ad is shown.
     */
    public void startAdThread() {
        try {
            Thread adThread = new Thread(showAdRunnable);
            adThread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern as startAdThread, for restoreRunnable.
     */
    public void startRestoreThread() {
        try {
            Thread restoreThread = new Thread(restoreRunnable);
            restoreThread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets up the rating prompt. init and onCreate run before showRateDialogIfNeeded, which
     * decides from the counts the library keeps. The callback is registered after the show call;
     * that still works because button clicks arrive later on the main thread.
     */
    void initDialogs() {

        RateThisApp.init(new RateThisApp.Config(2, 2));
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(MainActivity.this, "Yes event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(MainActivity.this, "No event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked() {
                Toast.makeText(MainActivity.this, "Cancel event", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears Playback.tracks and rebuilds it from the files in the "mp" asset folder, giving them
     * ids from 0 in listing order. It returns the shared list object itself. Each duration is read
     * from the file's metadata in milliseconds and stored in whole seconds; for example, 215340 ms
     * is stored as 215. An IOException stops the scan, keeping the tracks added so far.
     */
    public List<MusicTrack> loadTracks() {
        Playback.tracks.clear();
        int id = 0;
        try {
            String[] trackList;
            trackList = getAssets().list("mp");

            if (trackList.length > 0) {
                for (String trackFile : trackList) {
                    AssetFileDescriptor descriptor = getAssets().openFd("mp/" + trackFile);
                    long start = descriptor.getStartOffset();
                    long length = descriptor.getLength();
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), start, length);
                    // The retriever has already taken its data source, so the descriptor can be
                    // closed before the metadata is read.
                    descriptor.close();
                    String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    int millSecond = Integer.parseInt(durationStr);
                    Log.e("media_dur=", "" + millSecond);
                    mediaMetadataRetriever.release();
                    Playback.tracks.add(new MusicTrack(id,
                            R.drawable.album_cover_death_cab, trackFile, this.getString(R.string.artist_name), (millSecond / 1000)));
                    id++;
                    Log.e("file_name", trackFile);
                }
            }
        } catch (IOException ignored) {
        }
        return Playback.tracks;
    }

    /**
     * Order matters: the progress views and the track list must exist before any playback can
     * update them, and loadTracks must fill Playback.tracks before either adapter is built.
     * paneAnchor stays hidden until the first playTrack.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_list);
        items = new ArrayList<>();
        initDialogs();
        topAdView = findViewById(R.id.on_top_firest);
        TextView textView = findViewById(R.id.text_police);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))));
                }
            }
        });
        TextView txtMore_centers = findViewById(R.id.txtMore_centers);
        txtMore_centers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, more_centers.class);
                startActivity(intent);
            }
        });
        loadBannerAd(topAdView);
        categoryAdapter = new CategoryAdapter(this, CategorySource.getCategories());
        categoryList = findViewById(R.id.recycl_ceatgoriz);
        // Keeps up to 20 off-screen item views instead of rebinding them while scrolling; the
        // horizontal list below uses the same setup.
        categoryList.setItemViewCacheSize(20);
        categoryList.setDrawingCacheEnabled(true);
        categoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);

        ripple = findViewById(R.id.content_rible_main);
        ripple.startRippleAnimation();

        shareButton = findViewById(R.id.fab_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                view.startAnimation(Playback.createAnimation(MainActivity.this));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "مشاركه عبر"));
            }
        });

        horizontalList = findViewById(R.id.recycl_horizontal);
        horizontalList.setItemViewCacheSize(20);
        horizontalList.setDrawingCacheEnabled(true);
        horizontalList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        horizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cyclePager = findViewById(R.id.hicvp);
        stopButton = findViewById(R.id.stop_all);
        forwardButton = findViewById(R.id.forward_main);
        rewindButton = findViewById(R.id.rewind_main);
        nextButton = findViewById(R.id.next_main);
        previousButton = findViewById(R.id.previous_main);

        // Runs before any of the button handlers below can call playTrack.
        Playback.setupPlayback();
        stopButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                view.startAnimation(Playback.createAnimation(MainActivity.this));
                // Acts as a toggle. While a track plays, it pauses, keeps the position and shows
                // the play icon. Otherwise it clears the selection marks and replays the track at
                // Playback.index from its start; playTrack then marks that track again.
                if (Playback.mediaPlayer != null && Playback.mediaPlayer.isPlaying()) {
                    progressPane.setVisibility(View.GONE);
                    Playback.mediaPlayer.pause();
                    stopButton.setImageResource(R.drawable.pig_play);
                    paused = true;
                } else {

                    progressPane.setVisibility(View.GONE);
                    try {
                        stopButton.setImageResource(R.drawable.big_paus);
                        Playback.stop();
                        setTrackSelected(0, false);
                        playTrack(Playback.index);
                    } catch (Exception ignored) {
                    }
                }
            }
        }));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                v.startAnimation(Playback.createAnimation(MainActivity.this));
                // Wraps forward: with five tracks, index 4 becomes 0.
                int songIndex = Playback.index + 1 <= Playback.tracks.size() - 1 ? Playback.index + 1 : 0;
                Playback.index = songIndex;
                Playback.currentTrack = Playback.tracks.get(songIndex);
                playTrack(songIndex);

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                v.startAnimation(Playback.createAnimation(MainActivity.this));
                // Wraps backward: index 0 becomes the last index, 4 when there are five tracks.
                int songIndex = Playback.index - 1 >= 0 ? Playback.index - 1 : Playback.tracks.size() - 1;
                Playback.index = songIndex;
                Playback.currentTrack = Playback.tracks.get(songIndex);
                playTrack(songIndex);
            }
        });
        // Returning false leaves the event to the view's own handling, so the pressed state is set
        // by hand here.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                v.startAnimation(Playback.createAnimation(MainActivity.this));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    fastForward = true;
                    seekStep = 0;
                    // The SeekRunnable reposts itself every 30 ms while the flag stays true, so
                    // clearing the flag on ACTION_UP or ACTION_CANCEL is what stops it.
                    seekHandler.post(new SeekRunnable());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && fastForward) {
                        fastForward = false;
                    }
                }
                return false;
            }
        });

        // Mirrors the forward button, but drives the rewinding flag.
        rewindButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Playback.createAnimation(MainActivity.this).setInterpolator(Playback.interpolator);
                v.startAnimation(Playback.createAnimation(MainActivity.this));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    rewinding = true;
                    seekStep = 0;
                    seekHandler.post(new SeekRunnable());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && rewinding) {
                        rewinding = false;
                    }
                }
                return false;
            }
        });
        // The interstitial is requested only when Playback.isValidAdUnit accepts its unit id.
        // Otherwise isLoaded stays false and showInterstitialAd never shows anything.
        adInterstitial = new InterstitialAd(MainActivity.this);
        adInterstitial.setAdUnitId(getString(R.string.ful_music));

        if (Playback.isValidAdUnit(adInterstitial.getAdUnitId())) {
            adRequest = new AdRequest.Builder()
                    .build();
            adInterstitial.loadAd(adRequest);

            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing an ad requests the next one, so that a later playTrack may find one
                    // ready.
                    super.onAdClosed();
                    AdRequest interstitialRequest = new AdRequest.Builder().build();
                    adInterstitial.loadAd(interstitialRequest);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }

        titleView = findViewById(R.id.title);
        timeView = findViewById(R.id.time);
        durationView = findViewById(R.id.duration);
        progressContainer = findViewById(R.id.progress);
        fabView = findViewById(R.id.fab);
        paneAnchor = findViewById(R.id.pane_anchor);
        progressPane = findViewById(R.id.linerprogresstimemain);
        // Looks up the same ids as timeView, progressContainer and durationView above, typed for
        // text and progress updates.
        timeText = findViewById(R.id.time);
        progressBar = findViewById(R.id.progress);
        durationText = findViewById(R.id.duration);

        // The first loadTracks call fills the shared list and copies its entries into localTracks
        // for the carousel. The second call clears and refills the same shared list and passes
        // that object itself to TrackListAdapter.
        ArrayList<MusicTrack> localTracks = new ArrayList<>();
        localTracks.addAll(loadTracks());
        carouselAdapter = new CarouselAdapter(localTracks, this.getBaseContext(), this);

        trackAdapter = new TrackListAdapter(loadTracks(), this.getBaseContext(), this);

        artistText = findViewById(R.id.txt_arstist_name);
        trackText = findViewById(R.id.txt_track_name);

        tracksList = findViewById(R.id.tracks);
        tracksList.setNestedScrollingEnabled(false);
        assert tracksList != null;
        tracksList.setLayoutManager(new LinearLayoutManager(this));
        tracksList.setAdapter(trackAdapter);

        paneAnchor.setVisibility(View.INVISIBLE);

        // Toggles the key for the current Playback.index in selectedPositions and flips the list
        // view's own selected state to match.
        tracksList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = selectedPositions.get(Playback.index, false);
                if (isSelected) {
                    selectedPositions.delete(Playback.index);
                } else {
                    selectedPositions.put(Playback.index, true);
                }
                v.setSelected(!isSelected);
            }
        });

        // The horizontal list and the vertical list share one adapter instance, so both show the
        // same tracks and selection.
        horizontalList.setAdapter(trackAdapter);
        cyclePager.setAdapter(carouselAdapter);
    }

    /**
     * Returns true when storage permission is granted, or on versions below API 23, where it is
     * granted at install. If not granted, it shows an explanation dialog whose ok button starts
     * the system request with code 1 and returns false without waiting, so the answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("", "Permission is granted");
                return true;
            } else {


                new AlertDialog.Builder(this)
                        .setTitle(" السماح للتطبيق")
                        .setMessage("يتطلب منح التطبيق تخزين الملف الصوتي في هاتفك لاستخدامها كنغمة ")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                            }
                        })

                        .setNegativeButton("no", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                Log.e("", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.e("", "Permission is granted");
            return true;
        }
    }

    /**
     * Stops playback before finishAffinity closes every activity of this task below this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Playback.stop();
        finishAffinity();
        finish();
    }

    /**
     * Checks only the first result and does not look at requestCode. After a grant it continues
     * the save for ringtoneIndex if system settings may be written, or opens the page that grants
     * that right.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    saveRingtone(Playback.tracks.get(ringtoneIndex).getFileName());
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * This is the progress loop started by playTrack. Failures while reading the player restart
     * playback on the main thread, and an IllegalStateException retries the current index.
     */
    @Override
    public void run() {
        int currentPosition;
        int total;
        // The player that this thread reads. The main thread may stop or replace it meanwhile.
        final MediaPlayer player = Playback.mediaPlayer;
        try {
            if (player == null || !player.isPlaying()) {
                return;
            }
            currentPosition = player.getCurrentPosition();
            total = player.getDuration();

            // Integer division here; the next line replaces the value with the fractional one.
            progressPercent = (100 / (total / 1000));

            int totalDuration = total / 1000;
            // For example, a total of 200000 ms gives totalDuration 200 and progressPercent 0.5.
            progressPercent = 100 / ((double) totalDuration);
            // Runs on the worker thread started by playTrack and posts one UI update per pass. It
            // exits once its player is stopped or replaced, has stopped playing, or has reached its
            // duration.
            while ((player == Playback.mediaPlayer)
                    && (player.isPlaying() && ((currentPosition < total)))) {
                try {
                    currentPosition = player.getCurrentPosition();
                    final int position = currentPosition;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The bar and the time label both take whole seconds; for example,
                                // 61500 ms shows as 61.
                                progressBar.setProgress((position / 1000));
                                timeText.setText("" + (position / 1000));
                                // Publishes the elapsed time to the shared Playback state for
                                // other readers.
                                Playback.elapsedSeconds = position / 1000;
                                if (position < -10) {
                                    playTrack(Playback.index);
                                }
                            } catch (Exception e) {
                                Playback.stop();
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    // These two kinds of failure stop playback instead of restarting it.
                    Playback.stop();

                } catch (IndexOutOfBoundsException e) {
                    Playback.stop();

                } catch (Exception ee) {
                    // Other failures restart from track 0 through restartOnUiThread, which does
                    // nothing if the user has already moved to another player.
                    restartOnUiThread(player, 0);
                    Log.e("eeeerrror==", ee.getMessage());
                }
            }
        } catch (NullPointerException ee) {
            // Failures before or outside the loop land here. Only an IllegalStateException retries
            // the current index; other kinds go back to track 0.
            restartOnUiThread(player, 0);

        } catch (IllegalStateException ee) {
            restartOnUiThread(player, Playback.index);
            Log.e("illegal_errror==", ee.toString());
        } catch (Exception ee) {
            restartOnUiThread(player, 0);
            Log.e("eeeerrrorlast==", ee.toString());
        }
    }

    /**
     * The progress thread's restarts run on the main thread, which makes and releases the players,
     * and only while the player that failed is still the current one: a player that the main
     * thread has stopped or replaced meanwhile stays as the user left it.
     */
    void restartOnUiThread(final MediaPlayer failed, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares references: the restart happens only if the failed player is still the
                // shared one.
                if (Playback.mediaPlayer == failed) {
                    playTrack(index);
                }
            }
        });
    }

    /**
     * This runnable reposts itself every 30 ms while one of the seek flags is set.
     */
    class SeekRunnable implements Runnable {
        @Override
        public void run() {
            // Any failure, for example no player yet, is swallowed. The tick then does not repost
            // itself, which ends the seek chain until the next press.
            try {
                // holding the rewind button moves the position back, holding the forward button moves it ahead
                if (rewinding) {
                    // The step grows by 50 ms on every 30 ms tick. For example, the third tick
                    // jumps 150 ms. Each hold starts again from the first step.
                    seekStep += 50;
                    // Rewind is checked before forward, so only one direction moves per tick.
                    Playback.mediaPlayer.seekTo(Playback.mediaPlayer.getCurrentPosition() - seekStep);
                    // Each tick posts a new instance; the chain lasts as long as a flag stays set.
                    seekHandler.postDelayed(new SeekRunnable(), 30);
                } else if (fastForward) {
                    seekStep += 50;
                    Playback.mediaPlayer.seekTo(Playback.mediaPlayer.getCurrentPosition() + seekStep);
                    seekHandler.postDelayed(new SeekRunnable(), 30);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Made while the activity is built, so it posts SeekRunnable to the main thread, the same
     * thread that changes the seek flags and the player.
     */
    private Handler seekHandler = new Handler();
    private Handler handler = new Handler();
}
