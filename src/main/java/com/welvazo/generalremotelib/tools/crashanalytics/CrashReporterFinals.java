/*
 * String constants for crash diagnostics, used as breadcrumb messages and as custom key names in
 * Crashlytics reports. They come in three forms: complete messages, prefixes that end in a space,
 * colon or question mark and expect a value appended, and String.format templates with %s
 * placeholders. In this document, reportBitmapBytesCrash uses the BITMAP_BYTES_CRASH_*_NULL and
 * BACKGROUND_NAME constants as custom key names, and clearSharedPrefs logs SHARED_PREFS_CLEARED.
 * Editing a key constant changes the name its values are reported under, and editing a message
 * changes the text that log searches must match.
 */
package com.welvazo.generalremotelib.tools.crashanalytics;

public class CrashReporterFinals {

    /**
     * Lifecycle breadcrumbs tagged with a bracketed screen prefix so each activity's events can be
     * told apart in one log. The pause text reads onPaused, not onPause.
     */
    public static final String NO_IR_ACTIVITY_ON_CREATE = "[Activity NoIr] onCreate";
    public static final String NO_IR_ACTIVITY_ON_DESTROY = "[Activity NoIr] onDestroy";
    public static final String NO_IR_ACTIVITY_ON_PAUSE = "[Activity NoIr] onPaused";
    public static final String NO_IR_ACTIVITY_ON_RESUME = "[Activity NoIr] onResume";
    public static final String NO_IR_ACTIVITY_ON_STOP = "[Activity NoIr] onStop";
    public static final String NO_IR_ACTIVITY_ON_BACK_PRESSED = "[Activity NoIr] onBackPressed";


    public static final String MAIN_ACTIVITY_ON_CREATE = "[Activity Main] onCreate";
    public static final String MAIN_ACTIVITY_ON_DESTROY = "[Activity Main] onDestroy";
    public static final String MAIN_ACTIVITY_ON_PAUSE = "[Activity Main] onPaused";
    public static final String MAIN_ACTIVITY_ON_RESUME = "[Activity Main] onResume";
    public static final String MAIN_ACTIVITY_ON_STOP = "[Activity Main] onStop";
    public static final String MAIN_ACTIVITY_ON_BACK_PRESSED = "[Activity Main] onBackPressed";


    public static final String SEND_FORM_ACTIVITY_ON_CREATE = "[Activity SendForm] onCreate";
    public static final String SEND_FORM_ACTIVITY_ON_DESTROY = "[Activity SendForm] onDestroy";
    public static final String SEND_FORM_ACTIVITY_ON_PAUSE = "[Activity SendForm] onPaused";
    public static final String SEND_FORM_ACTIVITY_ON_RESUME = "[Activity SendForm] onResume";
    public static final String SEND_FORM_ACTIVITY_ON_STOP = "[Activity SendForm] onStop";
    public static final String SEND_FORM_ACTIVITY_ON_BACK_PRESSED = "[Activity SendForm] onBackPressed";


    public static final String ACTUAL_REMOTE_FRAG_SETUP_REMOTE = "ActualRemoteFrag setup actual remote";


    public static final String ACTUAL_REMOTE_FRAG_AD_STARTED = "ActualRemoteFrag ad started";

    public static final String ACTUAL_REMOTE_FRAG_ON_REFRESH_REMOTES = "ActualRemoteFrag on refresh remotes";


    /**
     * The trailing space means the remote's name is appended by concatenation.
     */
    public static final String DRAWER_CLICKED_ON_SAVED_REMOTE = "[drawer] clicked on saved remote ";


    public static final String ACTUAL_REMOTE_SAVE_REMOTE = "clicked on add to favs";

    /**
     * The dialog's identifier is appended after the colon and space.
     */
    public static final String DIALOG_DISMISS = "dismiss dialog: ";

    /**
     * A template with one placeholder, e.g. String.format(DIALOG_SAVE_REMOTE, "Bedroom") gives
     * "[Bedroom] added to favorite remotes".
     */
    public static final String DIALOG_SAVE_REMOTE = "[%s] added to favorite remotes";

    public static final String DRAWER_DELETE_REMOTE = "[drawer] deleted remote";
    /**
     * Prefixes with a count appended, e.g. a count of 3 gives "[drawer] before delete, saved
     * remotes count: 3".
     */
    public static final String DRAWER_BEFORE_DELETE_REMOTES_COUNT = "[drawer] before delete, saved remotes count: ";
    public static final String DRAWER_AFTER_ADD_REMOTES_COUNT = "[drawer] after add, saved remotes count: ";

