package com.eldatro.infrared.patterns;

public enum PatternType {
    /** Each on/off duration counts carrier cycles. */
    Cycles
}
