/*
 * Stand-in for the rate-the-app prompt library, which no registry here serves, written from the
 * app's calls. init(Config) sets the two thresholds, onCreate(Context) counts a launch (kept in
 * SharedPreferences), showRateDialogIfNeeded(Context) shows a yes / no / cancel dialog once a
 * threshold is met, and setCallback(Callback) sets what each answer runs. After yes or no the
 * prompt is not shown again.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RateThisApp {

    /** What the prompt's answers run. */
    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    /** The thresholds: days since the first launch, and launches. */
    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    private static final String PREFS = "rate_prompt";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config thresholds = new Config(7, 10);
    private static Callback callback;

    public static void init(Config config) {
        thresholds = config;
    }

    public static void setCallback(Callback listener) {
        callback = listener;
    }

    /** Records a launch, and the time of the first one. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit()
                .putLong("first_launch", prefs.getLong("first_launch", System.currentTimeMillis()))
                .putInt("launches", prefs.getInt("launches", 0) + 1)
                .apply();
    }

    /** Shows the prompt when it is due: not yet answered, and either threshold reached. */
    public static void showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis())) / DAY_MILLIS;
        if (prefs.getBoolean("answered", false)
                || (days < thresholds.installDays && prefs.getInt("launches", 0) < thresholds.launchTimes)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("Do you enjoy the app? Please rate it.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered(context);
                        if (callback != null) callback.onYesClicked();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered(context);
                        if (callback != null) callback.onNoClicked();
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onCancelClicked();
                    }
                })
                .show();
    }

    private static void answered(Context context) {
        prefs(context).edit().putBoolean("answered", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
