/*
 * Wraps a single Animation loaded from a resource, with setters that tune it and a method that
 * starts it on a view. setListener attaches an adapter that forwards start and end events to an
 * optional callback.
 */
package com.welvazo.generalremotelib.tools.anims;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationMaker {
    private Animation animation;
    private AnimationMakerCallback animationMakerCallback;

    public AnimationMaker(Activity activity, int animResourceId) {
        animation = AnimationUtils.loadAnimation(activity, animResourceId);
    }

    public void setListener(AnimationMakerCallback animationMakerCallback) {
        this.animationMakerCallback = animationMakerCallback;
        // A fresh adapter is attached on each call, and it reads the callback field only when
        // events fire, so a later setListener redirects them.
        animation.setAnimationListener(getAnimationListener());
    }

    /**
     * Each view receives the same Animation object, so settings changed afterwards affect every
     * view it runs on.
     */
    public void runAnimation(View view) {
        view.startAnimation(animation);
    }

    public void setIndefinitely() {
        animation.setRepeatCount(Animation.INFINITE);
    }

    public void setDuration(int durationMillis) {
        animation.setDuration(durationMillis);
    }

    public Animation.AnimationListener getAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationMakerCallback != null) {
                    animationMakerCallback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationMakerCallback != null) {
                    animationMakerCallback.onAnimationEnd();
                }
            }

            // Repeat events are not forwarded to the callback.
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setDelay(long startOffset) {
        animation.setStartOffset(startOffset);
    }

    public void setFillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
    }
}
