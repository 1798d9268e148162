/*
 * Locks the activity to portrait or reverse portrait by watching the device's sensor angle through
 * an OrientationEventListener. Readings within 45 degrees of 0 request portrait. Readings within
 * 45 degrees of 180 request reverse portrait, but only while activated. The callback fires only
 * when the state actually changes, and sensor readings arrive only between onResume and onPause.
 */
package com.welvazo.generalremotelib.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class ScreenOrientationController {
    private static final int PORTRAIT = 0;
    private static final int REVERSE_PORTRAIT = 180;
    private static final int OFFSET = 45;
    private static final int UNKNOWN = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * With OFFSET 45 the portrait band runs from 315 to 45, wrapping through 0, and the reverse
     * portrait band runs from 135 to 225.
     */
    private static final int PORTRAIT_START = PORTRAIT + (360 - OFFSET);
    private static final int PORTRAIT_END = PORTRAIT + OFFSET;
    private static final int REVERSE_PORTRAIT_START = REVERSE_PORTRAIT - OFFSET;
    private static final int REVERSE_PORTRAIT_END = REVERSE_PORTRAIT + OFFSET;
    private final Activity activity;
    private OrientationEventListener mOrientationListener;
    /**
     * Starts null, so the first in-band reading always requests an orientation.
     */
    private CurrentOrientation mCurrentOrientation;
    private OrientationChangeListener mListener;
    boolean activated = true;

    private enum CurrentOrientation {
        PORTRAIT,
        REVERSE_PORTRAIT
    }

    public ScreenOrientationController(Activity activity) {
        this.activity = activity;
        mOrientationListener = new OrientationEventListener(activity) {

            @Override
            public void onOrientationChanged(int degrees) {
                orientationChanged(degrees);
            }
        };
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        mListener = listener;
    }

    public void setActivated(boolean flag) {
        activated = flag;
        // Feeding 0 forces portrait, and while deactivated the reverse band is ignored, so the
        // screen stays portrait.
        if (!flag) {
            orientationChanged(PORTRAIT);
        }
    }

    private void orientationChanged(int iOrientation) {
        if (iOrientation == UNKNOWN)
            return;

        // The test covers both sides of the wrap: 350 passes the first check and 20 the second.
        // Readings such as 90 or 270 fall in neither band and leave the orientation unchanged.
        if (iOrientation >= PORTRAIT_START || iOrientation <= PORTRAIT_END) {
            if (mCurrentOrientation != CurrentOrientation.PORTRAIT) {
                mCurrentOrientation = CurrentOrientation.PORTRAIT;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (mListener != null) {
                    mListener.onPortrait();
                }
            }
        } else if (iOrientation >= REVERSE_PORTRAIT_START && iOrientation <= REVERSE_PORTRAIT_END) {
            if (activated && mCurrentOrientation != CurrentOrientation.REVERSE_PORTRAIT) {
                mCurrentOrientation = CurrentOrientation.REVERSE_PORTRAIT;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                if (mListener != null) {
                    mListener.onReversePortrait();
                }
            }
        }
    }

    public void onResume() {
        mOrientationListener.enable();
    }

    public void onPause() {
        mOrientationListener.disable();
    }

    interface OrientationChangeListener {
        void onPortrait();

        void onReversePortrait();
    }
}
