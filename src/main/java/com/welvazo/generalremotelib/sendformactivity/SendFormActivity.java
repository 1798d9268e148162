package com.welvazo.generalremotelib.sendformactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;

/**
 * Screen that hosts the feedback form. Each lifecycle callback passes a label to
 * CrashReporter.report.
 */
public class SendFormActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_form_activity);
        CrashReporter.report("[Activity SendForm] onCreate");
        // Runs after setContentView because FormHandler looks up its views with findViewById while
        // it initialises.
        final FormHandler formHandler = new FormHandler(this);
        formHandler.initFormHandler();
    }

    @Override
    public void onBackPressed()
    {
        CrashReporter.report("[Activity SendForm] onBackPressed");

        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        CrashReporter.report("[Activity SendForm] onStop");

        super.onStop();
    }

    @Override
    protected void onResume()
    {
        CrashReporter.report("[Activity SendForm] onResume");

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        CrashReporter.report("[Activity SendForm] onPaused");
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        CrashReporter.report("[Activity SendForm] onDestroy");
        super.onDestroy();
    }
}
