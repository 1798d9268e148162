/*
 * Tests RemoteManager against TestBundle loaded into a LocalDataStore. The storage manager's
 * fetcher throws, so every file must come from the local store. The test class is also the
 * manager's listener and records each button press and release as a string. This lets it check
 * both the parsed package data and how touches in RemoteInteractiveView map to buttons.
 */
package com.valderen.remotemanager;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valderen.android.storage.LocalDataStore;
import com.valderen.core.Promise;
import com.valderen.remotemanager.data.RemotePackageInfo;
import com.valderen.remotemanager.service.RemoteStorageManager;
import com.valderen.remotemanager.ui.RemoteInteractiveController;
import com.valderen.remotemanager.ui.RemoteInteractiveView;
import com.valderen.remotemanager.ui.buttons.NamedButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest implements RemoteManager.Listener {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private RemoteManager manager;
    private final List<String> buttons = new ArrayList<>();

    @Override
    public void remoteConfigurationUpdated(RemoteStorageManager service) {
    }

    @Override
    public void remoteButton(boolean pressed, RemoteInteractiveController.Button button) {
        // Records events as "press|release name hexKey" so the order of a touch sequence can be
        // compared as one list.
        buttons.add((pressed ? "press " : "release ") + button.name + " " + button.hexKey);
    }

    @Before
    public void setUp() throws Exception {
        final LocalDataStore store = new LocalDataStore(dir.getRoot());
        for (Map.Entry<String, byte[]> file : TestBundle.files().entrySet()) {
            store.store(file.getKey(), file.getValue());
        }
        manager = new RemoteManager(() -> {
            Promise.Defer<RemoteStorageManager> defer = Promise.defer();
            // Any fetch fails the test, so the bundle must be read entirely from the store.
            defer.resolveWithResult(new RemoteStorageManager(key -> {
                throw new AssertionError("fetched " + key);
            }, TestBundle.INDEX, store));
            return defer.promise;
        });
        manager.setListener(this);
        // The locale chooses strings_en, which gives alpha its display name.
        manager.setLocale("en");
        // start() comes after the listener and locale are set.
        manager.start();
    }

    @Test
    public void readsRemotesButtonsAndTvKeys() {
        // The remotes come back as alpha, zeta, although the index lists zeta first.
        assertEquals(Arrays.asList("alpha", "zeta"), manager.allRemotes());
        RemotePackageInfo info = manager.getRemotePackageInfo(0);
        assertEquals("Alpha Remote", info.name);
        // A remote's own manufacture attribute (Sony) overrides the Acme set on <remotes>; zeta
        // keeps Acme.
        assertEquals("Sony", info.manufacture);
        assertEquals("Acme", manager.getRemotePackageInfo("zeta").manufacture);
        // The category attribute "tv, cable" becomes the set {tv, cable}.
        assertEquals(new HashSet<>(Arrays.asList("tv", "cable")), info.categories);
        assertEquals(100, info.getImage().immediateFetch().getWidth());
        assertEquals(25, info.getImage().limit(0, 20).immediateFetch().getHeight());
        List<RemoteInteractiveView.Button> rects = info.configuration().getButtons();
        // x=20, y=10, width=20, height=10 give left 20, top 10, right 40, bottom 20.
        assertEquals(new Rect(20, 10, 40, 20), ((NamedButton) rects.get(0)).getBoundingRect());

        // TVs are listed in the order of the keys blocks in sets.xml.
        assertEquals(Arrays.asList("Sony", "LG"), manager.allTVs());
        manager.useRemotePackage(manager.getRemotePackage("alpha"));
        // power comes from the remote's own keys; vol_up comes from the selected TV, Sony until
        // selectTV switches to LG.
        assertEquals(TestBundle.POWER, manager.hexForButton("power"));
        assertEquals(TestBundle.SONY_VOL, manager.hexForButton("vol_up"));
        manager.selectTV("LG");
        assertEquals(TestBundle.LG_VOL, manager.hexForButton("vol_up"));
    }

    @Test
    public void touchPressesAndReleasesButtonUnderIt() {
        RemoteInteractiveView view = new RemoteInteractiveView(RuntimeEnvironment.getApplication());
        manager.setView(view);
        manager.useRemotePackage(manager.getRemotePackage("alpha"));
        // The 100x50 image is shown at twice its size.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // Runs the work queued on the main looper by setView and layout before any touch.
        shadowOf(Looper.getMainLooper()).idle();

        // At scale 2, (150,90) is image point (75,45), outside both buttons, so nothing is
        // recorded.
        touch(view, MotionEvent.ACTION_DOWN, 150, 90);
        // (60,30) is image point (30,15), inside power (20..40, 10..20).
        touch(view, MotionEvent.ACTION_DOWN, 60, 30);
        // Moving to (10,10), image point (5,5), releases power and presses vol_up (0..10, 0..10).
        touch(view, MotionEvent.ACTION_MOVE, 10, 10);
        // Lifting at (190,90), outside any button, still releases the pressed vol_up.
        touch(view, MotionEvent.ACTION_UP, 190, 90);
        assertEquals(Arrays.asList("press power " + TestBundle.POWER, "release power " + TestBundle.POWER,
                "press vol_up " + TestBundle.SONY_VOL, "release vol_up " + TestBundle.SONY_VOL), buttons);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
