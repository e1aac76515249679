package com.pelvolix.best.songaymenzebyb2020new11.activities;

import android.app.Activity;

/**
 * The base of the app's activities: a plain platform Activity, which gives them the permission
 * calls, runOnUiThread and finishAffinity.
 */
public class BaseActivity extends Activity {
}
