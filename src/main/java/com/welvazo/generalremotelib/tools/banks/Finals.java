/*
 * Holds shared constants: remote-config key names, tags, category and button identifiers, and
 * timing values. Most are final, but SHOW_BUTTONS_LOCATIONS and the two RECOMMEND_WINDOW values
 * are plain static fields that code can reassign at runtime.
 */
package com.welvazo.generalremotelib.tools.banks;

public class Finals {

    /**
     * These strings match the RemoteConfig field names that RemoteManagerLocalAdapter reads for
     * the primary and secondary credentials.
     */
    public static final String PRIMARY_AWS_ACCESS_KEY_REF= "primaryAWSAccessKey" ;
    public static final String PRIMARY_AWS_SECRET_KEY_REF= "primaryAWSSecretKey" ;
    public static final String SECONDARY_AWS_ACCESS_KEY_REF= "secondaryAWSAccessKey" ;
    public static final String SECONDARY_AWS_SECRET_KEY_REF= "secondaryAWSSecretKey" ;

    public static final String[] contributorsList = {"@Alex Example / LottieFiles",
            "@Sam Sample / LottieFiles","@demoArtist / LottieFiles", "@SampleStudio / LottieFiles"};
    public static final long WAIT_UNTIL_SHOW_LOAD_DIALOG_MILLIS = 1000L;
    /**
     * RemoteManagerLocalAdapter waits this long, 5000 ms, before showing the downloading progress
     * dialog.
     */
    public static final long STARTUP_WAIT_UNTIL_SHOW_DOWNLOADING_DIALOG_MILLIS = 5000L;
    /**
     * ABOUT_ACTIVITY_INTENT, TV_NOT_IN_LIST_INTENT and REMOTE_MISSING_INTENT hold the distinct
     * values 1, 2 and 3, so comparisons can tell them apart.
     */
    public static final int ABOUT_ACTIVITY_INTENT = 1;
    public static final String ASSETS_FILE_NAME_EXT = ".png";
    public static final String CATEGORY_SELECT_FRAG_TAG = "category_select_frag";
    public static final String COMPANY_SELECT_FRAG_TAG = "company_select_frag";
    public static final int REMOTE_SELECT_OFFSCREEN_LOAD_COUNT = 0;
    public static final String REMOTE_SELECT_FRAG_TAG = "remote_select_frag";
    public static final long RIPPLE_WAIT_TIME = 220;
    public static final long REMOTE_SELECT_RIPPLE_WAIT_TIME = 140;
    public static final int TV_NOT_IN_LIST_INTENT = 2;
    public static final String ACTUAL_REMOTE_FRAG_TAG = "actual_remote_frag";
    public static final int REMOTE_MISSING_INTENT = 3;
    public static final String CABLE_CATEGORY = "cable";
    public static final String TV_CATEGORY = "tv";
    public static final String AC_CATEGORY = "ac";
    public static final String SOUND_BAR_CATEGORY = "sound_bar";
    public static final String BLANK_COMPANY = "blank_company";
    public static final int AD_MOB_BANNER_HEIGHT_DP = 50;
    public static final String BLANK_REMOTE_ID = "blank_remote";
    public static final String INTERNAL_VOLUME = "internal vol";
    public static final String external_VOLUME = "external vol";
    public static final String GENERAL_REQUESTS_KEY = "generalRequests";
    public static final String MISSING_REMOTE_KEY = "missingRemotesRequests";
    public static final String MISSING_TV_KEY = "missingTVRequests";
    public static final long VIBRATE_MILLIS = 80;
    public static final String NO_IR_ACTIVITY_EMITTER_TYPE_KEY = "has_no_ir_emitter_defined";
    public static final String DIY_YOUTUBE_URL_KEY = "diyYouTubeUrl";
    public static final String ALIEXPRESS_EXTERNAL_IR_URL_KEY = "aliexpressExternalIrUrl";
    public static final int MIN_ADS_STARTUP = 12;
    public static final String UNDEFINED_DO_NOT_CHANGE_VALUE = "Undefined";
    public static final String DEF_DRAWER_HOME_TAG = "Home default";

    /**
     * Not final, so it can be switched at runtime; it starts false.
     */
    public static boolean SHOW_BUTTONS_LOCATIONS = false;
    public static final String DEF_DRAWER_VOL_TAG = "Volume default";
    public static final String DEF_DRAWER_SECTION_TAG = "Section default";
    public static final String DEF_DRAWER_ITEM_TAG = "default";
    public static final String DEF_DRAWER_EXTERNAL_IR_TAG = "Activate Infra Red Sensor default";
    public static final String DEF_DRAWER_NO_REMOTES_TAG = "No remotes default";
    public static final String DEF_DRAWER_NO_WORK_TAG = "Remote does not work default";
    public static final String DEF_DRAWER_SECTION_OPEN_TAG = "Saved remotes open default";
    public static final String DEF_DRAWER_SECTION_END_TAG = "Saved remotes default";
    public static final String DEF_DRAWER_ABOUT_TAG = "About default";
    public static final String DEF_DRAWER_VIBRATE_TAG = "Vibrate on click default";
    /**
     * Button ids differ by category: cable volume and mute use the device_ prefix, while the TV
     * ones below use +vol, -vol and tv_mute.
     */
    public static final String CABLE_VOLUME_UP = "device_vol+";
    public static final String CABLE_VOLUME_DOWN = "device_vol-";
    public static final String SEND_FORM_TYPE = "no_tv" ;
    public static final String SPECIAL_ALT_SUFFIX = "_alt_";
    public static final int MAX_REMOTE_DOWNLOAD_TRIES = 5;
    public static final String HORIZONTAL_REMOTE_SUFFIX ="_h";
    /**
     * Config key names for the two storage buckets; the matching RemoteConfig fields feed the S3
     * fetchers in RemoteManagerLocalAdapter.
     */
    public static final String PRIMARY_BUCKET_REF_KEY = "primaryBucketRef";
    public static final String PRIMARY_BUCKET_NAME_KEY = "primaryBucketName";
    public static final String SECONDARY_BUCKET_REF_KEY = "secondaryBucketRef";
    public static final String SECONDARY_BUCKET_NAME_KEY = "secondaryBucketName";
    public static final String LATEST_VERSION_NAME_KEY = "latestVersionName";
    public static final String INTERSTITIAL_CLICKS_INTERVAL_REF = "interstitial_clicks_interval";
    public static final String INTERSTITIAL_IDLE_WAIT_TIME_REF = "interstitial_idle_wait_time_millis";


    /**
     * Holds the same strings as TV_VOLUME_UP, TV_VOLUME_DOWN and TV_MUTE, plus source and power,
     * so changing one of those constants doesn't update this array.
     */
    public static final String[] TV_BTNS = {"+vol","-vol","tv_mute","tv_source","tv_power" };
    public static final String TV_VOLUME_UP = "+vol";
    public static final String TV_VOLUME_DOWN = "-vol";
    public static final String TV_MUTE = "tv_mute";
    public static final String CABLE_MUTE = "device_mute";

    /**
     * Unlike most values here these aren't final, so they can be reassigned while the app runs.
     */
    public static int RECOMMEND_WINDOW_STARTUP_1 = 10;
    public static int RECOMMEND_WINDOW_STARTUP_2 = 45;
}
