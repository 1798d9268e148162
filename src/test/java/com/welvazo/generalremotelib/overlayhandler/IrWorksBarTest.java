/*
 * Drives the app from a first start to a remote and checks how the IR-works bar escalates after a
 * press shows it. The first "no" opens a point-at-TV dialog, the second a calibration dialog that
 * ends after about four seconds, and the third NoIrActivity flagged as having an emitter. "Yes"
 * hides the bar so later presses no longer show it. Then it checks the remote-not-working dialog:
 * "works" closes it, and "doesn't work" asks again before a second refusal opens NoIrActivity. The
 * polling helpers combine looper idles with short real sleeps.
 */
package com.welvazo.generalremotelib.overlayhandler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bravovik.RemoteforFetchTV.MainActivity;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.frags.actualremote.calibration.CalibrationDialog;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.remotenotwork.RemoteNotWorkDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;
import host.IrEmitter;
import host.S3Server;

import static host.AppHost.find;
import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IrWorksBarTest {

    private S3Server s3;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        s3 = AppHost.startServers();
        AppHost.newProcess();
        // a first start
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().onCreate();
        activity = AppHost.startMainActivity().get();
    }

    @After
    public void stop() {
        s3.stop();
    }

    @Test
    public void noStepsUpToCalibrationThenTheNoIrScreenAndYesHidesTheBarForGood() throws Exception {
        AdapterView<?> grid = activity.findViewById(R.id.categories_gridview);
        View tv = find(activity.getWindow().getDecorView(), "TV");
        while (tv.getParent() != grid) tv = (View) tv.getParent();
        grid.performItemClick(tv, grid.indexOfChild(tv), 0);
        // Waits for the brand list to be filled before the brand entry is clicked.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), "LG") != null;
            }
        });
        ((View) find(activity.getWindow().getDecorView(), "LG").getParent()).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup list = activity.findViewById(R.id.remote_list);
                for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
                    View item = list.getChildAt(i); // LG's remote, not the "missing remote" item
                    // Returning the click's result ends the poll only once a matching, clickable
                    // item has actually been clicked.
                    if (item.hasOnClickListeners() && !item.findViewById(R.id.remote_name).isShown()) return item.performClick();
                }
                return false;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                ActualRemoteFrag frag = (ActualRemoteFrag) activity.getSupportFragmentManager().findFragmentByTag("actual_remote_frag");
                // The remote's picture must be loaded, because press maps its points through the
                // image matrix.
                return frag != null && frag.isResumed() && frag.getRemoteInteractiveView().getDrawable() != null;
            }
        });
        idle(500);
        ActualRemoteFrag frag = (ActualRemoteFrag) activity.getSupportFragmentManager().findFragmentByTag("actual_remote_frag");
        View bar = activity.findViewById(R.id.ir_snackbar_ll);
        // SENT is static, so later counts are measured from this baseline.
        int sent = IrEmitter.SENT.size();

        // A touch outside every button sends nothing, so the bar stays hidden.
        press(frag, 5, 5); // on no button
        assertEquals(View.GONE, bar.getVisibility());
        press(frag, 172, 280); // menu
        assertSent(sent + 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first "no" hides the bar and opens the point-at-TV dialog, whose OK button closes
        // it.
        activity.findViewById(R.id.ir_works_no_btn).performClick();
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        Dialog pointAtTv = ShadowDialog.getLatestDialog();
        assertTrue(pointAtTv.isShowing());
        pointAtTv.findViewById(R.id.point_to_tv_dialog_ok_btn).performClick();
        assertFalse(pointAtTv.isShowing());

        // A later press shows the bar again for the next answer.
        press(frag, 172, 140); // ch+
        assertEquals(View.VISIBLE, bar.getVisibility());
        // while the calibration loops its animation, frames only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.ir_works_no_btn).performClick();
        // The second "no" leads to the calibration dialog rather than another point-at-TV dialog.
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CalibrationDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog calibration = ShadowDialog.getLatestDialog();
        final LottieAnimationView animation = calibration.findViewById(R.id.calibrating_lav);
        final TextView message = calibration.findViewById(R.id.rate_us_content_tv);
        final View ok = calibration.findViewById(R.id.positive_VTV);
        // it plays once its composition has loaded in the background
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return animation.isAnimating();
            }
        }));
        assertEquals(activity.getString(R.string.calibrating_msg), message.getText().toString());
        assertEquals(View.GONE, ok.getVisibility());
        // The calibration ends between 3900 ms and 4100 ms. At that point the end message replaces
        // the calibrating text, the animation is hidden and OK becomes usable.
        idle(3900);
        assertEquals(View.GONE, ok.getVisibility());
        idle(200);
        assertEquals(activity.getString(R.string.calibrating_end_msg), message.getText().toString());
        assertEquals(View.GONE, animation.getVisibility());
        // Ending the calibration starts no activity; the next "no" does.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ok.performClick();
        assertFalse(calibration.isShowing());
        ShadowChoreographer.setPaused(false);

        // The third "no" opens NoIrActivity directly, with the extra saying an emitter exists.
        activity.findViewById(R.id.ir_works_no_btn).performClick();
        Intent noIr = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoIrActivity.class.getName(), noIr.getComponent().getClassName());
        assertTrue(noIr.getBooleanExtra("has_no_ir_emitter_defined", false));

        // "Yes" hides the bar for good. The next press still sends its code, making three since
        // the baseline, but the bar is not shown again.
        activity.findViewById(R.id.ir_works_yes_btn).performClick();
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        press(frag, 172, 140);
        assertSent(sent + 3);
        assertEquals(View.GONE, bar.getVisibility());

        // the drawer's "remote not working?" dialog, as DrawerManager opens it
        for (int yes = 0; yes < 2; yes++) {
            final RemoteNotWorkDialog dialog = new RemoteNotWorkDialog(activity);
            // The dialog is built asynchronously, so the poll below waits until it is showing.
            dialog.buildAndShowDialogAsync().create().start();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return dialog.isShowing();
                }
            });
            TextView info = dialog.findViewById(R.id.info_tv);
            dialog.findViewById(yes == 1 ? R.id.work_tv : R.id.no_work_tv).performClick();
            idle(1500);
            // After the first click only "doesn't work" keeps the dialog open; "works" closes it
            // and ends the loop.
            assertEquals(yes == 0, dialog.isShowing());
            if (yes == 1) break;
            assertEquals(activity.getString(R.string.phone_not_work_ask_again), info.getText().toString());
            assertEquals(activity.getString(R.string.phone_not_work_still_no_go), ((TextView) dialog.findViewById(R.id.no_work_tv)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The second refusal opens NoIrActivity and closes the dialog.
            dialog.findViewById(R.id.no_work_tv).performClick();
            assertEquals(NoIrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertFalse(dialog.isShowing());
        }
    }

    /** A short tap, through the window, at a point of the remote's image. */
    private void press(ActualRemoteFrag frag, float imageX, float imageY) {
        View view = frag.getRemoteInteractiveView();
        float[] point = {imageX, imageY};
        ((android.widget.ImageView) view).getImageMatrix().mapPoints(point);
        int[] at = new int[2];
        // The events are sent to the activity, so the view's offset in the window is added to the
        // mapped point.
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + point[0], at[1] + point[1], 0));
        // The up event 50 ms after the down event makes this a short tap rather than a hold.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + point[0], at[1] + point[1], 0));
        idle(100);
    }

    private static void assertSent(int count) throws Exception {
        // Waits for the count and then checks equality, so an extra send also fails the test.
        AppHost.waitForSent(count);
        assertEquals(count, IrEmitter.SENT.size());
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of a 100 ms looper idle plus a 20 ms real sleep. On timeout it
        // returns without failing, and the next assertion reports the problem.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

}
