/*
 * Runs the animations for the three texts in the remote-not-working dialog. All three shrink
 * together, and when the info text's shrink ends they grow back with second-round wording. Four
 * AnimationMaker instances are built from two anim resources. The info text gets its own shrink
 * and grow copies, so only it carries the listeners that trigger the regrow and the text swap. The
 * dialog must have bound its TextViews before minimizeAll runs, because every step reads them
 * through the dialog's getters.
 */
package com.welvazo.generalremotelib.remotenotwork;

import android.app.Activity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.anims.AnimationMaker;
import com.welvazo.generalremotelib.tools.anims.AnimationMakerCallback;

class RemoteNotWorkAnimationMaster {

    private RemoteNotWorkDialog remoteNotWorkDialog;
    private Activity activity;
    private AnimationMaker scaleUpAnimation;
    private AnimationMaker scaleDownAnimation;
    private AnimationMaker scaleUpListenerAnimation;
    private AnimationMaker scaleDownListenerAnimation;

    /**
     * The instances have to exist before setAnimations configures them, which is why these two
     * calls run in this order.
     */
    RemoteNotWorkAnimationMaster(Activity activity, RemoteNotWorkDialog remoteNotWorkDialog){
        setInstances(activity,remoteNotWorkDialog);
        setAnimations();
    }

    /**************************************************************************
     *                          Anim Set Methods
     **************************************************************************/

    private void setAnimations() {
        // Scale up
        scaleUpAnimation.setDuration(500);
        // The work and no-work texts share this one instance when they grow back, so both use the
        // same timing.
        scaleUpAnimation.setDelay(500);

        // scale down
        scaleDownAnimation.setDuration(500);
        // scale down for the listener
        scaleDownListenerAnimation.setDuration(500);
        // Only the info text's shrink carries a listener. That way the regrow is started once per
        // minimizeAll, not once for each of the three views.
        scaleDownListenerAnimation.setListener(getOnScaleDownListener());
        // scale up for listener
        scaleUpListenerAnimation.setListener(getOnScaleUpListener());
    }

    private void setInstances(Activity activity,RemoteNotWorkDialog remoteNotWorkDialog){
        this.activity = activity;
        this.remoteNotWorkDialog = remoteNotWorkDialog;
        // The listener copies load the same resources as the plain ones. Keeping them as separate
        // objects keeps the callbacks off the animation that the other two texts share.
        scaleUpAnimation = new AnimationMaker(this.activity, R.anim.scale_up_arrows);
        scaleDownAnimation = new AnimationMaker(this.activity,R.anim.scale_down);
        scaleDownListenerAnimation = new AnimationMaker(this.activity,R.anim.scale_down);
        scaleUpListenerAnimation = new AnimationMaker(this.activity,R.anim.scale_up_arrows);
    }

    /**************************************************************************
     *                          Public API Methods
     **************************************************************************/
    void minimizeAll() {
        // Work and no-work share the plain shrink. Info uses the listener copy, whose end starts
        // the regrow.
        remoteNotWorkDialog.getWorkTV().startAnimation(scaleDownAnimation.getAnimation());
        remoteNotWorkDialog.getNoWorkTV().startAnimation(scaleDownAnimation.getAnimation());
        remoteNotWorkDialog.getInfoTV().startAnimation(scaleDownListenerAnimation.getAnimation());
    }

    /**************************************************************************
     *                          Scale Listeners
     **************************************************************************/
    private AnimationMakerCallback getOnScaleDownListener(){
        return new AnimationMakerCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // Runs when the info text's shrink ends. Info grows with the listener copy, whose
                // start callback changes the wording.
                remoteNotWorkDialog.getNoWorkTV().startAnimation(scaleUpAnimation.getAnimation());
                remoteNotWorkDialog.getInfoTV().startAnimation(scaleUpListenerAnimation.getAnimation());
                remoteNotWorkDialog.getWorkTV().startAnimation(scaleUpAnimation.getAnimation());
            }
        };
    }
    private AnimationMakerCallback getOnScaleUpListener(){
        return new AnimationMakerCallback() {
            @Override
            public void onAnimationStart() {
                // Swapping the text when the regrow starts means the new wording shows while the
                // views grow back. The new info text no longer equals phone_not_work_ask, which is
                // how the dialog's no-work handler knows the second round has begun.
                remoteNotWorkDialog.getInfoTV().setText(activity.getString(R.string.phone_not_work_ask_again));
                remoteNotWorkDialog.getNoWorkTV().setText(activity.getString(R.string.phone_not_work_still_no_go));
                remoteNotWorkDialog.getWorkTV().setText(activity.getString(R.string.phone_not_work_go));
            }

            @Override
            public void onAnimationEnd() {
            }
        };
    }

}
