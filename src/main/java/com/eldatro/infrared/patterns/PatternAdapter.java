package com.eldatro.infrared.patterns;

import com.eldatro.infrared.log.LogToConsole;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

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
