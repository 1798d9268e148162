/*
 * Opens SendFormActivity in each of its three no_tv variants. It checks the title, the custom
 * fields shown and their hints, the version and credits lines, and the contributors list. It then
 * checks that sending is refused while any required field is empty or the email lacks "@".
 * Finally, a valid form must be sent only once and written to the local database file under the
 * app name and the user's id, with the common keys and the variant's own keys. The finals fetch
 * and the anonymous sign-in run first, so that the names and the uid exist.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.banks.AppFinalsFetcher;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tvremote.firebase.FirebaseAnonymousSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendFormActivityTest {

    /**
     * Index order used by the required-field digits in VARIANTS: 0 full name, 1 email, 2 to 4
     * custom1 to custom3, 5 big text. For example, "0124" requires the full name, email, custom1
     * and custom3.
     */
    private static final int[] FIELDS = {R.id.form_full_name_text_view, R.id.form_email_text_view,
            R.id.form_custom1_edit_view, R.id.form_custom2_edit_view, R.id.form_custom3_edit_view, R.id.form_big_text_edit_view};

    // per no_tv: title, hints of custom1..3 and big text (null: hidden), required fields, keys sent
    private static final Object[][] VARIANTS = {
            {R.string.about_form_title, new String[]{"Subject", null, null, "Your message"}, "012345",
                    "subject content generalRequests"},
            {R.string.tv_not_in_list_title, new String[]{"TV brand", "TV model", null, null}, "012",
                    "tvCompany tvModel missingTVRequests"},
            {R.string.remote_missing_title, new String[]{"Remote brand", "Remote model (if known)", "Remote colour", null}, "0124",
                    "remoteCompany remoteModel remoteColor missingRemotesRequests"},
    };

    @Test
    public void eachVariantShowsItsFieldsValidatesAndSendsItsFieldsOnce() throws Exception {
        // as MainActivity's start does: the app's names, then the anonymous sign-in
        AppFinalsFetcher.fetchFinals(new MainActivity());
        new FirebaseAnonymousSignIn().prepareForStorageAccess();
        // Lets the sign-in's callbacks run, so that the current user exists below.
        ShadowLooper.idleMainLooper();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The database writes land in this file, which is read back after each successful send.
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), FirebaseDatabase.FILE_NAME);

        for (int noTv = 1; noTv <= 3; noTv++) {
            Object[] variant = VARIANTS[noTv - 1];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendFormActivity.class).putExtra("no_tv", noTv);
            SendFormActivity form = Robolectric.buildActivity(SendFormActivity.class, intent).setup().get();

            assertEquals(form.getString((Integer) variant[0]), text(form, R.id.form_title_text_view));
            String[] hints = (String[]) variant[1];
            for (int i = 0; i < hints.length; i++) {
                // The hints start at custom1, which sits two places into FIELDS.
                EditText field = form.findViewById(FIELDS[i + 2]);
                assertEquals(hints[i] == null ? View.GONE : View.VISIBLE, field.getVisibility());
                if (hints[i] != null) assertEquals(hints[i], field.getHint().toString());
            }
            assertEquals("Version: 1.0.0", text(form, R.id.version_placeholder));
            // The credits show the current year after the © sign.
            assertTrue(text(form, R.id.credits).contains("© " + Calendar.getInstance().get(Calendar.YEAR) + " "));
            form.findViewById(R.id.contributors_tv).performClick();
            ListAdapter contributors = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            assertEquals(Finals.contributorsList.length, contributors.getCount());
            for (int i = 0; i < contributors.getCount(); i++) {
                assertEquals(Finals.contributorsList[i], contributors.getItem(i));
            }

            // each required field left empty in turn, then an email without "@": nothing is sent
            String required = (String) variant[2];
            // Each round below the length blanks one required field. The final round, with empty
            // equal to the length, blanks none, so only the email without "@" remains wrong; for
            // "012" that makes four refused rounds.
            for (int empty = 0; empty <= required.length(); empty++) {
                for (int i = 0; i < required.length(); i++) {
                    // The digit character is turned into an index into FIELDS.
                    int field = required.charAt(i) - '0';
                    ((EditText) form.findViewById(FIELDS[field])).setText(i == empty ? "" : field == 1 ? "ann.example.com" : "value" + field);
                }
                form.findViewById(R.id.form_send_button_text_view).performClick();
                assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
                assertFalse(form.isFinishing());
            }
            // No refused round writes anything, so the file only exists once an earlier variant
            // has sent its form.
            assertEquals(noTv > 1, db.exists());

            ((EditText) form.findViewById(R.id.form_email_text_view)).setText("ann@example.com");
            int toasts = ShadowToast.shownToastCount();
            form.findViewById(R.id.form_send_button_text_view).performClick();
            // The second click must not send again: only one more toast appears and the form
            // finishes.
            form.findViewById(R.id.form_send_button_text_view).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Thank you! Your message was sent.", ShadowToast.getTextOfLatestToast());
            assertTrue(form.isFinishing());

            // Entries are stored under the app name and then the signed-in user's id.
            JsonObject sent = new JsonParser().parse(new FileReader(db)).getAsJsonObject()
                    .getAsJsonObject("RemoteforFetchTV").getAsJsonObject(uid);
            // Entries accumulate across the variants, so after variant noTv there are noTv of
            // them.
            assertEquals(noTv, sent.size());
            JsonObject entry = null;
            for (Map.Entry<String, ?> e : sent.entrySet()) entry = (JsonObject) e.getValue(); // keys sort by time
            String[] own = ((String) variant[3]).split(" ");
            TreeSet<String> expected = new TreeSet<>(java.util.Arrays.asList("fullName", "email", "device", "android",
                    "brand", "manufacturer", "appVersion", "openIssue", "requestType"));
            // All the own keys except the last are field keys; the last is the requestType value.
            for (int i = 0; i < own.length - 1; i++) expected.add(own[i]);
            assertEquals(expected, new TreeSet<>(entry.keySet()));
            assertEquals(own[own.length - 1], entry.get("requestType").getAsString());
            assertEquals("ann@example.com", entry.get("email").getAsString());
            assertEquals("value0", entry.get("fullName").getAsString());
            // The variant's first custom field received "value2", the text set for index 2.
            assertEquals("value2", entry.get(own[0]).getAsString());
            assertEquals("1.0.0", entry.get("appVersion").getAsString());
            assertTrue(entry.get("openIssue").getAsBoolean());
        }
    }

    private static String text(SendFormActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
