/*
 * Dialog that lists TV brands as radio buttons and reports the chosen one. buildAndShowDialogAsync
 * returns an AsyncJob builder that sizes the window, wires the OK button and creates the buttons
 * in the background. Each button is posted to the main looper to be added to the group. When the
 * job finishes, the button for the last saved TV is checked and the dialog shown. OK passes the
 * chosen name to the callback, and dismiss clears the group and list so the next build starts
 * empty.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.views.VarelaRadioBtn;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;
import com.valderen.remotemanager.RemoteManager;

import java.util.Collections;
import java.util.List;

public class TVSelectorDialog extends DialogPopa {

    private static final float RADIO_BTN_PADDING = 13f;

    private final Activity activity;
    private final Handler mainLooperHandler;
    private final RemoteManager manager;
    private List<String> remotesList;
    private RadioGroup rg;
    private RadioButton previousCheckedRB;
    private final TVDialogCallBack callBack;

    public interface TVDialogCallBack {
        void onTvSelected(String brandName);
    }

    public TVSelectorDialog(Activity activity, TVDialogCallBack callBack, RemoteManager manager) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tv_selector);

        this.activity = activity;
        this.callBack = callBack;
        this.manager = manager;

        mainLooperHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only builds the job; nothing runs until the caller starts the returned builder.
     */
    public AsyncJob.AsyncJobBuilder buildAndShowDialogAsync() {
        return new AsyncJob.AsyncJobBuilder<>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // Runs off the main thread, so the steps below must not touch the view
                        // tree directly; setRadioBtns hands each addView to the main looper for
                        // that reason.
                        setDialogSize();
                        setOkBtn();
                        setRadioBtns();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // previousCheckedRB is set only when the saved last TV matched an entry;
                        // otherwise nothing is pre-checked.
                        if(previousCheckedRB !=null)
                            previousCheckedRB.setChecked(true);

                        show();
                    }
                });
    }

    @Override
    public void show() {
        super.show(this);
    }

    private void setDialogSize() {
        // Takes 90% of screen width and 75% of height, e.g. 1080x1920 px gives 972x1440.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.75);
        if (getWindow() != null)
            getWindow().setLayout(width, height);
    }

    private void setOkBtn() {
        VarelaTextView okTV = findViewById(R.id.ok_tv);
        okTV.setOnClickListener(getOnOkClicker());

        // On API 17 and up the OK text is pinned to the bottom end corner; on older versions the
        // layout's own params stay.
        if (jellyBeanMr1AndUp()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            okTV.setLayoutParams(params);
        }
    }

    private View.OnClickListener getOnOkClicker() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chosenIdx;
                // With nothing checked the first entry is used, which prepareRemotesList fills
                // with the current manufacturer.
                if(rg.getCheckedRadioButtonId()==-1)
                    chosenIdx = 0;
                else
                    chosenIdx = rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));

                String selectedTV = remotesList.get(chosenIdx);
                callBack.onTvSelected(selectedTV);
                // The "no TV" entry is passed to the callback but gets no toast.
                if(!selectedTV.equals(activity.getString(R.string.no_tv_item)))
                    MyUtils.showToastMSG(activity, selectedTV);
                dismiss();
            }
        };
    }

    private void setRadioBtns() {
        remotesList = prepareRemotesList();
        rg = findViewById(R.id.radio_group);

        for (int i = 0; i < remotesList.size(); i++) {
            VarelaRadioBtn rb = makeRadioBtn(remotesList.get(i));

            // The first entry (current manufacturer) and the last ("no TV") are bold coral; the
            // sorted brands between them use the normal list color.
            if (i != 0 && i != remotesList.size()-1) {
                rb.setTextColor(ContextCompat.getColor(activity, R.color.tv_list_item));
                rb.setTypeface(null, Typeface.NORMAL);
            } else {
                rb.setTextColor(ContextCompat.getColor(activity, R.color.coral));
                rb.setTypeface(null, Typeface.BOLD);
            }

            // Each match overwrites the last, so if the saved name appears twice, e.g. the
            // manufacturer also in the sorted list, the later button is the one checked.
            if(SharedPrefs.getInstance().getLastTV()!=null){
                if (SharedPrefs.getInstance().getLastTV().equals(remotesList.get(i)))
                    previousCheckedRB = rb;
            }

            addView(rg, rb);
        }
    }

    private void addView(final RadioGroup rg, final RadioButton rb) {
        // Posted because this is called from the background job; the main looper adds the buttons
        // in posting order.
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                rg.addView(rb);
            }
        });
    }

    private VarelaRadioBtn makeRadioBtn(String txt) {
        VarelaRadioBtn rb = new VarelaRadioBtn(activity);
        rb.setText(txt);
        setLayout(rb);
        if (jellyBeanMr1AndUp())
            setLayoutDirection(rb);
        return rb;
    }

    private boolean jellyBeanMr1AndUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setLayoutDirection(VarelaRadioBtn rb) {
        // Forces left-to-right so the radio mark sits before the text even in right-to-left
        // locales.
        rb.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayout(VarelaRadioBtn rb) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts 13 dp to pixels rounded to nearest: at density 1.5, 19.5 + 0.5 gives 20 px of
        // top and bottom padding.
        int dpAsPixels = (int) (RADIO_BTN_PADDING * scale + 0.5f);
        rb.setPadding(0, dpAsPixels, 0, dpAsPixels);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rb.setLayoutParams(params);
    }

    private List<String> prepareRemotesList() {
        List<String> remotesList = manager.allTVs();
        // Sorts the list from the manager in place, then brackets it with the current manufacturer
        // at index 0 and the "no TV" text at the end; the coloring and default-choice rules depend
        // on these two positions.
        Collections.sort(remotesList);
        remotesList.add(0, ActualRemoteFrag.getCurrentManufacture());
        remotesList.add(activity.getResources().getString(R.string.no_tv_item));
        return remotesList;
    }

    @Override
    public void dismiss() {
        // State is cleared only while a window exists.
        if (getWindow() != null) {
            previousCheckedRB = null;
            rg.removeAllViews();
            rg = null;
            remotesList = null;
            super.dismiss(this);
        }
    }
}
