/*
 * Opens the configured DIY video address through MyUtils.openWebPage and finishes at once, so the
 * activity never keeps a screen of its own.
 */
package com.welvazo.generalremotelib.noir;

import android.app.Activity;
import android.os.Bundle;

import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;

/**
 * Hands the DIY video address to whatever app plays it, then closes.
 */
public class YoutubeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporter.report("[Activity Youtube] onCreate");
        // When no installed app handles the address, openWebPage only logs it, and the activity
        // still finishes on the next line.
        MyUtils.openWebPage(RemoteConfig.getInstance().diyYouTubeUrl, this);
        finish();
    }
}
