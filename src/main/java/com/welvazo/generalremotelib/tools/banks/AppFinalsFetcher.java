/*
 * Copies per-app identifiers from the activity callback into static ints, next to string constants
 * that name each one.
 */
package com.welvazo.generalremotelib.tools.banks;

import com.welvazo.generalremotelib.MainActivityCallback;

public class AppFinalsFetcher {
    public static int appName;
    public static int app_id;
    public static int banner_ad_unit_id;
    public static int interstitial_ad_unit_id;
    public static String APP_NAME = "app_name";
    public static String APP_ID = "app_id";
    public static String BANNER_AD_UNIT_ID = "banner_ad_unit_id";
    public static String INTER_AD_UNIT_ID = "interstitial_ad_unit_id";
    public static int app_short_name;
    public static String APP_SHORT_NAME = "app_short_name";

    /**
     * Must run before any of the ints is read, since each holds 0 until then; a second call
     * overwrites them all.
     */
    public static void fetchFinals(MainActivityCallback mainActivityCallback) {
        appName = mainActivityCallback.getAppName();
        app_id = mainActivityCallback.getAppId();
        banner_ad_unit_id = mainActivityCallback.getBannerId();
        interstitial_ad_unit_id = mainActivityCallback.getInterId();
        app_short_name = mainActivityCallback.getAppShortName();
    }
}
