/*
 * Static helpers shared by the activities: toasts, view visibility, dp conversion, version lookup,
 * countdown timers, opening web or store pages, loading GIF assets and wiping the app's data
 * folder. Helpers that start another app or load an asset catch the failure and log it rather than
 * throw. clearAppData and deleteRecursively work as a pair, with the first picking which top-level
 * entries go and the second removing each one depth-first.
 */
package com.welvazo.generalremotelib.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyUtils {
    private static final String TAG = "MyUtils";

    public interface OnTimerListener {
        void onIntervalTick(long millisUntilFinished);

        void onTimerFinish();
    }

    public static void showToastMSG(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A hidden view is GONE, so it takes no room in the layout.
     */
    public static void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static int dpToPx(int dp, Context context) {
        // The result is rounded, not truncated: at a density of 2.625, 10 dp gives 26.25 and
        // becomes 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Null when the package info cannot be read.
     */
    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The timer is returned unstarted; the caller starts it.
     */
    public static CountDownTimer makeTimer(long totalMillis, long intervalMillis, final OnTimerListener listener) {
        // onTick fires every intervalMillis with the time left, and onFinish fires once when
        // totalMillis has run out; both go straight to the listener.
        return new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onIntervalTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onTimerFinish();
            }
        };
    }

    public static void openWebPage(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + url);
        }
    }

    /**
     * Opens the app's page in the Play Store app, or in a browser when the store app is missing.
     */
    public static void callGooglePlayPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // The web fallback goes through openWebPage, so a missing browser is logged there and
            // does not throw.
            openWebPage("https://play.google.com/store/apps/details?id=" + packageName, activity);
        }
    }

    public static void setGif(String assetName, GifImageView gifImageView, Activity activity) {
        try {
            gifImageView.setImageDrawable(new GifDrawable(activity.getAssets(), assetName));
        } catch (IOException e) {
            Log.e(TAG, "could not load gif " + assetName, e);
        }
    }

    /**
     * Deletes what the app keeps in its data folder: downloaded remotes, caches and databases. The
     * native libraries and the shared preferences stay.
     */
    public static void clearAppData(Context context) {
        File[] children = new File(context.getApplicationInfo().dataDir).listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and then nothing is
        // deleted.
        if (children == null) return;
        for (File child : children) {
            // Names are compared only at the top level, so a folder called lib deeper down is
            // still deleted.
            if (!child.getName().equals("lib") && !child.getName().equals("shared_prefs")) {
                deleteRecursively(child);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete fails on a directory that is not empty; for a
        // plain file listFiles is null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A failed delete is logged and the walk goes on, so a clear can end partly done without
        // the caller knowing.
        if (!file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
    }
}
