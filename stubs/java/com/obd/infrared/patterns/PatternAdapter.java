// Stand-in for the Android InfraRed library's pattern adapter (not served): patterns in microseconds.
package com.obd.infrared.patterns;

import com.obd.infrared.log.LogToConsole;
import com.obd.infrared.transmit.TransmitInfo;
import com.obd.infrared.transmit.TransmitterType;

import java.util.Arrays;

/**
 * Turns a pattern into what the transmitter takes. ConsumerIrManager.transmit takes microseconds.
 */
public class PatternAdapter {
    private final LogToConsole log;
    private final TransmitterType transmitterType;

    public PatternAdapter(LogToConsole log, TransmitterType transmitterType) {
        this.log = log;
        this.transmitterType = transmitterType;
    }

    public TransmitInfo createTransmitInfo(PatternConverter converter) {
        int[] micros = converter.toMicroseconds();
        log.log(String.format("%s pattern for %s at %d Hz: %s", converter.getType(), transmitterType,
                converter.getFrequency(), Arrays.toString(micros)));
        return new TransmitInfo(converter.getFrequency(), micros);
    }
}
