/*
 * Runs the reveal animation of the menu icon. setHamAnim must be called first: it keeps the icon
 * only through a weak reference, so the handler never keeps the view alive, and it loads the
 * expand animation. runScaleUp then queues that animation on the icon's own message queue, and the
 * expand listener makes the icon visible as the animation starts.
 */
package com.welvazo.generalremotelib.frags.actualremote;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvazo.generalremotelib.R;

import java.lang.ref.WeakReference;

class HamAnimHandler {
    private Animation expandInPhaseOne;
    /**
     * get() can return null once the view has been garbage collected.
     */
    private WeakReference<ImageView> wrHamIV;

    /**
     * Sets the icon visible at the start, so it appears only as the expand begins.
     */
    private Animation.AnimationListener hamExpandPhaseOneListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            wrHamIV.get().setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation hamScaleDown;
    private Animation hamScaleUp;

    void setHamAnim(Activity activity, ImageView hamIV) {
        wrHamIV = new WeakReference<ImageView>(hamIV);
        expandInPhaseOne = AnimationUtils.loadAnimation(activity, R.anim.ham_expand_in_phase_one);
    }

    private Animation.AnimationListener getHamScaleDownListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener getHamScaleUpListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (wrHamIV.get() != null) {
                    wrHamIV.get().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    void runScaleUp() {
        // Posting runs the start after work already queued for the view, such as a pending layout
        // pass.
        wrHamIV.get().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the view can be collected between posting and running.
                if (wrHamIV.get() != null) {
                    expandInPhaseOne.setAnimationListener(hamExpandPhaseOneListener);
                    wrHamIV.get().startAnimation(expandInPhaseOne);
                }

            }
        });
    }

    void runScaleDown() {
    }
}
