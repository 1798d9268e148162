/*
 * Runs one long walk through MainActivity while the local servers are up. The walk covers the exit
 * dialog on back press, the company, remote and actual-remote fragments, the IR-check dialogs, and
 * the rate and updates dialogs. After the servers stop, it opens each SendFormActivity variant and
 * each NoIrActivity option. screen and shown poll through AppHost.waitUntil and fail the test when
 * it returns false, because fragments and some dialogs appear only after background work.
 */
package com.welvazo.generalremotelib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.recommend.RateUsDialog;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.updates.UpdatesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.AppHost;
import host.S3Server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen and dialog the drawer tests don't reach opens through the code that uses its layout,
 * finding every view and resource it looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyScreenAndDialogOpens() throws Exception {
        AppHost.newProcess();
        // The app_sp preferences are cleared before SharedPrefs is initialised over them, so the
        // walk starts from empty preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        SharedPrefs.getInstance().initSharedPrefs(RuntimeEnvironment.getApplication());
        S3Server s3 = AppHost.startServers();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            // A back press on the main screen shows an alert dialog, which is dismissed before the
            // walk moves on.
            main.onBackPressed();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();

            main.openCompanySelectFrag("tv");
            // Each list must have at least one child laid out, which shows that its adapter bound
            // rows.
            assertTrue(((ViewGroup) screen(main, "company_select_frag").findViewById(R.id.companies_recycler_view)).getChildCount() > 0);
            main.openRemoteSelectFrag("Samsung", "tv");
            assertTrue(((ViewGroup) screen(main, "remote_select_frag").findViewById(R.id.remote_list)).getChildCount() > 0);
            main.loadActualRemoteFragFromRemoteSelect(RemoteObj.createRemoteObj("samsung_smart_h", "tv"));
            assertNotNull(screen(main, "actual_remote_frag").findViewById(R.id.remoteView_h));

            // the "does IR work?" bar's No: the point-to-TV dialog, then calibration
            main.findViewById(R.id.ir_works_no_btn).performClick();
            // shown returns the point-to-TV dialog once its OK button exists. That OK is clicked
            // before the second No, which brings the calibration dialog.
            shown(R.id.point_to_tv_dialog_ok_btn).findViewById(R.id.point_to_tv_dialog_ok_btn).performClick();
            main.findViewById(R.id.ir_works_no_btn).performClick();
            shown(R.id.calibrating_lav);
            // These dialogs are built through the object returned by buildAndShowDialogAsync, and
            // create().start() sets that work going; shown then waits for the view each dialog
            // inflates.
            new RateUsDialog(main).buildAndShowDialogAsync().create().start();
            shown(R.id.rate_us_positive_tv);
            new UpdatesDialog(main).buildAndShowDialogAsync().create().start();
            shown(R.id.update_rv);
        } finally {
            s3.stop();
        }

        // The no_tv extra selects the form variant from 1 to 3, and every variant's layout must
        // hold the send button's text view.
        for (int form = 1; form <= 3; form++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendFormActivity.class).putExtra("no_tv", form);
            assertNotNull(Robolectric.buildActivity(SendFormActivity.class, intent).setup().get().findViewById(R.id.form_send_button_text_view));
        }
        // Each row pairs an option button with a view that must exist after the click and two
        // seconds of main-looper time. Each option gets a fresh NoIrActivity.
        int[][] options = {{R.id.option_1_RV, R.id.noIrGif}, {R.id.option_2_RV, R.id.youtube_rv}};
        for (int[] option : options) {
            NoIrActivity noIr = Robolectric.buildActivity(NoIrActivity.class).setup().get();
            noIr.findViewById(option[0]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNotNull(noIr.findViewById(option[1]));
        }
    }

    /**
     * Waits until the fragment AppHost reports as shown carries the tag, then returns that
     * fragment's root view.
     */
    private static android.view.View screen(final MainActivity main, final String tag) throws Exception {
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = AppHost.shownFragment(main);
                return shown != null && tag.equals(shown.getTag());
            }
        }));
        return AppHost.shownFragment(main).getView();
    }

    /** The dialog on top once it shows, prepared in the background by some of them. */
    private static Dialog shown(final int viewId) throws Exception {
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        }));
        return ShadowDialog.getLatestDialog();
    }
}
