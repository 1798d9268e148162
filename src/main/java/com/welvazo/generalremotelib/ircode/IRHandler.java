/*
 * Sends an IR code written as space-separated hex words, either through the headphone emitter via
 * WaveIR or through the device's own transmitter via the InfraRed library. The constructor detects
 * the built-in transmitter and sets the static emitterDefined flag, while the static externalIR
 * flag, set through switchToExternalIR, picks the path in sendIR. On the built-in path an
 * AsyncTask parses the string with hex2dec, converts the pattern for the detected transmitter type
 * and transmits it off the UI thread.
 */
package com.welvazo.generalremotelib.ircode;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.util.Log;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.obd.infrared.InfraRed;
import com.obd.infrared.log.LogToConsole;
import com.obd.infrared.patterns.PatternAdapter;
import com.obd.infrared.patterns.PatternConverter;
import com.obd.infrared.patterns.PatternType;
import com.obd.infrared.transmit.TransmitInfo;
import com.obd.infrared.transmit.TransmitterType;
import com.valderen.irwave.WaveIR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IRHandler {
    private Activity activity;
    private final InfraRed infraRed;
    private final LogToConsole log;
    /**
     * Index of the pattern that transmit sends next.
     */
    private int currentPattern = 0;
    private final TransmitterType transmitterType;

    private static final long RELEASE_EXTERNAL_IR_CLICK_MILLIS = 100;
    /**
     * Static, so one switch applies to every IRHandler.
     */
    private static boolean externalIR; // whether to emit IR from headphones or normal IR

    /**
     * Static and rewritten by every constructor call, so it reflects the handler created most
     * recently.
     */
    public static boolean emitterDefined;

    public IRHandler(Activity activity){
        this.activity = activity;
        log = new LogToConsole(IRHandler.class.getSimpleName());

        infraRed = new InfraRed(activity, log);
        transmitterType = infraRed.detect();
        infraRed.createTransmitter(transmitterType);

        // The detected type counts as no emitter when its enum name equals
        // Finals.UNDEFINED_DO_NOT_CHANGE_VALUE.
        if(transmitterType.name().equals(Finals.UNDEFINED_DO_NOT_CHANGE_VALUE)) {
            Log.d("IRHandler", "emitter defined: false");
            emitterDefined = false;
        }
        else {
            Log.d("IRHandler", "emitter defined: true");
            emitterDefined = true;
        }
    }


    public void sendIR(String hexKey, boolean sensorPluggedIn){
        // A null key is ignored. In external mode with no sensor plugged in, a toast is shown and
        // nothing is sent; there is no fallback to the built-in emitter.
        if(hexKey != null) {
            if(externalIR && sensorPluggedIn)
                sendExternalIR(hexKey);
            else if(externalIR)
                MyUtils.showToastMSG(activity, activity.getResources().getString(R.string.no_external_ir_detected_msg));
            else
                sendInternalIR(hexKey);
        }
    }

    private void sendExternalIR(String hexKey) {
        WaveIR.pressKey(activity, WaveIR.buildKey(hexKey));
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WaveIR.releaseKey();
            }
        }, RELEASE_EXTERNAL_IR_CLICK_MILLIS);
    }

    private void sendInternalIR(String hex){
        AsyncTaskRunner myTask = new AsyncTaskRunner(hex);
        myTask.execute();
    }


    private class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {
        private final String hex;

        AsyncTaskRunner(String hex){
            this.hex = hex;
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected Void doInBackground(Void... voids) {
            transmit(hex);
            return null;
        }
    }

    private void transmit(String hex) {
        final List<PatternConverter> rawPatterns = new ArrayList<>();
        Pair<Integer, int[]> pair = hex2dec(hex);
        rawPatterns.add(new PatternConverter(PatternType.Cycles, pair.first, pair.second));

        PatternAdapter patternAdapter = new PatternAdapter(log, transmitterType);
        TransmitInfo[] transmitInfoArray = new TransmitInfo[rawPatterns.size()];
        for (int i=0; i<transmitInfoArray.length; i++) {
            transmitInfoArray[i] = patternAdapter.createTransmitInfo(rawPatterns.get(i));

        }

        infraRed.start();

        // Worked through: with the single pattern built above, index 0 is used, currentPattern
        // becomes 1, and 1 >= 1 resets it to 0.
        TransmitInfo transmitInfo = transmitInfoArray[currentPattern++];
        if(currentPattern >= transmitInfoArray.length) currentPattern = 0;
        infraRed.transmit(transmitInfo);
    }

    public void sendInternalIROldWay(String hex){
    }

    // parses a space separated hex code into its carrier frequency and pulse cycles
    private static Pair<Integer, int[]> hex2dec(String hex) {
        // Splits on single spaces, so a double space yields an empty word and parseInt throws. The
        // first word is dropped, the second is the hex frequency value, the third and fourth are
        // dropped, and every remaining word becomes a cycle count.
        List<String> list = new ArrayList<>(Arrays.asList(hex.split(" ")));
        list.remove(0);

        int frequency = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);

        for(int i = 0; i < list.size() ; i++){
            list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
        }

        // Example: for "0000 006D 0000 0002 0157 00AB", 006D is 109, 109 * 0.241246 is 26.2958,
        // and 1000000 / 26.2958 truncates to 38028; the cycles are 0157 = 343 and 00AB = 171. A
        // value of 0 divides by 0.0, giving Infinity, which the cast turns into Integer.MAX_VALUE.
        frequency = (int) (1000000 / (frequency * 0.241246));

        int[] intArray = new int[list.size()];
        for (int i = 0 ; i<intArray.length; i++){
            intArray[i] = Integer.parseInt(list.get(i));
        }

        return new Pair<>(frequency, intArray);
    }

    public boolean isEmitterDefined(){
        return emitterDefined;
    }

    public static void switchToExternalIR(boolean externalIRToggled) {
        externalIR = externalIRToggled; // set external IR status to what user requested
    }
}
