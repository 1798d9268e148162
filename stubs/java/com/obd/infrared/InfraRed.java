// Stand-in for the Android InfraRed library (not served): finds the platform IR emitter and transmits through it.
package com.obd.infrared;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.obd.infrared.log.LogToConsole;
import com.obd.infrared.transmit.TransmitInfo;
import com.obd.infrared.transmit.TransmitterType;

/**
 * Finds the phone's IR emitter and sends patterns through it.
 */
public class InfraRed {
    private final Activity activity;
    private final LogToConsole log;
    private ConsumerIrManager irManager;
    private boolean started;

    public InfraRed(Activity activity, LogToConsole log) {
        this.activity = activity;
        this.log = log;
    }

    public TransmitterType detect() {
        ConsumerIrManager manager = getIrManager();
        if (manager != null && manager.hasIrEmitter()) {
            log.log("found the built-in emitter");
            return TransmitterType.Actual;
        }
        log.log("no emitter found");
        return TransmitterType.Undefined;
    }

    /**
     * An Undefined type leaves no transmitter, so later transmits send nothing.
     */
    public void createTransmitter(TransmitterType type) {
        irManager = (type == TransmitterType.Actual) ? getIrManager() : null;
        started = false;
    }

    public void start() {
        started = irManager != null;
    }

    public void transmit(TransmitInfo transmitInfo) {
        if (!started) {
            log.error("transmit without a started transmitter");
            return;
        }
        irManager.transmit(transmitInfo.frequency, transmitInfo.pattern);
    }

    private ConsumerIrManager getIrManager() {
        return (ConsumerIrManager) activity.getSystemService(Context.CONSUMER_IR_SERVICE);
    }
}
