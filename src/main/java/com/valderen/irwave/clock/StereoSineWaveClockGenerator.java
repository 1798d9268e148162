/*
 * Produces a sine-shaped clock as stereo 16-bit PCM, with the second channel the negative of the
 * first. A phase accumulator kept across calls sets how many samples make up each clock cycle.
 */
package com.valderen.irwave.clock;

import java.util.ArrayList;
import java.util.List;

public class StereoSineWaveClockGenerator implements ClockGenerator {
    private final int MAX_LEVEL = 32768;
    private final int max_level;
    private final int sampleRate;
    private final int clockRate;
    private int phase = 0;
    /**
     * Fixed starting offset of the sine, so sample zero is not at a zero crossing.
     */
    private double shift = Math.PI / 10;

    public StereoSineWaveClockGenerator(int sampleRate, int clockRate, double gain) {
        this.sampleRate = sampleRate;
        this.clockRate = clockRate;
        max_level = (int) ((Math.min(Math.max(gain, 0.0), 1.0)) * MAX_LEVEL);
    }

    @Override
    public byte[] nextPhase(int clockTicks, PhaseType type) {
        List<Double> clockBits = new ArrayList<>();
        // Sign of the wave comes from the phase type: Normal gives 1, Inverted gives -1, and
        // Silent gives 0, which flattens the output to zeros.
        double factor = type.tick(true).value();
        // The accumulator grows by clockRate per sample, and a cycle ends when it passes
        // sampleRate. At 44100 and 1000 the first cycle takes 45 samples and later ones 44 or 45,
        // because the remainder carries over.
        while (clockTicks > 0) {
            double value = factor * Math.sin(shift + phase * 2 * Math.PI / sampleRate);
            clockBits.add(value);
            phase += clockRate;
            if (phase >= sampleRate) {
                phase -= sampleRate;
                clockTicks--;
            }
        }
        return clockToOutput(clockBits);
    }

    private byte[] clockToOutput(List<Double> clock) {
        final byte[] output = new byte[clock.size() * 4];
        int index = 0;
        for (double tick : clock) {
            writeSample(output, index, (int) (max_level * tick));
            writeSample(output, index + 2, (int) (-tick * max_level));
            index += 4;
        }
        return output;
    }

    private void writeSample(byte[] buffer, int index, int sample) {
        // Clamps to the signed 16-bit range, so full gain's 32768 becomes 32767, then stores the
        // low byte first.
        int i = Math.max(Math.min(sample, Short.MAX_VALUE), Short.MIN_VALUE) & 0xffff;
        buffer[index] = (byte) (i & 0xff);
        buffer[index + 1] = (byte) (i >> 8);
    }
}
