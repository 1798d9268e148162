/*
 * Produces a square-wave clock as stereo 16-bit PCM whose second channel carries each Tick's
 * inverse, so the two channels swing in opposite directions. The sample rate is halved up front so
 * the phase accumulator wraps once per half cycle, and each wrap toggles the state.
 */
package com.valderen.irwave.clock;

import java.util.ArrayList;
import java.util.List;

public class StereoWaveClockGenerator implements ClockGenerator {
    private final int MAX_LEVEL = 32768;
    private final int max_level;
    private final int sampleRate;
    private final int clockRate;
    private int phase = 0;

    public StereoWaveClockGenerator(int sampleRate, int clockRate, double gain) {
        // Halved so each wrap marks a half cycle. At 44100 and a clock rate of 1000, a half cycle
        // spans about 22 samples and a full cycle about 44.
        this.sampleRate = sampleRate / 2;
        this.clockRate = clockRate;
        max_level = (int) ((Math.min(Math.max(gain, 0.0), 1.0)) * MAX_LEVEL);
    }

    @Override
    public byte[] nextPhase(int clockTicks, PhaseType type) {
        List<Tick> clockBits = new ArrayList<>();
        boolean state = type.initialState;
        while (clockTicks > 0) {
            clockBits.add(type.tick(state));
            phase += clockRate;
            if (phase >= sampleRate) {
                phase -= sampleRate;
                // Flips the state at every half-cycle boundary.
                state = !state ? true : false;
                // A tick is spent only when the state comes back to initialState, which takes two
                // toggles. Each requested tick therefore yields two half cycles.
                if (state == type.initialState) {
                    clockTicks--;
                }
            }
        }
        return clockToOutput(clockBits);
    }

    private byte[] clockToOutput(List<Tick> clock) {
        final byte[] output = new byte[clock.size() * 4];
        int index = 0;
        for (Tick tick : clock) {
            writeSample(output, index, (int) (tick.value() * max_level));
            writeSample(output, index + 2, (int) (tick.inverse() * max_level));
            index += 4;
        }
        return output;
    }

    private void writeSample(byte[] buffer, int index, int sample) {
        // Clamps to the signed 16-bit range, masks to 16 bits, and writes the low byte before the
        // high byte.
        int i = Math.max(Math.min(sample, Short.MAX_VALUE), Short.MIN_VALUE) & 0xffff;
        buffer[index] = (byte) (i & 0xff);
        buffer[index + 1] = (byte) (i >> 8);
    }
}
