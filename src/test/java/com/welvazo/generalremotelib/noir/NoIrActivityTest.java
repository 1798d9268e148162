/*
 * Walks NoIrActivity through its screens. First come the explanation texts chosen by the emitter
 * extra. Next, the first option's fragment reveals its GIF and its parts one after another, and
 * its shop image opens a browser intent. Then the second option's fragment launches
 * YoutubeActivity, which forwards to the configured video link and finishes. Back navigation
 * returns to the main fragment each time, and each test starts from a reset process with the
 * application's onCreate re-run.
 */
package com.welvazo.generalremotelib.noir;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import host.AppHost;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoIrActivityTest {

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void textsFollowTheEmitterAndBothOptionsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        NoIrActivity activity = null;
        // a start without the extra counts as no emitter found
        for (Boolean found : new Boolean[]{true, false, null}) {
            Intent intent = new Intent(app, NoIrActivity.class);
            if (found != null) intent.putExtra("has_no_ir_emitter_defined", (boolean) found);
            activity = Robolectric.buildActivity(NoIrActivity.class, intent).setup().get();
            // Only an extra of true counts as an emitter found; false and a missing extra both
            // choose the no-emitter texts.
            boolean has = found != null && found;
            assertEquals(app.getString(has ? R.string.noIrHasEmitterPrimary : R.string.noIrNoEmitterPrimary), text(activity, R.id.primaryExplanationTV));
            assertEquals(app.getString(has ? R.string.noIrHasEmitterSecondary : R.string.noIrNoEmitterSecondary), text(activity, R.id.secondaryExplanationTV));
        }
        assertEquals("no ir main frag", AppHost.shownFragment(activity).getTag());

        tap(activity, R.id.option_1_RV, 2000);
        assertEquals("no ir opt 1 frag", AppHost.shownFragment(activity).getTag());
        GifImageView gif = activity.findViewById(R.id.noIrGif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        int[] parts = {R.id.part_1, R.id.part_2, R.id.part_3};
        // The parts are revealed in order, each invisible before its wait and visible after it, so
        // the third is shown 7400 ms after the 2000 ms that follow the tap.
        long[] waits = {2500, 2500, 2400};
        for (int i = 0; i < parts.length; i++) {
            assertEquals(View.INVISIBLE, activity.findViewById(parts[i]).getVisibility());
            idle(waits[i]);
            assertEquals(View.VISIBLE, activity.findViewById(parts[i]).getVisibility());
        }
        // An alpha of exactly 1 shows that the last part's fade-in has finished.
        assertEquals(1f, activity.findViewById(R.id.part_3).getAlpha(), 0f);
        activity.findViewById(R.id.aliexpressLinkIV).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(RemoteConfig.getInstance().aliexpressExternalIrUrl, shop.getDataString());
        // The configured shop link must be an https address, so the intent opens a browser page.
        assertTrue(shop.getDataString().startsWith("https://"));

        activity.onBackPressed();
        idle(600);
        assertEquals("no ir main frag", AppHost.shownFragment(activity).getTag());

        tap(activity, R.id.option_2_RV, 400);
        assertEquals("no ir opt 2 frag", AppHost.shownFragment(activity).getTag());
        tap(activity, R.id.youtube_rv, 400);
        Intent diy = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), diy.getComponent().getClassName());
        // Robolectric only records the started intent, so YoutubeActivity is built from it here to
        // see what it does in turn.
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, diy).setup().get();
        Intent video = shadowOf(youtube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(RemoteConfig.getInstance().diyYouTubeUrl, video.getDataString());
        // YoutubeActivity forwards to the video link and finishes at once.
        assertTrue(youtube.isFinishing());
        // The forward was recorded on YoutubeActivity's shadow, so nothing further is queued on
        // the main activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        idle(600);
        assertEquals("no ir main frag", AppHost.shownFragment(activity).getTag());
    }

    /**
     * Clicks the view and then lets the looper run for the given time so that the fragment
     * transition completes.
     */
    private static void tap(NoIrActivity activity, int id, long thenMillis) {
        activity.findViewById(id).performClick();
        idle(thenMillis);
    }

    private static String text(NoIrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
