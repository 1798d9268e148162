// Stand-in for the Android InfraRed library's pattern types (not served).
package com.obd.infrared.patterns;

public enum PatternType {
    /** Each on/off duration counts carrier cycles. */
    Cycles
}
