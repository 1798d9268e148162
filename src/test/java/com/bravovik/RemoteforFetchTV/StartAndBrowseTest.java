/*
 * Robolectric tests drive MainActivity the way a user would: a first start that fetches the bundle
 * from the local S3Server, then later starts, screen-to-screen browsing, back presses and process
 * restarts. Each test begins from newProcess(true), so app data is empty and the servers are
 * fresh. The static helpers advance the main looper with idle and poll with AppHost.waitUntil
 * until the expected fragment tag or pictures appear. openRemote chains these waits in the order
 * the screens open: category grid, company list, remote carousel, actual remote. assertDrawn
 * compares what is shown against the bundle files under stubs/bundle.
 */
package com.bravovik.RemoteforFetchTV;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.valderen.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.loading.LoadingDialog;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import host.AppHost;
import host.S3Server;

import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, browse and back, as a user does them, from the README's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndBrowseTest {

    /**
     * Server started in setUp for each test; the request-count checks read it and tearDown stops
     * it.
     */
    private S3Server s3;

    @Before
    public void setUp() throws Exception {
        // Passing true clears the stored data and starts the servers, so every test begins as a
        // first start.
        s3 = newProcess(true);
    }

    /**
     * A start in a new process: the app's statics cleared, then its Application's onCreate, as
     * Robolectric keeps one Application a test. Empty app data on a first start.
     */
    static S3Server newProcess(boolean emptyData) throws Exception {
        AppHost.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the onCreate on the next line already sees the cleared
        // preferences.
        if (emptyData) app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        // Servers are started only for an empty-data start; newProcess(false) returns null, so
        // callers keep using the server from setUp, and its request count carries across the
        // restart.
        return emptyData ? AppHost.startServers() : null;
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started for this test.
        s3.stop();
    }

    @Test
    public void firstStartDownloadsTheBundleAndALaterStartUsesWhatIsStored() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startMainActivity();
        MainActivity activity = controller.get();
        LoadingDialog loading = null;
        // The loading dialog is the last LoadingDialog among all dialogs shown since the start.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) loading = (LoadingDialog) dialog;
        }
        assertNotNull("loading dialog shown", loading);
        // The dialog is already closed when startMainActivity returns, so the download has
        // finished; the request count shows it came from the server.
        assertFalse(loading.isShowing());
        assertTrue(s3.requestCount() > 0);
        // the remotes of the primary bucket and the pictures of the secondary one are in the app's files
        assertTrue(stored(activity.getFilesDir(), "stubs/bundle/sample-remotes/remotes/fetch_box.zip"));
        assertTrue(stored(activity.getFilesDir(), "stubs/bundle/sample-remote-assets/categories/tv.png"));
        assertTrue(drawerBuilt(activity));
        assertCategoryScreen(activity);
        // a cell the grid hands on to another category shows that category
        GridView grid = activity.findViewById(R.id.categories_gridview);
        // Passing cell 0 as the convertView for position 1 simulates a recycled cell; it must take
        // cell 1's title rather than keep its old one.
        View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertEquals(title(grid.getChildAt(1)), title(reused));

        controller.pause().stop().destroy();
        // Requests made so far; the second start must add none, because it reads what the first
        // start stored.
        int requests = s3.requestCount();
        newProcess(false);
        activity = AppHost.startMainActivity().get();
        assertCategoryScreen(activity);
        assertEquals(requests, s3.requestCount());
    }

    @Test
    public void browseCategoryCompanyAndRemotesAndGoBack() throws Exception {
        MainActivity activity = AppHost.startMainActivity().get();
        GridView grid = activity.findViewById(R.id.categories_gridview);
        // The grid's order is not fixed, so the cell tag decides whether index 0 or 1 is the TV
        // category.
        int tv = "tv".equals(grid.getChildAt(0).getTag()) ? 0 : 1;
        grid.performItemClick(grid.getChildAt(tv), tv, 0);
        showsAfter(activity, 500, "company_select_frag");
        // The blank company row stays last, after the real companies.
        assertEquals(Arrays.asList("LG", "Samsung", blankCompany(activity)), companies(activity));

        SearchView search = activity.findViewById(R.id.companies_search);
        // With submit false the list filters as the text is typed; "sam" keeps only Samsung, plus
        // the blank row.
        search.setQuery("sam", false);
        assertEquals(Arrays.asList("Samsung", blankCompany(activity)), companies(activity));
        // a search that matches nothing leaves only the blank row, which opens the missing-remote form
        search.setQuery("zz", false);
        assertEquals(Arrays.asList(blankCompany(activity)), companies(activity));
        // Row 0 is now the blank row; the 220 ms idle lets its tap delay pass before the started
        // activity is read.
        companyRow(activity, 0).performClick();
        idle(220);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendFormActivity.class.getName(), form.getComponent().getClassName());
        // The form is opened with the extra no_tv set to 3.
        assertEquals(3, form.getIntExtra("no_tv", 0));

        search.setQuery("", false);
        // An empty query brings back all three rows, so row 1 is Samsung again.
        assertEquals(3, companies(activity).size());
        companyRow(activity, 1).performClick();
        showsAfter(activity, 220, "remote_select_frag");
        DiscreteScrollView carousel = activity.findViewById(R.id.remote_list);
        // The carousel's index before any arrow tap; each tap should move it by exactly one.
        int first = carousel.getCurrentItem();
        tapArrow(activity, carousel, R.id.right_arrow_IV);
        assertEquals(first + 1, carousel.getCurrentItem());
        // A regular remote hides its name; only the blank remote, reached at first + 2, shows it.
        assertFalse(remoteName(carousel).isShown());
        tapArrow(activity, carousel, R.id.right_arrow_IV);
        assertTrue("blank remote last", remoteName(carousel).isShown());
        // The left arrow goes back from the blank remote to first + 1, the upright samsung_tv.
        tapArrow(activity, carousel, R.id.left_arrow_IV);
        assertEquals(first + 1, carousel.getCurrentItem());

        // samsung_smart_h, samsung_tv, blank_remote: the second one is drawn upright
        centred(carousel).performClick();
        showsAfter(activity, 140, "actual_remote_frag");
        // The upright remote is drawn in remoteView; the horizontal one uses remoteView_h.
        assertDrawn(activity.findViewById(R.id.remoteView), "samsung_tv");

        activity.onBackPressed();
        showsAfter(activity, 0, "remote_select_frag");
        // Back rebuilds the remote screen, so the carousel is looked up again; its centred item is
        // samsung_smart_h, the first remote.
        carousel = activity.findViewById(R.id.remote_list);
        centred(carousel).performClick();
        showsAfter(activity, 140, "actual_remote_frag");
        assertDrawn(activity.findViewById(R.id.remoteView_h), "samsung_smart_h");

        // Each back press pops exactly one screen, so no ripple wait is needed (0 ms).
        activity.onBackPressed();
        showsAfter(activity, 0, "remote_select_frag");
        activity.onBackPressed();
        showsAfter(activity, 0, "company_select_frag");
        activity.onBackPressed();
        showsAfter(activity, 0, "category_select_frag");
        // the search of another category filters that category's companies
        grid = activity.findViewById(R.id.categories_gridview);
        // 1 - tv picks the other of the two cells, here the cable category.
        grid.performItemClick(grid.getChildAt(1 - tv), 1 - tv, 0);
        showsAfter(activity, 500, "company_select_frag");
        ((SearchView) activity.findViewById(R.id.companies_search)).setQuery("fe", false);
        assertEquals(Arrays.asList("Fetch", blankCompany(activity)), companies(activity));
        // a company tapped just before back opens nothing
        companyRow(activity, 0).performClick();
        activity.onBackPressed();
        // The tap's delayed open is due within the 220 ms, but back has already left the company
        // screen, so no remote screen and no dialog appear.
        showsAfter(activity, 220, "category_select_frag");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // Back on the category screen asks to exit in an alert dialog instead of closing at once.
        assertTrue("exit dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backFromACableRemoteTellsTheDrawer() throws Exception {
        MainActivity activity = AppHost.startMainActivity().get();
        // Opens the first company's first remote in the cable category.
        openRemote(activity, "cable", 0);
        // While a cable remote is shown, the drawer holds an item tagged "Volume default"; leaving
        // the remote must remove it.
        assertTrue(drawerTags(activity).contains("Volume default"));

        activity.onBackPressed();
        showsAfter(activity, 0, "remote_select_frag");
        assertFalse(drawerTags(activity).contains("Volume default"));
    }

    @Test
    public void theDownloadsProgressIsNotShownOnAScreenLeftBeforeIt() throws Exception {
        // Stopping the server before the start keeps the download pending for the rest of the
        // test.
        s3.stop(); // the download does not finish
        ActivityController<MainActivity> controller = RestartScenario.start();
        assertNotNull(RemoteManagerLocalAdapter.getManager());
        controller.pause().stop().destroy();
        // the progress is due 5 s after the download began
        idle(5000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof ProgressDialog);
    }

    @Test
    public void aRemoteRestoredInANewProcessCanBeLeftBeforeTheAppIsReady() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startMainActivity();
        openRemote(controller.get(), "cable", 0);
        Bundle state = new Bundle();
        // The saved state holds the fragment stack with the remote screen on top.
        controller.pause().saveInstanceState(state).stop().destroy();
        // false keeps the stored data and starts no servers; only the statics are reset, as in a
        // new process.
        newProcess(false);
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(state);
        // The restored remote screen is resumed before the app has finished loading.
        assertTrue(restored.get().getSupportFragmentManager().findFragmentByTag("actual_remote_frag").isResumed());
        // the user leaves while the app still loads
        restored.pause().stop().destroy();
    }

    /** Taps the category, the company in the row, then the first remote of the carousel. */
    static RemoteInteractiveView openRemote(MainActivity activity, String category, int company) throws Exception {
        GridView grid = activity.findViewById(R.id.categories_gridview);
        // As in browseCategoryCompanyAndRemotesAndGoBack, the tag picks index 0 or 1 for the
        // category.
        int item = category.equals(grid.getChildAt(0).getTag()) ? 0 : 1;
        grid.performItemClick(grid.getChildAt(item), item, 0);
        showsAfter(activity, 500, "company_select_frag");
        companyRow(activity, company).performClick();
        showsAfter(activity, 220, "remote_select_frag");
        centred(activity.findViewById(R.id.remote_list)).performClick();
        showsAfter(activity, 140, "actual_remote_frag");
        // Runs the tasks posted by the remote screen before its view is read.
        idle(0);
        return ((ActualRemoteFrag) AppHost.shownFragment(activity)).getRemoteInteractiveView();
    }

    private static void assertCategoryScreen(MainActivity activity) throws Exception {
        assertEquals("category_select_frag", AppHost.shownFragment(activity).getTag());
        GridView grid = activity.findViewById(R.id.categories_gridview);
        // The bundle has two categories, so the grid shows two cells.
        assertEquals(2, grid.getChildCount());
        awaitPictures(grid, R.id.category_item_iv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            names.add(((TextView) item.findViewById(R.id.category_item_tv)).getText().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.category_item_iv)).getDrawable()).getBitmap();
            // The cell's tag names its PNG in the bundle; with native graphics, decoding gives
            // real pixels, so sameAs compares the pictures.
            byte[] png = Files.readAllBytes(new File("stubs/bundle/sample-remote-assets/categories/" + item.getTag() + ".png").toPath());
            assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
        }
        // containsAll, because the grid order is not fixed.
        assertTrue(names.containsAll(Arrays.asList("TV", "Cable box")));
    }

    static void assertDrawn(ImageView remoteView, String remoteId) throws Exception {
        // The remote's zip holds its background.jpg; try-with-resources closes the zip even if the
        // assertion fails.
        try (ZipFile zip = new ZipFile("stubs/bundle/sample-remotes/remotes/" + remoteId + ".zip")) {
            Bitmap background = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("background.jpg")));
            assertTrue(((BitmapDrawable) remoteView.getDrawable()).getBitmap().sameAs(background));
        }
    }

    private static boolean stored(File dir, String bundleFile) throws Exception {
        byte[] expected = Files.readAllBytes(new File(bundleFile).toPath());
        // listFiles gives null for a missing or unreadable directory, which is treated as empty.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Recurses into subdirectories and stops at the first file whose bytes equal the
            // bundle file.
            if (file.isDirectory() ? stored(file, bundleFile) : Arrays.equals(expected, Files.readAllBytes(file.toPath()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean drawerBuilt(MainActivity activity) {
        return activity.getWindow().getDecorView().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout) instanceof DrawerLayout;
    }

    static List<Object> drawerTags(MainActivity activity) {
        // The drawer's RecyclerView uses a FastAdapter; collecting each item's tag lets tests
        // check which drawer entries exist.
        FastAdapter<?> adapter = (FastAdapter<?>) ((RecyclerView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view)).getAdapter();
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tags.add(((IDrawerItem) adapter.getItem(i)).getTag());
        }
        return tags;
    }

    private static String title(View categoryCell) {
        return ((TextView) categoryCell.findViewById(R.id.category_item_tv)).getText().toString();
    }

    private static String blankCompany(MainActivity activity) {
        return activity.getString(R.string.blank_company);
    }

    private static List<String> companies(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.companies_recycler_view);
        // Idling lets a new filter lay out its rows first, because only laid-out children are
        // read.
        idle(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.company_list_item_name)).getText().toString());
        }
        return names;
    }

    private static View companyRow(MainActivity activity, int position) {
        // position counts the rows currently laid out, so after a filter, row 0 is the first
        // match.
        return ((RecyclerView) activity.findViewById(R.id.companies_recycler_view)).getChildAt(position);
    }

    static View centred(DiscreteScrollView carousel) {
        // The holder of the current item is the centred cell; it is null, and this throws, if that
        // item is not laid out.
        return carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()).itemView;
    }

    /** Waits for the pictures of the list's items, which load off the main thread. */
    private static void awaitPictures(final ViewGroup list, final int imageId) throws Exception {
        assertTrue("pictures shown", AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // A null drawable means that item's picture has not loaded yet.
                    if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) return false;
                }
                return true;
            }
        }));
    }

    /**
     * Taps the arrow once the carousel's pictures are shown: they widen their items, which would
     * move the items under the scroll.
     */
    private static void tapArrow(MainActivity activity, DiscreteScrollView carousel, int arrow) throws Exception {
        awaitPictures(carousel, R.id.remote_image);
        activity.findViewById(arrow).performClick();
        // One second lets the scroll animation settle before the current item is read.
        idle(1000);
    }

    private static View remoteName(DiscreteScrollView carousel) {
        return centred(carousel).findViewById(R.id.remote_name);
    }

    /**
     * A second of frames drawn, as the screen does: the drawer slides in computeScroll, which
     * only a draw runs, and Robolectric draws nothing itself.
     */
    static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each make about one second of drawing.
        for (int i = 0; i < 60; i++) {
            idle(16);
            screen.draw(new Canvas(frame));
        }
    }

    /** Lets the ripple wait pass, then waits for the screen with the tag. */
    static Fragment showsAfter(final MainActivity activity, long millis, final String tag) throws Exception {
        // The fixed idle covers the tap delay; waitUntil then polls until the tagged fragment is
        // shown.
        idle(millis);
        assertTrue("shows " + tag, AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = AppHost.shownFragment(activity);
                // No fragment may be shown yet, so null counts as not there.
                return shown != null && tag.equals(shown.getTag());
            }
        }));
        return AppHost.shownFragment(activity);
    }
}
