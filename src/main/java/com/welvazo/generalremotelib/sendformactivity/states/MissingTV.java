/*
 * Drives the send-form screen for a TV that is not in the list. It binds the form views, titles
 * the form, shows two fields for the TV's company and model, and hides the third custom field and
 * the long-text field. It checks the input and pushes it to Firebase Realtime Database along with
 * device details. The constructor reads the current user's id, so a Firebase user must be signed
 * in beforehand and the layout must be set. Call initForm once, then validateForm before sendForm,
 * and clearForms afterwards.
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

public class MissingTV implements SendFormInterface {
    private final Activity activity;
    private final Resources res;
    private TextView title;
    private EditText fullName, email, customET1, customET2, customET3, bigTextET;

    //firebase things
    private final DatabaseReference ref;
    /**
     * Id of the user signed in at construction; each submission from this form goes under it.
     */
    private final String uid;

    public MissingTV(Activity activity) {
        this.activity = activity;
        this.ref = FirebaseDatabase.getInstance().getReference();
        // This throws when no user is signed in, because getCurrentUser then returns null.
        this.uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        res = activity.getResources();

        initViews();
    }

    private void initViews() {
        // findViewById returns null for ids that are absent from the current layout.
        title = activity.findViewById(R.id.form_title_text_view);
        fullName = activity.findViewById(R.id.form_full_name_text_view);
        email = activity.findViewById(R.id.form_email_text_view);
        customET1 =  activity.findViewById(R.id.form_custom1_edit_view);
        customET2 =  activity.findViewById(R.id.form_custom2_edit_view);
        customET3 = activity.findViewById(R.id.form_custom3_edit_view);
        bigTextET = activity.findViewById(R.id.form_big_text_edit_view);

    }

    @Override
    public void initForm() {
        title.setText(res.getString(R.string.tv_not_in_list_title));

        customET1.setHint(res.getString(R.string.tv_company));
        customET2.setHint(res.getString(R.string.tv_model));

        //views visibility
        MyUtils.showView(customET1, true);
        MyUtils.showView(customET2, true);
        // Custom field 3 and the long-text field are hidden, and sendForm does not read either of
        // them.
        MyUtils.showView(customET3, false);
        MyUtils.showView(bigTextET, false);

    }

    @Override
    public boolean sendForm() {
        boolean ret = true;

        try {
            // NameNotFoundException from this call is caught below and turned into a false result.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;

            Map<String, Object> feedback = new HashMap<>();
            feedback.put("fullName", fullName.getText().toString());
            feedback.put("email", email.getText().toString());
            feedback.put("tvCompany", customET1.getText().toString());
            feedback.put("tvModel", customET2.getText().toString());
            feedback.put("device", Build.MODEL);
            feedback.put("android", Build.VERSION.RELEASE);
            feedback.put("brand", Build.BRAND);
            feedback.put("manufacturer", Build.MANUFACTURER);
            feedback.put("appVersion", version);
            feedback.put("openIssue", true);
            feedback.put("requestType", Finals.MISSING_TV_KEY);

            // Each call pushes a new unique key under <app short name>/<uid>. The write is
            // asynchronous, so true only means it started without an exception.
            ref.child(res.getString(AppFinalsFetcher.app_short_name)).child(uid).push().setValue(feedback);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean validateForm() {
        // Only the name, the company and an email containing '@' are required. The model may be
        // empty, so "Acme" with a blank model passes. Input is not trimmed.
        return !fullName.getText().toString().equals("") &&
                !email.getText().toString().equals("") && email.getText().toString().contains("@") &&
                !customET1.getText().toString().equals("");

    }
    @Override
    public void clearForms() {
        // All six fields are cleared, including those hidden in this form.
        email.setText("");
        fullName.setText("");
        customET1.setText("");
        customET2.setText("");
        customET3.setText("");
        bigTextET.setText("");
    }
}
