/*
 * Describes how a clock signal becomes stereo 16-bit PCM bytes. nextPhase emits a number of clock
 * cycles shaped by a PhaseType, which maps an on/off state to a Tick; the Tick's value and inverse
 * become the levels of the two channels. Builder chooses the square-wave generator unless sineWave
 * or setSquare(false) is called, and it passes the same sample rate, clock rate and gain to
 * whichever generator it picks.
 */
package com.valderen.irwave.clock;

public interface ClockGenerator {
    /**
     * Returns four bytes per frame, low byte first. Generators keep their phase between calls, so
     * consecutive results join without a gap, and zero or negative ticks give an empty array.
     */
    byte[] nextPhase(int clockTicks, PhaseType type);

    enum Tick {
        On {
            @Override
            double value() {
                return 1.0;
            }

            @Override
            double inverse() {
                return -1.0;
            }
        },
        Off {
            @Override
            double value() {
                return -1.0;
            }

            @Override
            double inverse() {
                return 1.0;
            }
        },
        Silent {
            @Override
            double value() {
                return 0.0;
            }

            @Override
            double inverse() {
                return 0.0;
            }
        };

        abstract double inverse();

        abstract double value();
    }

    /**
     * initialState is where the square generator starts each cycle, and the state returning to it
     * ends that cycle. The sine generator only reads tick(true), and only to pick a sign.
     */
    enum PhaseType {
        Normal(true) {
            @Override
            Tick tick(boolean state) {
                return state ? Tick.On : Tick.Off;
            }
        },
        Inverted(false) {
            @Override
            Tick tick(boolean state) {
                return state ? Tick.Off : Tick.On;
            }
        },
        Silent(false) {
            @Override
            Tick tick(boolean state) {
                return Tick.Silent;
            }
        };

        public final boolean initialState;

        PhaseType(boolean initialState) {
            this.initialState = initialState;
        }

        abstract Tick tick(boolean state);
    }

    class Builder {
        private final int sampleRate;
        private final int clockRate;
        private final double gain;
        private boolean squareWave = true;

        public Builder(int sampleRate, int clockRate, double gain) {
            this.sampleRate = sampleRate;
            this.clockRate = clockRate;
            this.gain = gain;
        }

        public Builder squareWave() {
            return setSquare(true);
        }

        public Builder sineWave() {
            return setSquare(false);
        }

        public Builder setSquare(boolean square) {
            this.squareWave=square;
            return this;
        }

        public ClockGenerator build() {
            return squareWave ?
                    new StereoWaveClockGenerator(sampleRate, clockRate, gain) :
                    new StereoSineWaveClockGenerator(sampleRate, clockRate, gain);
        }
    }
}
