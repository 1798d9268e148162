// Stand-in for the Android InfraRed library's transmitter types (not served).
package com.obd.infrared.transmit;

public enum TransmitterType {
    /** The platform emitter behind ConsumerIrManager. */
    Actual,
    /** No emitter was found. */
    Undefined
}
