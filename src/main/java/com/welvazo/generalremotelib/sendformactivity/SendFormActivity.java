/*
 * Hosts the send-form screen: it inflates the layout, hands control to a FormHandler, and reports
 * each lifecycle step to CrashReporter before passing it to the superclass.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class SendFormActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before FormHandler is created, because its setup looks up views
        // by id on this activity.
        setContentView(R.layout.send_form_activity);
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_CREATE);
        // Not kept in a field; the click listeners it registers on the views hold the reference.
        final FormHandler formHandler = new FormHandler(this);
        formHandler.initFormHandler();
    }

    @Override
    public void onBackPressed()
    {
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_BACK_PRESSED);

        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_STOP);

        super.onStop();
    }

    @Override
    protected void onResume()
    {
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_RESUME);

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        CrashReporter.report(CrashReporterFinals.SEND_FORM_ACTIVITY_ON_DESTROY);
        super.onDestroy();
    }
}
