/*
 * Each test starts from a fresh simulated process with a remote open, then taps button rectangles
 * on its image and checks what reaches the IR emitter stub or the audio track. press maps an image
 * rectangle through the view's image matrix to screen coordinates. assertSent turns the key's hex
 * words, read from the sample bundle's config.xml by key, into the carrier and microsecond pattern
 * the emitter should have received. The built-in emitter test covers plain keys, the TV-selection
 * dialog and alt toggling. The headphone test drives the drawer switch and headset broadcasts and
 * compares the audio bytes with WaveIR's own rendering.
 */
package com.bravovik.RemoteforFetchTV;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.valderen.irwave.WaveIR;
import com.valderen.irwave.output.ByteOutput;
import com.valderen.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.tv.TVSelectorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import host.AppHost;
import host.IrEmitter;
import host.S3Server;

import static com.bravovik.RemoteforFetchTV.StartAndBrowseTest.frames;
import static host.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Touches on a remote's buttons sent as IR, by the built-in emitter or the headphone jack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendIrTest {

    // fetch_box's buttons, in its image's pixels
    private static final Rect POWER = new Rect(20, 40, 115, 95);
    private static final Rect ALT = new Rect(125, 40, 220, 95);
    private static final Rect OK = new Rect(125, 105, 220, 160);
    private static final Rect VOL_UP = new Rect(20, 235, 115, 290);

    /**
     * Returned by the simulated new process in setUp and stopped after each test.
     */
    private S3Server s3;
    private MainActivity activity;
    private RemoteInteractiveView remote;

    @Before
    public void setUp() throws Exception {
        s3 = StartAndBrowseTest.newProcess(true);
        activity = AppHost.startMainActivity().get();
        remote = StartAndBrowseTest.openRemote(activity, "cable", 0);
    }

    @After
    public void tearDown() {
        s3.stop();
    }

    @Test
    public void touchSendsTheKeyWithTheTvAndAltRules() throws Exception {
        press(remote, POWER);
        View irWorks = activity.findViewById(R.id.ir_snackbar_ll);
        // The IR feedback bar must be visible and animating right after the press.
        assertTrue(irWorks.isShown() && irWorks.getAnimation() != null);
        assertSent(key("power"));
        // The Robolectric vibrator shadow records the length of the last vibration, and a key
        // press asks for 80 ms.
        assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // a TV button asks for the TV first, and sends nothing
        press(remote, VOL_UP);
        // The dialog may show after a posted step, so the test polls for it instead of checking at
        // once.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof TVSelectorDialog && dialog.isShowing();
            }
        }));
        // Pending main-thread work runs first, so the emptiness check would also catch a key sent
        // late.
        idle(0);
        assertTrue(IrEmitter.SENT.isEmpty());
        Dialog selector = ShadowDialog.getLatestDialog();
        RadioGroup tvs = selector.findViewById(R.id.radio_group);
        // The first radio button is expected to be the remote's own company.
        RadioButton fetch = (RadioButton) tvs.getChildAt(0);
        assertEquals("Fetch", fetch.getText().toString());
        fetch.setChecked(true);
        selector.findViewById(R.id.ok_tv).performClick();
        idle(0);
        // the TV is the remote's own company, which has device_vol+
        press(remote, VOL_UP);
        assertSent(key("device_vol+"));

        // Each ALT press flips the OK key between its alt and normal code: the first flip sends
        // ok_alt_1 and the second sends ok again; the idle lets each flip settle before OK is
        // pressed.
        press(remote, ALT);
        idle(100);
        press(remote, OK);
        assertSent(key("ok_alt_1"));
        press(remote, ALT);
        idle(100);
        press(remote, OK);
        assertSent(key("ok"));
    }

    @Test
    public void externalIrPlaysTheKeyThroughTheHeadphoneJackOnlyWithAHeadset() throws Exception {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        // A one-element array lets the anonymous listener store the rate, because captured locals
        // must be effectively final.
        final int[] sampleRate = new int[1];
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                written.write(data, 0, data.length);
                // The rate of the last write is kept and used below to render the expected bytes
                // at the same rate.
                sampleRate[0] = format.getSampleRate();
            }
        };
        // The listener registration is static, so the finally block removes it and later tests do
        // not collect audio.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // no headset: the switch is refused
            activity.findViewById(R.id.ham_image_view).performClick();
            frames(activity);
            tapExternalIrSwitch();
            // The message is looked up across the whole window, since it may not be inside the
            // drawer.
            assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.no_external_ir_detected_msg)));
            assertFalse(externalIrSwitch().isChecked());

            // State 1 marks a plugged headset for HeadphoneReceiver.
            activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            idle(0);
            tapExternalIrSwitch();
            assertTrue(externalIrSwitch().isChecked());
            // Back is expected to close the drawer, leaving the remote fragment on screen.
            activity.onBackPressed();
            frames(activity);
            assertEquals("actual_remote_frag", AppHost.shownFragment(activity).getTag());

            press(remote, POWER);
            idle(200);
            // The expected bytes are WaveIR's one-time burst of the power key written into a
            // ByteOutput at the captured rate.
            byte[] expected = WaveIR.burstOutput(WaveIR.buildKey(key("power")).onceBurst(), new ByteOutput(sampleRate[0])).toByteArray();
            // A non-empty expectation keeps the array comparison from passing with nothing written
            // on either side.
            assertTrue(expected.length > 0);
            assertArrayEquals(expected, written.toByteArray());
            // When the audio route is used, nothing goes to the built-in emitter.
            assertTrue(IrEmitter.SENT.isEmpty());

            activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            idle(0);
            // The buffer is reset so only bytes from the next press count.
            written.reset();
            press(remote, POWER);
            idle(200);
            assertEquals(activity.getString(R.string.no_external_ir_detected_msg), ShadowToast.getTextOfLatestToast());
            assertEquals(0, written.size());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    private void tapExternalIrSwitch() {
        RecyclerView drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The switch is located by its tag every time, so a change in drawer item order does not
        // break the lookup.
        int position = StartAndBrowseTest.drawerTags(activity).indexOf("Activate Infra Red Sensor default");
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    private SwitchDrawerItem externalIrSwitch() {
        RecyclerView drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        int position = StartAndBrowseTest.drawerTags(activity).indexOf("Activate Infra Red Sensor default");
        // The item is read from the adapter rather than the view, since isChecked is the model's
        // state.
        return (SwitchDrawerItem) ((FastAdapter<?>) drawer.getAdapter()).getItem(position);
    }

    /** A short tap at the middle of the button, its image rect mapped to the view as the view draws it. */
    private static void press(RemoteInteractiveView view, Rect button) {
        // Example: POWER's centre in image pixels is (67.5, 67.5); with an identity matrix the
        // touch lands there, and otherwise it moves with the image's scale and offset.
        RectF at = new RectF(button);
        view.getImageMatrix().mapRect(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        // The up event comes 50 ms after the down at the same point, which makes a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
    }

    /** The emitter got the key: its carrier in Hz and its burst cycles as microseconds. */
    private static void assertSent(String hex) throws Exception {
        // This waits for exactly one transmission, and the last line below makes sure no second
        // one followed.
        assertTrue(AppHost.waitForSent(1));
        IrEmitter.Transmission sent = IrEmitter.SENT.remove(0);
        String[] words = hex.split(" ");
        // Example: a second word of 006D (109) gives 1000000 / (109 * 0.241246), about 38028.9,
        // and the cast truncates it to 38028 Hz.
        int frequency = (int) (1000000 / (Integer.parseInt(words[1], 16) * 0.241246));
        // The first four words are not part of the pattern, so the loop reads from the fifth word
        // on.
        int[] micros = new int[words.length - 4];
        for (int i = 0; i < micros.length; i++) {
            // A word of 0010 (16) at 38028 Hz gives 16 * 1000000 / 38028 = 420 µs after
            // truncation; the long multiplication keeps large counts from overflowing int.
            micros[i] = (int) (Integer.parseInt(words[i + 4], 16) * 1000000L / frequency);
        }
        assertEquals(frequency, sent.frequency);
        assertArrayEquals(micros, sent.pattern);
        assertTrue(IrEmitter.SENT.isEmpty());
    }

    /** A key of fetch_box, as the sample bundle holds it. */
    private static String key(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // folder.
        try (ZipFile zip = new ZipFile("stubs/bundle/sample-remotes/remotes/fetch_box.zip")) {
            // A delimiter of \A makes the Scanner return the whole entry as one token.
            String config = new Scanner(zip.getInputStream(zip.getEntry("config.xml")), "UTF-8").useDelimiter("\\A").next();
            // Pattern.quote lets names like device_vol+ match literally, and the group takes the
            // text up to the next '<'.
            Matcher key = Pattern.compile("name=\"" + Pattern.quote(name) + "\">([^<]+)<").matcher(config);
            assertTrue(key.find());
            return key.group(1);
        }
    }

    private static boolean shows(View view, String text) {
        // A matching TextView answers with its own visibility, and a hidden match lets the search
        // go on to the remaining siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            // The search goes depth-first through the children and stops at the first shown match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
