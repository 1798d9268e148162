// Stand-in for the Android InfraRed library's pattern converter (not served): carrier cycles to microseconds.
package com.obd.infrared.patterns;

/**
 * Holds a pattern in the unit it was written in, and turns it into microseconds.
 */
public class PatternConverter {
    private final PatternType type;
    private final int frequency;
    private final int[] pattern;

    public PatternConverter(PatternType type, int frequency, int[] pattern) {
        this.type = type;
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    public PatternType getType() {
        return type;
    }

    /**
     * A duration of n carrier cycles lasts n * 1 000 000 / frequency microseconds.
     */
    public int[] toMicroseconds() {
        int[] micros = new int[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            micros[i] = (int) (pattern[i] * 1000000L / frequency);
        }
        return micros;
    }
}
