/*
 * Drives the feedback form screen: it reads the form type from the launching intent, picks a
 * SendFormInterface implementation for it, wires the shared views (contributors link, version,
 * credits year, send button) and then lets the chosen form set itself up. Sending goes through
 * validateAndSend, which asks the form to validate and then send, and reports the outcome with a
 * toast. The feedbackSent flag and formContainer link setup to sending.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.sendformactivity.states.GeneralRequest;
import com.welvazo.generalremotelib.sendformactivity.states.MissingRemote;
import com.welvazo.generalremotelib.sendformactivity.states.MissingTV;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.banks.Finals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class FormHandler
{

    private final Activity activity;
    private SendFormInterface sendFormInterface;
    private LinearLayout formContainer;
    private boolean feedbackSent;
    private final Resources res;

    FormHandler(Activity activity)
    {
        this.activity = activity;
        this.res = activity.getResources();
    }

    /**
     * Order matters: stateDecider must pick the form before initForm is called on it, and
     * setFormGeneralInfo must set formContainer before closeKeyboard can use it. The intent must
     * carry one of the three handled form types, otherwise no form is chosen.
     */
    void initFormHandler()
    {
        stateDecider();
        setFormGeneralInfo();
        sendFormInterface.initForm();
    }

    /**
     * Held as a field, so the send button's listener keeps this handler reachable after
     * SendFormActivity.onCreate returns.
     */
    private View.OnClickListener onSendFormClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            validateAndSend();
        }
    };

    private void validateAndSend()
    {
        // Once a send succeeds, further taps are ignored, so taps arriving before finish() takes
        // effect cannot send twice.
        if (feedbackSent) return;

        if (sendFormInterface.validateForm())
        {
            if (sendFormInterface.sendForm())
            {
                // Set before finishing so later clicks do nothing; on a failed send the flag stays
                // false and the user can retry.
                feedbackSent = true;
                closeKeyboard();
                MyUtils.showToastMSG(activity, res.getString(R.string.form_successfully_sent));
                activity.finish();
            } else
            {
                MyUtils.showToastMSG(activity, res.getString(R.string.comment_not_sent));
            }
        } else
        {
            MyUtils.showToastMSG(activity, res.getString(R.string.form_fields_error));
        }
    }

    private void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(formContainer.getWindowToken(), 0);
    }

    private void stateDecider()
    {
        // A missing extra yields 0.
        int formType = activity.getIntent().getIntExtra(Finals.SEND_FORM_TYPE, 0);

        // 1 = general request, 2 = missing TV, 3 = missing remote
        switch (formType)
        {
            case Finals.ABOUT_ACTIVITY_INTENT:
                sendFormInterface = new GeneralRequest(activity);
                break;
            case Finals.TV_NOT_IN_LIST_INTENT:
                sendFormInterface = new MissingTV(activity);
                break;
            case Finals.REMOTE_MISSING_INTENT:
                sendFormInterface = new MissingRemote(activity);
                break;
        }
    }

    private void setFormGeneralInfo()
    {
        formContainer = (LinearLayout) activity.findViewById(R.id.feedback_include);

        TextView contributorsTV = (TextView) activity.findViewById(R.id.contributors_tv);

        contributorsTV.setOnClickListener(onContributorsClicker());

        setVersion();

        // Only the year of the current date is kept; it fills the credits string's format
        // argument.
        DateFormat dateFormat = new SimpleDateFormat("yyyy");

        String thisYear = dateFormat.format(new Date());

        TextView credits = (TextView) activity.findViewById(R.id.credits);

        TextView sendFormBtn = (TextView) activity.findViewById(R.id.form_send_button_text_view);
        sendFormBtn.setOnClickListener(onSendFormClickListener);

        credits.setText(res.getString(R.string.credits, thisYear));
    }

    private View.OnClickListener onContributorsClicker()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ContributorsDialog(activity);
            }
        };
    }

    private void setVersion()
    {
        TextView versionTV = (TextView) activity.findViewById(R.id.version_placeholder);
        versionTV.requestFocus();

        // If the package lookup fails, the version text stays as the layout set it and the stack
        // trace is printed.
        try
        {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            versionTV.setText("Version: " + versionName);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

}
