/*
 * Drives the send-form screen as a missing-remote request. It binds the form views, titles the
 * form, shows three short fields for the remote's company, model and color, and hides the
 * long-text field. It then checks the input and pushes it to Firebase Realtime Database together
 * with device details. The constructor captures the database root and the current user's id, so a
 * Firebase user must already be signed in and the activity's layout must already be set. initForm
 * runs first, and validateForm should pass before sendForm is called.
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

public class MissingRemote implements SendFormInterface {
    private final Activity activity;
    private final Resources res;
    private TextView title;
    private EditText fullName, email, customET1, customET2, customET3, bigTextET;

    //firebase things
    private final DatabaseReference ref;
    /**
     * Id of the user signed in at construction; all entries from this form are stored under it.
     */
    private final String uid;

    public MissingRemote(Activity activity) {
        this.activity = activity;
        res = activity.getResources();

        ref = FirebaseDatabase.getInstance().getReference();
        // getCurrentUser returns null when no user is signed in, so this throws in that case.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        initViews();
    }

    private void initViews() {
        // findViewById returns null for ids that are missing from the activity's current layout.
        title = activity.findViewById(R.id.form_title_text_view);
        fullName = activity.findViewById(R.id.form_full_name_text_view);
        email = activity.findViewById(R.id.form_email_text_view);
        customET1 = activity.findViewById(R.id.form_custom1_edit_view);
        customET2 = activity.findViewById(R.id.form_custom2_edit_view);
        customET3 = activity.findViewById(R.id.form_custom3_edit_view);
        bigTextET =  activity.findViewById(R.id.form_big_text_edit_view);

    }

    @Override
    public void initForm() {
        title.setText(res.getString(R.string.remote_missing_title));

        customET1.setHint(res.getString(R.string.remote_company_name));
        customET2.setHint(res.getString(R.string.remote_model_if_known));
        customET3.setHint(res.getString(R.string.remote_color));

        //views visibility
        MyUtils.showView(customET1, true);
        MyUtils.showView(customET2, true);
        MyUtils.showView(customET3, true);
        // The long-text field is hidden here, and sendForm does not send its content.
        MyUtils.showView(bigTextET, false);

    }

    @Override
    public boolean sendForm() {
        boolean ret = true;

        try {
            // A NameNotFoundException from this call is caught below and reported as false.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;

            Map<String, Object> feedback = new HashMap<>();
            feedback.put("fullName", fullName.getText().toString());
            feedback.put("email", email.getText().toString());
            // Company, model and color come from custom fields 1, 2 and 3, matching the hints set
            // in initForm.
            feedback.put("remoteCompany", customET1.getText().toString());
            feedback.put("remoteModel", customET2.getText().toString());
            feedback.put("remoteColor", customET3.getText().toString());
            feedback.put("device", Build.MODEL);
            feedback.put("android", Build.VERSION.RELEASE);
            feedback.put("brand", Build.BRAND);
            feedback.put("manufacturer", Build.MANUFACTURER);
            feedback.put("appVersion", version);
            feedback.put("openIssue", true);
            feedback.put("requestType", Finals.MISSING_REMOTE_KEY);

            // Stored at <app short name>/<uid>/<generated key>, so each send adds a new entry.
            // setValue is asynchronous, and true only means the write began without an exception.
            ref.child(res.getString(AppFinalsFetcher.app_short_name)).child(uid).push().setValue(feedback);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean validateForm() {
        // Name, company and color must be non-empty, and the email must contain '@'. The model
        // field is optional, so "Acme", "" and "black" pass. Whitespace is not trimmed.
        return !fullName.getText().toString().equals("") &&
                !email.getText().toString().equals("") && email.getText().toString().contains("@") &&
                !customET1.getText().toString().equals("") &&
                !customET3.getText().toString().equals("");

    }

    @Override
    public void clearForms() {
        // Every field is cleared, including the hidden long-text field.
        email.setText("");
        fullName.setText("");
        customET1.setText("");
        customET2.setText("");
        customET3.setText("");
        bigTextET.setText("");
    }
}
