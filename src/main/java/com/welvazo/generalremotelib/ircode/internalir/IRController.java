/*
 * Sends infrared codes through one of three back ends, picked once by init from the constructor:
 * the IRBlaster SDK when Build.MANUFACTURER is LGE, ConsumerIrManager on API 19 and up, and
 * otherwise a write_irsend method found by reflection on the "irda" service. irSend turns the raw
 * code string into an IrCode and dispatches on the same lgeDevice flag and cached buildNum, so
 * only the back end that init prepared is used. The IRBlaster path also shares LGEBeamLive with
 * the stopLge runnable to keep one pattern on air at a time.
 */
package com.welvazo.generalremotelib.ircode.internalir;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Handler;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IRController {

    private boolean lgeDevice;
    private Context context;
    private ConsumerIrManager irManager;
    private Handler lgeHandler;
    private Object irdaService;
    private Method irWrite;
    private boolean isAlt;
    private IRBlaster lgeIrSensor;
    private boolean LGEBeamLive;
    private int buildNum;


    public IRController(Context context) {
        this.context = context;
        context.getResources();
        buildNum = Build.VERSION.SDK_INT;
        init();
    }


    /**
     * The manufacturer test comes first, so such a device uses the SDK even on KitKat or later,
     * and lgeDevice is set true whether or not the SDK was found.
     */
    public void init() {
        if (Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
            // Created on the calling thread, which must have a Looper; stopLge is posted here.
            lgeHandler = new Handler();
            lgDeviceInit();
            lgeDevice = true;
        } else if (buildNum >= Build.VERSION_CODES.KITKAT) {
            irInit4KitKat();
        } else{
            irInit4JellyBean();
        }
    }

    public void irSend(final String rawCode) {
        // The Thread is never started; it is only posted as a Runnable, so run executes on this
        // Handler's looper thread, the thread that called irSend, on a later loop pass.
        final Handler clickHandler = new Handler();
        final Thread clickThread = new Thread(new Runnable() {
            @Override
            public void run() {

                final IrCode ir = new IrCode(rawCode);

                if (lgeDevice) {
                    irSendLge(ir);
                } else {
                    if (buildNum >= Build.VERSION_CODES.KITKAT) {
                        irSend4Kitkat(ir);
                    } else {
                        irSend4JellyBean(ir);
                    }
                }
            }
        });
        clickHandler.postDelayed(clickThread, 0);
    }


    private void irSendLge(IrCode ir) {
        // While a pattern is live, further sends are dropped, not queued; the flag clears when
        // stopLge runs 50 ms later.
        if (lgeIrSensor != null && ir != null && !LGEBeamLive) {
            LGEBeamLive = true;
            lgeIrSensor.sendIRPattern(ir.getFreq(), ir.decIntArray());
            lgeHandler.postDelayed(stopLge, 50);
        }
    }

    Runnable stopLge = new Runnable() {
        @Override
        public void run() {
            stopLgIr();
            LGEBeamLive = false;
        }
    };

    private void stopLgIr() {
        if (lgeIrSensor != null) {
            lgeIrSensor.stopIR();
        }
    }

    private void irSend4Kitkat(IrCode ir) {
        try {
            irManager.transmit(ir.getFreq(), ir.decIntArray());
        } catch (UnsupportedOperationException e) { //TODO is the try correct? is this down here necessary?
        }

    }

    public void irInit4KitKat() {
        irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (irManager == null) {
        }
    }

    public void irInit4JellyBean() {
        // This looks up a write_irsend(String) method on the "irda" service by reflection. If the
        // service or the method is missing, irWrite stays null.
        irdaService = context.getSystemService("irda");
        if (irdaService == null) return;
        Class irClass = irdaService.getClass();
        Class[] params = new Class[1];
        params[0] = String.class;

        try {
            irWrite = irClass.getMethod("write_irsend", params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void irSend4JellyBean(IrCode ir) {
        // Without the irda write method there is nothing to send with.
        if (irWrite == null) return;
        try {
            // Passes the comma-separated decimal string with the frequency first, not an int
            // array.
            irWrite.invoke(irdaService, ir.getRawDecWithFreq());
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void lgDeviceInit() {
        // Left null when the SDK isn't supported, which makes irSendLge and stopLgIr do nothing.
        lgeIrSensor = null;
        if (IRBlaster.isSdkSupported(context)) {
            lgeIrSensor = IRBlaster.getIRBlaster(context, mIrBlasterReadyCallback);
        }
    }

    IRBlasterCallback mIrBlasterReadyCallback = new IRBlasterCallback() {

        @Override
        public void IRBlasterReady() {

        }

        @Override
        public void learnIRCompleted(int deviceId) {

        }

        @Override
        public void newDeviceId(int deviceId) {

        }

        @Override
        public void failure(int errorId) {

        }
    };
    //  ------------------------------- INTERFACES ---------------------------------------

    public interface IrHandlerCallback {
        public void onIrNotSupported();
    }

}
