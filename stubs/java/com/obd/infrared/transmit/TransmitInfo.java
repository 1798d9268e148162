// Stand-in for the Android InfraRed library's transmit info (not served).
package com.obd.infrared.transmit;

/**
 * One IR burst as the transmitter takes it: the carrier frequency in hertz and the on/off
 * durations in microseconds.
 */
public class TransmitInfo {
    public final int frequency;
    public final int[] pattern;

    public TransmitInfo(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
