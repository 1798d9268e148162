/*
 * Drives the send-form screen as a general request: it binds the form views, sets the title and
 * hints, shows the subject and long-text fields, hides the other two, checks the input and pushes
 * it to Firebase Realtime Database along with device details. The constructor reads the database
 * root and the signed-in user's id, then binds the views. The activity's layout must already be
 * set and a Firebase user must exist before construction. After that, initForm prepares the
 * screen, validateForm gates sendForm, and clearForms empties every field.
 */
package com.welvazo.generalremotelib.sendformactivity.states;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.sendformactivity.SendFormInterface;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.banks.AppFinalsFetcher;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class GeneralRequest implements SendFormInterface {
    private final Activity activity;
    private final Resources res;
    private TextView title;
    private EditText fullName, email, customET1, customET2, customET3, bigTextET;

    //firebase things
    private final DatabaseReference ref;
    /**
     * Id of the user signed in when this object was built; every submission is stored under it.
     */
    private final String uid;

    public GeneralRequest(Activity activity) {
        this.activity = activity;
        res = activity.getResources();

        ref = FirebaseDatabase.getInstance().getReference();
        // getCurrentUser returns null when nobody is signed in, so this line throws in that case.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        initViews();
    }

    private void initViews() {
        // findViewById returns null for an id that is not in the activity's current layout, and
        // the later calls would then fail.
        title = activity.findViewById(R.id.form_title_text_view);
        fullName = activity.findViewById(R.id.form_full_name_text_view);
        email = activity.findViewById(R.id.form_email_text_view);
        customET1 = activity.findViewById(R.id.form_custom1_edit_view);
        customET2 = activity.findViewById(R.id.form_custom2_edit_view);
        customET3 = activity.findViewById(R.id.form_custom3_edit_view);
        bigTextET = activity.findViewById(R.id.form_big_text_edit_view);

    }

    @Override
    public void initForm() {
        title.setText(res.getString(R.string.about_form_title));

        customET1.setHint(res.getString(R.string.about_form_subject_hint));
        bigTextET.setHint(res.getString(R.string.about_form_content_hint));

        //views visibility
        MyUtils.showView(customET1, true);
        // Custom fields 2 and 3 are hidden and get no hint, and neither validateForm nor sendForm
        // reads them.
        MyUtils.showView(customET2, false);
        MyUtils.showView(customET3, false);
        MyUtils.showView(bigTextET, true);

    }

    @Override
    public boolean sendForm() {
        boolean ret = true;

        try {
            // getPackageInfo can throw NameNotFoundException, which the catch below turns into a
            // false result.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;

            Map<String, Object> feedback = new HashMap<>();
            feedback.put("fullName", fullName.getText().toString());
            feedback.put("email", email.getText().toString());
            feedback.put("subject", customET1.getText().toString());
            feedback.put("content", bigTextET.getText().toString());
            feedback.put("device", Build.MODEL);
            feedback.put("android", Build.VERSION.RELEASE);
            feedback.put("brand", Build.BRAND);
            feedback.put("manufacturer", Build.MANUFACTURER);
            feedback.put("appVersion", version);
            feedback.put("openIssue", true);
            feedback.put("requestType", Finals.GENERAL_REQUESTS_KEY);

            // Writes to <app short name>/<uid>/<generated key>. push creates a new unique key on
            // each call, so repeated sends add entries rather than overwrite. setValue is
            // asynchronous, so a true result only means the write started without an exception.
            ref.child(res.getString(AppFinalsFetcher.app_short_name)).child(uid).push().setValue(feedback);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean validateForm() {
        // Requires a non-empty name, subject and content, and an email containing '@': "a@b"
        // passes, "ab" fails. Nothing is trimmed, so a single space counts as filled.
        return !fullName.getText().toString().equals("") &&
                !email.getText().toString().equals("") && email.getText().toString().contains("@") &&
                !customET1.getText().toString().equals("") &&
                !bigTextET.getText().toString().equals("");

    }

    @Override
    public void clearForms() {
        // All six fields are cleared, the hidden ones included.
        email.setText("");
        fullName.setText("");
        customET1.setText("");
        customET2.setText("");
        customET3.setText("");
        bigTextET.setText("");
    }

}
