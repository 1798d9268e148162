/*
 * Notified when an animation starts and again when it ends.
 */
package com.welvazo.generalremotelib.tools.anims;

public interface AnimationMakerCallback {
    void onAnimationStart();

    void onAnimationEnd();
}