    public static final String NO_IR_ACTIVITY_ALI_EXPRESS = "clicked on ali ALI EXPRESS LINK";
    public static final String NO_IR_ACTIVITY_YOUTUBE = "clicked on DIY External IR";

    /**
     * Both bitmap-bytes prefixes are breadcrumbs, not keys: the request text or thumbnail name is
     * appended.
     */
    public static final String BITMAP_BYTES_CRASH_REQUEST_IN_STRING = "[bitmap bytes crash] bitmapLoader request in string: ";

    public static final String BITMAP_BYTES_CRASH_THUMBNAIL_NAME = "[bitmap bytes crash] interactiveController thumbnail name: ";

    /**
     * The two placeholders are filled in order with attempts, then milliseconds, e.g. 2 and 850
     * give "...it took 2 attempt(s) and 850 millis to finish".
     */
    public static final String REMOTE_VALIDATOR_SUCCESS = "Remote validation was a SUCCESS. it took %s attempt(s) and %s millis to finish";

    public static final String REMOTE_CONFIG_FETCH_FAILED = "remote config fetch failed - ";

    /**
     * These end in a question mark and a space so that a boolean can be appended, e.g. "Conf
     * updated, is manager null? false".
     */
    public static final String MANAGER_REMOTE_CONF_UPDATED = "Conf updated, is manager null? ";
    public static final String MANAGER_REMOTE_CONF_UPDATED_MNGR_NOT_SET_YET = "Conf updated, mngr should be null, is it? ";

    public static final String MANAGER_BUILD_COMPLETED = "Manager ready, Is it null tho? ";
    /**
     * One placeholder for the number of manager initializations.
     */
    public static final String MANAGER_INIT_COUNT = "Manager init count: %s";

    /**
     * One placeholder for the seconds the loading dialog was shown.
     */
    public static final String LOADING_DIALOG_TIMER_TIME = "loading dialog ran for %s second(s)";

    public static final String DIALOG_EXIT_CLOSE_APP = "close app";

    public static final String RESTART_APP = "APP RESTARTED";

    /**
     * Custom key names, not messages. The trailing question mark is part of the key, and the
     * recorded boolean appears beside it in the report.
     */
    public static final String BITMAP_BYTES_CRASH_CONFIGURATION_NULL = "remote package info configuration is null? ";
    public static final String BITMAP_BYTES_CRASH_IMAGE_FETCH_NULL = "remotePackageInfo.getImage().fetch() is null? ";
    public static final String BITMAP_BYTES_CRASH_IMAGE_IMM_FETCH_NULL = "remotePackageInfo.getImage().immediateFetch() is null? ";
    public static final String BITMAP_BYTES_CRASH_IMAGE_NULL = "remote package info getImage() is null? ";
    public static final String BITMAP_BYTES_CRASH_CONTENT_NULL = "remote package info content is null? ";
    public static final String BITMAP_BYTES_CRASH_BACKGROUND_NAME_NULL = "remote package info background name is null? ";
    /**
     * This key holds a string value, the background name itself, and is set only when that name is
     * non-null.
     */
    public static final String BITMAP_BYTES_CRASH_BACKGROUND_NAME = "remote package info background name: ";

    public static final String DIALOG_SHOW = "show dialog: ";

    /**
     * One placeholder for the number of attempts made.
     */
    public static final String REMOTE_VALIDATOR_FAILED = "Remote validation failed: %s attempt(s)";

    public static final String TV_CHANGE = "tv changed to: ";

    public static final String NO_IR_ACTIVITY_REPLACE_FRAG = "switch fragment to ";

    /**
     * Bare lifecycle names with no screen prefix, so they carry no screen of their own.
     */
    public static final String ON_PAUSE = "onPause";
    public static final String ON_RESUME = "onResume";
    public static final String ON_CREATE = "onCreate";
    public static final String ON_STOP = "onStop";
    public static final String ON_DESTROY = "onDestroy";

    public static final String SHARED_PREFS_CLEARED = "shared prefs cleared";

    /**
     * One placeholder, filled with the current startup count.
     */
    public static final String TRY_REFETCH_REMOTES = "App startup count is %s, and remotes were not downloaded.trying to refetch them";

}
