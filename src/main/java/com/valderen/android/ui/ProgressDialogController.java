package com.valderen.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valderen.android.events.EventSource;
import com.valderen.android.events.ProgressEventSource;

/**
 * Shows a progress dialog that follows an event source and closes when it completes. Events are
 * expected on the main thread.
 */
public class ProgressDialogController implements EventSource.Observer<ProgressEventSource.Event> {

    private final Activity activity;
    private ProgressDialog dialog;
    private EventSource<ProgressEventSource.Event> source;

    public ProgressDialogController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The style is a ProgressDialog style (1 is STYLE_HORIZONTAL). A dialog already shown is
     * replaced.
     */
    public void start(int style, String title, ProgressEventSource source) {
        close();
        if (activity.isFinishing()) {
            return;
        }
        this.source = source;
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(style);
        dialog.setTitle(title);
        dialog.setMax(100);
        dialog.show();
        source.subscribe(this);
    }

    @Override
    public void onObservableEvent(EventSource<ProgressEventSource.Event> source, ProgressEventSource.Event event) {
        if (source != this.source || dialog == null) {
            return;
        }
        switch (event.type) {
            case MESSAGE:
                dialog.setMessage(text(event.message));
                break;
            case PROGRESS:
                dialog.setProgress(event.percent);
                break;
            case COMPLETE:
                close();
                break;
        }
    }

    // A message that names a string resource shows that string.
    private String text(String message) {
        int id = activity.getResources().getIdentifier(message, "string", activity.getPackageName());
        return (id != 0) ? activity.getString(id) : message;
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        source = null;
    }
}
