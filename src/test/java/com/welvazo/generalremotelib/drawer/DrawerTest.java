/*
 * Walks MainActivity's navigation drawer from a fresh start with the local servers. It covers
 * opening the drawer, favourites, the TV chosen for a cable remote's volume, the vibrate switch
 * and the help entries. Each test gets a new process with empty app_sp preferences. restart ends
 * the activity and the process but keeps the preferences, so saved state is checked across starts.
 * The helpers reach the drawer through MainActivity's private mainActivityController field and
 * address drawer items by their tags. open, tap, longPress, saveAs and choose each end by running
 * frames so that animations and posted work finish before the next assertion.
 */
package com.welvazo.generalremotelib.drawer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravovik.RemoteforFetchTV.MainActivity;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.valderen.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import host.AppHost;
import host.IrEmitter;
import host.S3Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, favourites and the TV for cable remotes, from the app's start with the sample bundle. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    // +vol of the bundle's Samsung and LG TV key sets: cycles * 1000000 / 38028 Hz of words 4..11
    private static final int[] SAMSUNG_VOL = {9019, 4522, 552, 1709, 552, 1709, 552, 1709};
    /**
     * Differs from SAMSUNG_VOL at indexes 3 and 5 (578 against 1709), so lastSent shows which TV's
     * key set was sent.
     */
    private static final int[] LG_VOL = {9019, 4522, 552, 578, 552, 578, 552, 1709};
    // button centres in the remotes' config.xml
    private static final int[] CH_UP = {172, 140}, VOL_UP = {67, 262};

    private S3Server s3;
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // GeneralRemoteApp.onCreate has counted this start already: a second count would be a
        // second start without the bundle, which clears the app and restarts it
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // SharedPrefs is initialised against the new process's application once its preferences
        // are empty.
        SharedPrefs.getInstance().initSharedPrefs(RuntimeEnvironment.getApplication());
        s3 = AppHost.startServers();
        start();
    }

    @After
    public void tearDown() {
        s3.stop();
    }

    @Test
    public void menuIconOpensTheDrawerAndMainMenuGoesBack() throws Exception {
        open("samsung_tv", "tv");
        // A button press makes the IR bar visible, and opening the drawer must hide it again.
        press(CH_UP);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ir_snackbar_ll).getVisibility());

        activity.findViewById(R.id.ham_image_view).performClick();
        frames(1000);
        assertTrue(drawer().isDrawerOpen());
        assertEquals(View.GONE, activity.findViewById(R.id.ir_snackbar_ll).getVisibility());
        // The account header's background image must have been set.
        ImageView header = drawer().getHeader().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_background);
        assertNotNull(header.getDrawable());
        // An empty string stands for an item that is not Nameable; with no favourites, the
        // empty-list text sits under my remotes.
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.my_remotes), s(R.string.empty_remotes_list), "",
                s(R.string.vibrate_on_click), s(R.string.external_ir_item), s(R.string.remote_not_working_item), s(R.string.about)), names());

        // Tapping the item tagged Home default closes the drawer and returns to category
        // selection.
        tap("Home default");
        assertFalse(drawer().isDrawerOpen());
        assertEquals("category_select_frag", AppHost.shownFragment(activity).getTag());
    }

    @Test
    public void favouritesAreSavedKeptOpenedAndDeleted() throws Exception {
        open("samsung_tv", "tv");
        // An empty name is refused with a toast, and no entry is added.
        saveAs("");
        assertEquals(s(R.string.remote_name_empty_error), ShadowToast.getTextOfLatestToast());
        saveAs("Living room");
        assertEquals(s(R.string.favs_remote_added, "Living room"), ShadowToast.getTextOfLatestToast());
        // The favourite's drawer item is tagged with the remote id, not with its name.
        IDrawerItem saved = drawer().getDrawerItem("samsung_tv");
        boolean flashed = false;
        // The item is sampled every 100 ms for four seconds: it must be disabled at some sample,
        // which is its flash, and enabled by the end.
        for (int i = 0; i < 40; i++) {
            frames(100);
            flashed |= !saved.isEnabled();
        }
        assertTrue(flashed && saved.isEnabled());
        assertTrue(drawer().isDrawerOpen());
        assertNotNull(((PrimaryDrawerItem) drawer().getDrawerItem("samsung_tv")).getIcon().getIcon());
        tap("Home default");
        open("lg_tv", "tv");
        // A second remote under a taken name is refused. The next name is then listed before
        // Living room even though it was saved later.
        saveAs("Living room");
        assertEquals(s(R.string.remote_name_taken), ShadowToast.getTextOfLatestToast());
        saveAs("Bedroom");
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.my_remotes), "Bedroom", "Living room", ""), names().subList(0, 5));

        tap("Home default");
        restart();
        // The favourites survive the restart in the same order.
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.my_remotes), "Bedroom", "Living room", ""), names().subList(0, 5));
        tap("samsung_tv");
        assertEquals("samsung_tv", controller().getDrawerManager().getRemoteId());
        View shown = AppHost.shownFragment(activity).getView();
        // A second tap on the open favourite keeps the same fragment view instead of loading it
        // again.
        tap("samsung_tv");
        assertSame(shown, AppHost.shownFragment(activity).getView());

        // Deleting the open favourite shows a toast after the frames and brings back category
        // selection.
        longPress("samsung_tv");
        frames(1500);
        assertEquals(s(R.string.remote_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("category_select_frag", AppHost.shownFragment(activity).getTag());
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.my_remotes), "Bedroom", ""), names().subList(0, 4));
        longPress("lg_tv");
        frames(1500);
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.my_remotes), s(R.string.empty_remotes_list), ""), names().subList(0, 4));
        // A long press on an item that is not a favourite is refused with a toast.
        longPress("About default");
        assertEquals(s(R.string.remote_could_not_delete), ShadowToast.getTextOfLatestToast());
        // After the restart the list is still empty, so the deletions were stored.
        restart();
        assertEquals(s(R.string.empty_remotes_list), names().get(2));
    }

    @Test
    public void cableRemoteGetsTheTvForItsVolume() throws Exception {
        // A cable remote adds the select-volume item right under the main menu item.
        open("fetch_box", "cable");
        assertEquals(Arrays.asList(s(R.string.main_menu), s(R.string.select_volume), s(R.string.my_remotes)), names().subList(0, 3));
        RadioGroup tvs = tvSelector();
        assertEquals(Arrays.asList("Fetch", "LG", "Samsung", s(R.string.no_tv_item)), texts(tvs));
        // -1 means no radio button is checked yet.
        assertEquals(-1, tvs.getCheckedRadioButtonId());
        choose(tvs, "Samsung");
        // The toast repeats the chosen TV's label.
        assertEquals("Samsung", ShadowToast.getTextOfLatestToast());
        press(VOL_UP);
        assertArrayEquals(SAMSUNG_VOL, lastSent());
        saveAs("Den");
        frames(3500); // while the new item flashes, it takes no taps

        tap("Home default");
        // The volume item exists only while a cable remote is open.
        assertNull(drawer().getDrawerItem("Volume default"));
        tap("fetch_box");
        tvs = tvSelector();
        // The saved favourite reopens with its TV, the third radio button, already checked.
        assertTrue(((RadioButton) tvs.getChildAt(2)).isChecked());
        choose(tvs, "LG");
        tap("Home default");
        // The same remote is opened from the list and given another TV. Tapping the favourite
        // afterwards sets the last TV back to the favourite's own choice.
        open("fetch_box", "cable");
        choose(tvSelector(), "Samsung");
        tap("Home default");
        tap("fetch_box");
        assertEquals("LG", SharedPrefs.getInstance().getLastTV());
        press(VOL_UP);
        assertArrayEquals(LG_VOL, lastSent());

        // The no-TV entry starts SendFormActivity with no_tv set to 2.
        choose(tvSelector(), s(R.string.no_tv_item));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(2, form.getIntExtra("no_tv", 0));
    }

    @Test
    public void vibrateSwitchIsRemembered() throws Exception {
        open("samsung_tv", "tv");
        activity.findViewById(R.id.ham_image_view).performClick();
        frames(1000);
        SwitchDrawerItem vibrate = (SwitchDrawerItem) drawer().getDrawerItem("Vibrate on click default");
        // Vibration starts enabled when the preferences are empty.
        assertTrue(vibrate.isChecked());
        // The switch widget inside the item is clicked directly; later in the test, tapping the
        // whole item toggles it as well.
        itemView("Vibrate on click default").findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch).performClick();
        frames(300);
        assertEquals(s(R.string.vibrate_disabled), ShadowToast.getTextOfLatestToast());

        tap("Home default");
        restart();
        vibrate = (SwitchDrawerItem) drawer().getDrawerItem("Vibrate on click default");
        assertFalse(vibrate.isChecked());
        open("samsung_tv", "tv");
        press(CH_UP);
        // With vibration off, a button press must not vibrate.
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        tap("Vibrate on click default");
        frames(300);
        assertTrue(vibrate.isChecked());
        assertEquals(s(R.string.vibrate_enabled), ShadowToast.getTextOfLatestToast());
        press(CH_UP);
        // Once vibration is enabled again, a press vibrates for 80 ms.
        assertEquals(80, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void remoteNotWorkingAndAboutOpenTheirScreens() throws Exception {
        // The not-working dialog asks first, and answering that it works closes it.
        tap("Remote does not work default");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.phone_not_work_ask), ((TextView) dialog.findViewById(R.id.info_tv)).getText().toString());
        dialog.findViewById(R.id.work_tv).performClick();
        assertFalse(dialog.isShowing());

        tap("Remote does not work default");
        dialog = ShadowDialog.getLatestDialog();
        // Answering no swaps the question after the delay. A second no opens NoIrActivity and
        // closes the dialog.
        dialog.findViewById(R.id.no_work_tv).performClick();
        frames(1500);
        assertEquals(s(R.string.phone_not_work_ask_again), ((TextView) dialog.findViewById(R.id.info_tv)).getText().toString());
        dialog.findViewById(R.id.no_work_tv).performClick();
        assertEquals(NoIrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // About starts the same form activity as the no-TV choice, with no_tv set to 1 instead of
        // 2.
        tap("About default");
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("no_tv", 0));
    }

    /**
     * Keeps the controller for restart's lifecycle calls, and the activity that the helpers act
     * on.
     */
    private void start() throws Exception {
        app = AppHost.startMainActivity();
        activity = app.get();
    }

    /** The process ends and the app starts again. */
    private void restart() throws Exception {
        // Unlike setUp, this does not clear the preferences, so favourites and the vibrate setting
        // carry over.
        app.pause().stop().destroy();
        AppHost.newProcess();
        SharedPrefs.getInstance().initSharedPrefs(RuntimeEnvironment.getApplication());
        start();
        // A second of frames lets the new drawer settle before the caller reads it.
        frames(1000);
    }

    /**
     * The controller is read by reflection on each call, so it follows whichever activity is
     * current.
     */
    private MainActivityController controller() throws Exception {
        Field field = MainActivity.class.getDeclaredField("mainActivityController");
        field.setAccessible(true);
        return (MainActivityController) field.get(activity);
    }

    private Drawer drawer() throws Exception {
        return controller().getDrawerManager().getDrawer();
    }

    /** Opens the remote as a tap on it in the remote list does. */
    private void open(final String remoteId, String category) throws Exception {
        activity.loadActualRemoteFragFromRemoteSelect(RemoteObj.createRemoteObj(remoteId, category));
        frames(1000);
        assertEquals("actual_remote_frag", AppHost.shownFragment(activity).getTag());
    }

    /** Lets time pass and the screen draw, which runs the drawer's slide and the animations. */
    private void frames(long millis) {
        // Runs in steps of 100 ms, rounding up: frames(1000) runs ten steps and frames(150) runs
        // two. Each step draws the decor view into a fresh bitmap of its size, and a final idle
        // runs whatever is due at the end.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = activity.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (IDrawerItem item : drawer().getDrawerItems()) {
            // Items that are not Nameable give an empty string, so list positions still match the
            // drawer's positions.
            names.add(item instanceof Nameable ? ((Nameable) item).getName().getText(activity) : "");
        }
        return names;
    }

    private View itemView(String tag) throws Exception {
        // The row is scrolled into view and laid out by a frame; without that,
        // findViewHolderForAdapterPosition has no holder for it.
        int position = drawer().getPosition(drawer().getDrawerItem(tag));
        drawer().getRecyclerView().scrollToPosition(position);
        frames(100);
        return drawer().getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String tag) throws Exception {
        // Records the top dialog before the tap, so a new one can be told apart.
        final Dialog shown = ShadowDialog.getLatestDialog();
        itemView(tag).performClick();
        frames(1000);
        if (tag.equals("Volume default") || tag.equals("Remote does not work default")) {
            // these dialogs are prepared in the background
            AppHost.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != shown;
                }
            });
        }
    }

    private void longPress(String tag) throws Exception {
        // Only one frame runs here; callers that need the result let more time pass.
        itemView(tag).performLongClick();
        frames(100);
    }

    /** A tap on the remote's picture at a point of its config. */
    private void press(int[] point) throws Exception {
        RemoteInteractiveView remote = activity.findViewById(R.id.remoteView);
        // The point is given in the config's coordinates; the image matrix maps it into the view's
        // coordinates for the drawn picture.
        float[] xy = {point[0], point[1]};
        remote.getImageMatrix().mapPoints(xy);
        // Counts the emissions before the touch, so the wait below needs exactly one new emission.
        int sent = IrEmitter.SENT.size();
        // A down and an up at the same spot, both at time 0, make a tap.
        remote.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        remote.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
        assertTrue(AppHost.waitForSent(sent + 1));
    }

    private int[] lastSent() {
        // Keeps only the first eight words, the length of the volume constants.
        return Arrays.copyOf(IrEmitter.SENT.get(IrEmitter.SENT.size() - 1).pattern, 8);
    }

    private void saveAs(String name) throws Exception {
        // The star opens a MaterialDialog with a text input, and the positive action submits
        // whatever name was set.
        activity.findViewById(R.id.star_iv).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        frames(100);
    }

    private RadioGroup tvSelector() throws Exception {
        // Tapping the volume item brings the dialog whose radio group lists the TVs.
        tap("Volume default");
        return ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
    }

    private void choose(RadioGroup tvs, String tv) throws Exception {
        // Picks the radio button by the position of its label, then confirms with the dialog's OK.
        tvs.getChildAt(texts(tvs).indexOf(tv)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        frames(100);
    }

    private static List<String> texts(RadioGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child is read as a TextView, which a RadioButton is.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private String s(int id, Object... args) {
        // With no args, this is a plain string lookup.
        return activity.getString(id, args);
    }
}
