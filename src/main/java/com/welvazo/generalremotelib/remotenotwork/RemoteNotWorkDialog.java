/*
 * Shows a dialog that asks whether the phone works as a remote. Its works button closes it, and
 * its no-work button has two rounds. While the info text still reads phone_not_work_ask, a no-work
 * tap hands off to RemoteNotWorkAnimationMaster to shrink and reword the texts; any later tap
 * opens NoIrActivity and closes the dialog. buildAndShowDialogAsync returns an AsyncJob builder
 * that callers must create and start. Its background step creates the animation helper and binds
 * the views, and its finish step shows the dialog. The package-private getters let the helper
 * reach the bound views.
 */
package com.welvazo.generalremotelib.remotenotwork;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.ircode.IRHandler;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.banks.Finals;

public class RemoteNotWorkDialog extends DialogPopa{

    private Activity activity;
    private TextView workTV;
    private TextView noWorkTV;
    private TextView infoTV;
    private RemoteNotWorkAnimationMaster animationMaster;


    public RemoteNotWorkDialog(Activity activity) {
        super(activity , R.style.FullHeightDialog);
        setContentView(R.layout.dialog_remote_not_work);
        this.activity = activity;
    }

    public AsyncJob.AsyncJobBuilder buildAndShowDialogAsync(){
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // The helper only stores this dialog here and reads the views later
                        // through getters, so it can be created before setViews binds them.
                        animationMaster = new RemoteNotWorkAnimationMaster(activity, RemoteNotWorkDialog.this);
                        setViews();
                        setOnClicks();
                        return true;
                    }
                }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        show();
                    }
                });
    }

    @Override
    public void show() {
        super.show(this);
    }

    private void setViews(){
        workTV = (TextView)findViewById(R.id.work_tv);
        noWorkTV = (TextView)findViewById(R.id.no_work_tv);
        infoTV = (TextView)findViewById(R.id.info_tv);
    }

    private void setOnClicks(){
        workTV.setOnClickListener(getOnWorksClicker());
        noWorkTV.setOnClickListener(getOnNoWorksClicker());
    }


    @Override
    public void dismiss() {
        // Clears and delegates only while the dialog has a window. After that the getters return
        // null.
        if(getWindow() != null) {
            clearViews();
            dismiss(this);
        }
    }

    private void clearViews(){
        workTV = null;
        noWorkTV = null;
        infoTV = null;
    }

    TextView getWorkTV() {
        return workTV;
    }

    TextView getNoWorkTV() {
        return noWorkTV;
    }

    TextView getInfoTV() {
        return infoTV;
    }


    /**************************************************************************
     *                          OnClicks
     **************************************************************************/
    private View.OnClickListener getOnWorksClicker(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private View.OnClickListener getOnNoWorksClicker(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the info text equals phone_not_work_ask, the tap shrinks the texts;
                // the helper's scale-up listener then sets phone_not_work_ask_again, so the next
                // tap takes the else branch.
                if(infoTV.getText().equals(activity.getString(R.string.phone_not_work_ask))){
                    animationMaster.minimizeAll();
                }
                else{   // Start No Ir Activity
                    Intent i = new Intent(activity, NoIrActivity.class);
                    // Passes the value of IRHandler.emitterDefined at the time of the tap, under
                    // Finals.NO_IR_ACTIVITY_EMITTER_TYPE_KEY.
                    i.putExtra(Finals.NO_IR_ACTIVITY_EMITTER_TYPE_KEY, IRHandler.emitterDefined);
                    activity.startActivity(i);
                    dismiss();
                }
            }
        };
    }

}
