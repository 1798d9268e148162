/*
 * Keeps the headphone plug state reported through HeadphoneReceiver and uses it to decide whether
 * a request to turn on external IR is granted. The receiver and its HEADSET_PLUG filter are only
 * handed out here, and registering them elsewhere is what makes headphonePluggedIn get called.
 * Granting the request or turning it off updates the stored preference, IRHandler's static flag
 * and the screen orientation controller together.
 */
package com.welvazo.generalremotelib.ircode;

import android.content.IntentFilter;

import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.tools.HeadphoneReceiver;

public class IRModeSwitchHandler implements HeadphoneReceiver.HeadphoneCallback {
    /**
     * False until headphonePluggedIn first reports otherwise.
     */
    private boolean headphonesPlugged;
    private final IntentFilter headphonesFilter  = new IntentFilter("android.intent.action.HEADSET_PLUG");
    private final HeadphoneReceiver headphonesReceiver = new HeadphoneReceiver(this);
    private final MainActivityController mainActivityController;

    public IRModeSwitchHandler(MainActivityController mainActivityController){
        this.mainActivityController = mainActivityController;
    }

    @Override
    public void headphonePluggedIn(boolean plugged) {
        System.out.println("plugged!: " + plugged);
        headphonesPlugged = plugged;
    }

    public void externalIrToggled(boolean toggleExternalIR){
        System.out.print("toggle clicked: " + toggleExternalIR);
        if(toggleExternalIR) {
            if(headphonesPlugged) {
                mainActivityController.getSharedPrefs().externalIRToggled(true);

                IRHandler.switchToExternalIR(true);
                mainActivityController.getScreenOrientationController().setActivated(true);
            }
            else {
                // Refused: shows the no-sensor overlay, flips the drawer switch back off and
                // stores false; IRHandler's flag is not touched on this path.
                mainActivityController.getOverlayHandler().noExternalSensorDetected(true);
                mainActivityController.getDrawerManager().toggleExternalIRSwitch(false);
                mainActivityController.getSharedPrefs().externalIRToggled(false);
                mainActivityController.getScreenOrientationController().setActivated(false);
            }
        }
        else {
            IRHandler.switchToExternalIR(false);
            mainActivityController.getSharedPrefs().externalIRToggled(false);
            mainActivityController.getScreenOrientationController().setActivated(false);
        }
    }

    public boolean getHeadphonesPlugged() {
        return headphonesPlugged;
    }

    public HeadphoneReceiver getHeadphonesReceiver() {
        return headphonesReceiver;
    }

    public IntentFilter getHeadphonesFilter() {
        return headphonesFilter;
    }
}
