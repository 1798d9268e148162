package com.eldatro.infrared.transmit;

public enum TransmitterType {
    /** The platform emitter behind ConsumerIrManager. */
    Actual,
    /** No emitter was found. */
    Undefined
}
