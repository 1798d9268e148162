/*
 * Turns a remote button press into an infrared send and picks which hex code to send. remoteButton
 * stores the pressed button and onEnterActualRemote stores the remote's configuration; both must
 * be set before onActualRemoteClickOccurred, which reads them. After sending, it reports the click
 * to the ad handler, shows the IR snackbar and may vibrate.
 */
package com.welvazo.generalremotelib.frags.actualremote.click;

import android.content.Context;
import android.os.Vibrator;

import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.valderen.remotemanager.configuration.RemoteConfiguration;
import com.valderen.remotemanager.ui.RemoteInteractiveController;

import java.util.Arrays;

public class OnRemoteClickFactory {
    private MainActivityController controller;
    private Vibrator vibrator;
    private boolean volSetOnce;
    /**
     * Name of the alt button now in effect, or null when no alt layout is on.
     */
    private String specialAltSuffix;
    private RemoteConfiguration remoteConfiguration;
    private RemoteInteractiveController.Button lastClickedRemoteBtn;

    public OnRemoteClickFactory(MainActivityController controller) {
        this.controller = controller;
        vibrator = (Vibrator) this.controller.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Read once here; setVolSetOnceTrue changes only this in-memory flag.
        volSetOnce = SharedPrefs.getInstance().getVolumeSetOnce();
    }

    public void setVolSetOnceTrue() {
        volSetOnce = true;
    }

    public void remoteButton(boolean complex, RemoteInteractiveController.Button button) {
        // Only complex presses replace the stored button; otherwise the previous one stays.
        if (complex) {
            lastClickedRemoteBtn = button;
        }
    }

    public void onActualRemoteClickOccurred() {
        String clickedHex = lastClickedRemoteBtn.hexKey;

        if (Arrays.asList(Finals.TV_BTNS).contains(lastClickedRemoteBtn.name)) {

            // Until volume has been set once, any TV button opens the volume dialog and nothing is
            // sent.
            if (!volSetOnce) {
                controller.getDrawerManager().showVolumeDialog();
                return;
            }

            // Cable codes replace the TV volume and mute codes only when the saved last TV equals
            // the current manufacturer and the configuration has a non-empty cable volume up code;
            // otherwise the button's own hex stays.
            if (SharedPrefs.getInstance().getLastTV() == null || !SharedPrefs.getInstance().getLastTV().equals(ActualRemoteFrag.currentManufacture) || !cableVolUpExists()) {

            } else {
                if (lastClickedRemoteBtn.name.equals((Finals.TV_VOLUME_UP))) {
                    clickedHex = initVolClick(Finals.CABLE_VOLUME_UP);
                } else if (lastClickedRemoteBtn.name.equals(Finals.TV_VOLUME_DOWN)) {
                    clickedHex = initVolClick(Finals.CABLE_VOLUME_DOWN);
                } else if (cableMuteExists() && lastClickedRemoteBtn.name.equals(Finals.TV_MUTE)) {
                    clickedHex = initVolClick(Finals.CABLE_MUTE);
                }
            }

        } else {
            // Pressing an alt button turns its layout on; pressing the same one again turns it
            // off, and pressing a different one switches to it.
            if (lastClickedRemoteBtn.name.startsWith(Finals.SPECIAL_ALT_SUFFIX)) {
                //alt got clicked
                if (lastClickedRemoteBtn.name.equals(specialAltSuffix)) {
                    //same alt clicked
                    specialAltSuffix = null;

                } else {
                    specialAltSuffix = lastClickedRemoteBtn.name;
                }
            }
        }

        if (specialAltSuffix != null) {
            // Falls back to the button's own hex rather than clickedHex, so while an alt layout is
            // on, a cable code chosen above is not sent.
            clickedHex = getCorrectCodeLayoutHex(lastClickedRemoteBtn.name, lastClickedRemoteBtn.hexKey);
        }
        controller.getIrHandler().sendIR(clickedHex, controller.getIrModeSwitchHandler().getHeadphonesPlugged());

        if (controller.getAdHandler() != null) {
            controller.getAdHandler().onRemoteBtnClick();
        }
        controller.getOverlayHandler().toggleIRWorksSnackbar(true);
        if (SharedPrefs.getInstance().getVibrateMode()) {
            vibrator.vibrate(Finals.VIBRATE_MILLIS);
        }
    }

    private String getCorrectCodeLayoutHex(String lastClickedName, String clickedHex) {
        if (specialAltSuffix != null) {
            // Looks the code up under the button name followed by the alt name. For example, an
            // alt button that has just been turned on looks up its own name twice and keeps its
            // own hex if nothing is found there.
            String altHex = remoteConfiguration.hexForButton(lastClickedName + specialAltSuffix);
            if (altHex != null) {
                clickedHex = altHex;
            }
        }
        return clickedHex;
    }

    private boolean cableVolUpExists() {
        return remoteConfiguration.hexForButton(Finals.CABLE_VOLUME_UP) != null && !remoteConfiguration.hexForButton(Finals.CABLE_VOLUME_UP).equals("");
    }

    private boolean cableMuteExists() {
        return remoteConfiguration.hexForButton(Finals.CABLE_MUTE) != null && !remoteConfiguration.hexForButton(Finals.CABLE_MUTE).equals("");
    }

    private String initVolClick(String btnName) {
        return remoteConfiguration.hexForButton(btnName);
    }

    public void onEnterActualRemote(RemoteConfiguration remote) {
        this.remoteConfiguration = remote;
    }
}
