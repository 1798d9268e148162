/*
 * Drives the whole app under Robolectric from a twelfth start, through category, brand and remote
 * choice, to the remote screen. It then checks that the banner ad sits at the bottom of the main
 * layout and that the remote's scroll view gains a bottom margin for it. It also checks that an
 * interstitial is shown only after a quiet wait that follows each fifth counted press. The setup
 * starts the local servers, resets the process, seeds the preferences and re-runs the
 * application's onCreate before launching MainActivity. Interstitials are counted from "Ads" log
 * lines, and presses are synthetic touches mapped through the remote image's matrix.
 */
package com.welvazo.generalremotelib.frags.actualremote.ads;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.bravovik.RemoteforFetchTV.R;
import com.google.android.gms.ads.AdView;
import com.welvazo.generalremotelib.GeneralRemoteApp;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import host.AppHost;
import host.IrEmitter;
import host.S3Server;

import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {
    private S3Server s3;
    private MainActivity activity;

    @Before
    public void twelfthStart() throws Exception {
        s3 = AppHost.startServers();
        // The preferences are seeded after the reset and before onCreate, so the re-run onCreate
        // reads these values.
        AppHost.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        // eleven earlier starts, the remotes downloaded; onCreate counts this one
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("startupCount", 11)
                .putBoolean("downloadRemotesOnceComp", true).commit();
        ((GeneralRemoteApp) app).onCreate();
        activity = AppHost.startMainActivity().get();
    }

    @After
    public void stop() {
        // Stops the servers started before the test, so the next test can start its own.
        s3.stop();
    }

    @Test
    public void bannerThenInterstitialAfterEveryFifthPressOncePressesPause() throws Exception {
        AdapterView<?> grid = activity.findViewById(R.id.categories_gridview);
        // The "TV" text sits inside a grid cell, so the loop climbs parents until it reaches the
        // grid's direct child, which is the view and index that performItemClick expects.
        View tv = find("TV");
        while (tv.getParent() != grid) tv = (View) tv.getParent();
        grid.performItemClick(tv, grid.indexOfChild(tv), 0);
        // Lets the transition run before the next view lookup, which would otherwise find nothing
        // yet.
        idle(600);
        ((View) find("LG").getParent()).performClick();
        idle(600);
        waitFor(R.id.remote_list);
        ViewGroup remotes = activity.findViewById(R.id.remote_list);
        // Every entry whose name is hidden is clicked, which leaves out the one entry that shows
        // its name.
        for (int i = 0; i < remotes.getChildCount(); i++) {
            // only the "missing remote" entry shows its name
            if (!remotes.getChildAt(i).findViewById(R.id.remote_name).isShown()) remotes.getChildAt(i).performClick();
        }
        idle(600);
        waitFor(R.id.remoteView);
        ActualRemoteFrag frag = (ActualRemoteFrag) activity.getSupportFragmentManager().findFragmentByTag("actual_remote_frag");
        AdView banner = frag.getAdHandler().getAdView().get();
        // The banner is attached to the activity's main layout rather than to the fragment, and it
        // is pinned to the parent's bottom.
        assertSame(activity.findViewById(R.id.main_layout_rl), banner.getParent());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View scroll = activity.findViewById(R.id.remote_sv);
        // The margin is still 0 right after the remote appears and is 50 dp 1.5 s later; at
        // density 2.0, for example, it must be 100 px, within 0.5 px.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) scroll.getLayoutParams()).bottomMargin);
        idle(1500);
        assertEquals(50 * activity.getResources().getDisplayMetrics().density, ((ViewGroup.MarginLayoutParams) scroll.getLayoutParams()).bottomMargin, 0.5);

        // stubs/remote-config.json: interstitial_clicks_interval 5; defaults: idle wait 3000 ms
        RemoteInteractiveView remote = frag.getRemoteInteractiveView();
        // Four presses and then more than the 3000 ms wait: the count is below the interval of 5,
        // so no interstitial is shown.
        for (int i = 1; i <= 4; i++) press(remote, 0);
        idle(3100);
        assertEquals(0, interstitials());
        press(remote, 0);
        idle(2000);
        // The sixth press comes 2000 ms into the wait started by the fifth and restarts it. After
        // 2000 more ms nothing is shown, and at 3100 ms after the sixth press the first
        // interstitial appears.
        press(remote, 0);
        idle(2000);
        assertEquals(0, interstitials());
        idle(1100);
        assertEquals(1, interstitials());
        for (int i = 7; i <= 9; i++) press(remote, 0);
        // Presses 7 to 9 bring the count to 9. The hold does not count, so after the wait the
        // total is still one interstitial.
        press(remote, 300); // a hold, not a press: not counted
        idle(3100);
        assertEquals(1, interstitials());
        // The tenth counted press reaches the next multiple of 5.
        press(remote, 0);
        idle(3100);
        assertEquals(2, interstitials());
        // Eleven touches were made but exactly ten codes are expected, one for each counted press.
        AppHost.waitForSent(10);
        assertEquals(10, IrEmitter.SENT.size());

        // the 20th press comes while the 15th one's wait is pending: that one wait restarts
        for (int i = 11; i <= 20; i++) press(remote, 0);
        idle(1000);
        // This 21st press, 1000 ms after the burst, restarts the pending wait once more. So 2100
        // ms later there is still no new interstitial, and only at 3100 ms does the third one
        // appear for the 15th and 20th presses together.
        press(remote, 0);
        idle(2100);
        assertEquals(2, interstitials());
        idle(1000);
        assertEquals(3, interstitials());
    }

    /**
     * Counts every "Ads" log line that starts with the shown-interstitial prefix; other log lines
     * under that tag are ignored.
     */
    private static int interstitials() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith("Interstitial shown")) shown++;
        }
        return shown;
    }

    /** Presses lg_tv's "menu" button (x 125-220, y 250-310 on the remote's picture). */
    private void press(View view, long holdMillis) throws InterruptedException {
        // The centre of the button's rectangle in picture coordinates, (125+220)/2 ≈ 172 and
        // (250+310)/2 = 280. mapPoints rewrites the array in place into view coordinates through
        // the image's scaling.
        float[] point = {172, 280};
        Matrix matrix = ((ImageView) view).getImageMatrix();
        matrix.mapPoints(point);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // The main looper's clock and the real time both move on by the hold; with 0 both steps
        // return at once and the touch is a plain tap.
        idle(holdMillis);
        Thread.sleep(holdMillis); // the press is timed with the wall clock
        // The up event keeps the down event's time, so the view sees a single gesture that lasts
        // holdMillis.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point[0], point[1], 0));
        // Runs the messages the touch posted, such as the IR send and the press counting.
        idle(0);
    }

    /**
     * Polls through AppHost until the view with this id exists and is shown on screen.
     */
    private void waitFor(final int id) throws Exception {
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.isShown();
            }
        });
    }

    private TextView find(String text) {
        return AppHost.find(activity.getWindow().getDecorView(), text);
    }

}
