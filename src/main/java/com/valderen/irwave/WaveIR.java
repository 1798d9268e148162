/*
 * Parses a string of space-separated hex numbers into a Key holding a once burst and a repeat
 * burst. It renders a burst into an Output as alternating carrier and silent phases, and forwards
 * keys to one lazily created audio Driver. Tuning values are static fields shared by all callers,
 * and burstOutput reads them at each call. releaseKey passes a null context, so it reaches the
 * driver only after driver, pulseKey, pressKey or testSignal has created it.
 */
package com.valderen.irwave;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.valderen.irwave.clock.ClockGenerator;
import com.valderen.irwave.driver.AndroidAudioOutputManager;
import com.valderen.irwave.driver.AudioTrackBasedDriver;
import com.valderen.irwave.output.ByteOutput;
import com.valderen.irwave.output.Output;

/**
 * IR key format (space separated hex values):
 *   (0) 0 if the key was recorded
 *   (1) encoded modulation frequency
 *   (2) number of pairs in the once burst
 *   (3) number of pairs in the repeat burst
 *   (4-...) burst values as on/off time pairs
 */
public class WaveIR {
	public interface Driver {
		void pulseKey(Key key);
		void pressKey(Key key);
		void releaseKey();
		void testSignal(int sampleRate, byte[] stream);
	}

	public interface OutputManager {
		void prepareForOutput(int durationInMs, OutputManagerReady ready);
		void playbackCompleted();
		int getOutputSampleRate();
	}

	public interface OutputManagerReady {
		void readyForPlayback(OutputManager manager);
	}

	public static class Key {
		private static final String TAG = "Key";
		private final Burst[] bursts;
		public final boolean recorded;
		public final int frequency;

		/**
		 * raw[2] and raw[3] count pairs, so each is doubled into a count of ints, and a missing
		 * header entry reads as zero. For example, ten values with counts 2 and 1 give 4 and 2,
		 * and 4 + 4 + 2 = 10 fits, so the once burst takes raw[4..7] and the repeat burst takes
		 * raw[8..9].
		 */
		Key(int[] raw) {
			this.recorded = (raw.length > 0 && raw[0] == 0);
			this.frequency = (raw.length > 1) ? convertFrequency(raw[1]) : 0;
			int lenOnce = ((raw.length > 2) ? raw[2] : 0) * 2;
			int lenRepeat = ((raw.length > 3) ? raw[3] : 0) * 2;
			int offset = 4;
			if (offset + lenOnce + lenRepeat <= raw.length) {
				this.bursts = new Burst[]{
					Burst.fromValues(frequency, raw, offset, lenOnce),
					Burst.fromValues(frequency, raw, offset + lenOnce, lenRepeat)
				};
				if (logging) {
					Log.d(TAG, "Key" + " length (" + raw.length + ")" + 
						" recorded (" + this.recorded + ")" + 
						" modulation (" + this.frequency + ")" + 
						" burst #1 (" + lenOnce + ")" + 
						" burst #2 (" + lenRepeat + ")");
				}
			} else {
				// Counts that overrun the data give two empty bursts, so isValid returns false
				// instead of reading past the array.
				this.bursts = new Burst[]{new Burst(), new Burst()};
				Log.e(TAG, "Invalid key (" + lenOnce + ", " + lenRepeat + ", " + raw.length + ")");
			}
		}

		public boolean isValid() {
			return bursts[0].valid() || bursts[1].valid();
		}

		public int burstLength(int index) {
			return (index >= 0 && index < bursts.length) ? bursts[index].pairs.length : 0;
		}

		public Burst getBurst(int index) {
			return (index >= 0 && index < bursts.length) ? bursts[index] : null;
		}

		/**
		 * A key with no once pairs sends its repeat burst as the once burst.
		 */
		public Burst onceBurst() {
			return (burstLength(0) > 0) ? bursts[0] : bursts[1];
		}

		public Burst repeatBurst() {
			return bursts[1];
		}
	}

	private static boolean logging = false;
	private static double gain = 0.95;
	private static int divider = 2;
	private static Driver driver = null;
	private static int outputStream = AudioManager.STREAM_MUSIC;
	private static boolean squareWave = false;

	// customization & tuning
	public static void setSquareWave(boolean sq) {
		squareWave = sq;
	}

	public static void enableLogging() {
		logging = true;
	}

	public static void disableLogging() {
		logging = false;
	}

	public static void setDefaultGain(double gain) {
		WaveIR.gain = gain;
	}

	public static double getDefaultGain() {
		return gain;
	}

	public static void setDefaultDivider(int divider) {
		// Clamped to at least 1 because burstOutput divides by the default divider.
		WaveIR.divider = Math.max(divider, 1);
	}

	public static int getDefaultDivider() {
		return divider;
	}

	public static void setOutputStream(int stream) {
		WaveIR.outputStream = stream;
	}

	public static int getOutputStream() {
		return WaveIR.outputStream;
	}

	/**
	 * Synchronized so that concurrent first calls create only one driver; with a null context and
	 * no driver yet, it returns null.
	 */
	public synchronized static Driver driver(Context context) {
		if (driver == null && context != null) {
			driver = new AudioTrackBasedDriver(new AndroidAudioOutputManager(context, 100));
		}
		return driver;
	}

	public static void pulseKey(Context context, Key key) {
		driver(context).pulseKey(key);
	}

	public static void pressKey(Context context, Key key) {
		driver(context).pressKey(key);
	}

	public static void releaseKey() {
		driver(null).releaseKey();
	}

	public static Key buildKey(String key) {
		return buildKey(toInts(key));
	}

	static Key buildKey(int[] key) {
		return new Key(key);
	}

	public static Output burstOutput(Burst burst, Output output) {
		return burstOutput(burst, output, divider, gain);
	}

	public static Output burstOutput(Burst burst, Output output, int divider) {
		return burstOutput(burst, output, divider, gain);
	}

	public static Output burstOutput(Burst burst, Output output, int divider, double gain) {
		if (burst != null) {
			// The carrier runs at burst.frequency / divider in integer division, and the generator
			// is built on each call so it picks up the current squareWave flag.
			ClockGenerator generator = new ClockGenerator.Builder(output.getSampleRate(), 
					burst.frequency / divider, gain).setSquare(squareWave).build();
			// Durations are divided by divider and rounded up, so with a positive divider a
			// nonzero time stays at least 1: onTime 5 with divider 2 gives (5 + 1) / 2 = 3.
			for (Burst.Pair pair : burst.pairs) {
				output.write(generator.nextPhase((pair.onTime + divider - 1) / divider, ClockGenerator.PhaseType.Normal));
				output.write(generator.nextPhase((pair.offTime + divider - 1) / divider, ClockGenerator.PhaseType.Silent));
			}
		}
		return output;
	}
	
	protected static int[] toInts(String str) {
		int[] ret;
		// Any token that is not hex makes the whole parse return an empty array, which yields an
		// invalid Key. This includes the empty tokens that an empty string or doubled spaces
		// produce.
		try {
			String[] raw = str.split(" ");
			ret = new int[raw.length];
			int index = 0;
			for (String ns : raw) {
				ret[index++] = Integer.parseInt(ns, 16);
			}
		} catch (Exception ex) {
			ret = new int[0];
		}
		return ret;
	}

	// Converts the encoded carrier value of a key into a frequency in Hz.
	private static int convertFrequency(int hex) {
		// Encoded values of zero or below give 0, and the quotient is truncated to an int.
		return (hex > 0) ? (int)(4145146.45 / hex) : 0;
	}

	public static void testSignal(Context context, int frequency, boolean square, int periods, float max) {
		Driver driver = driver(context);
		if (driver != null) {
			// Uses a fixed 48000 Hz rate rather than the output manager's rate and writes one
			// phase per requested period; with no driver, nothing is sent.
			int sampleRate = 48000;
			ClockGenerator generator = new ClockGenerator.Builder(sampleRate, frequency, max).setSquare(square).build();
			Output out = new ByteOutput(sampleRate);
			while (periods-- > 0) {
				out.write(generator.nextPhase(1, ClockGenerator.PhaseType.Normal));
			}
			driver.testSignal(sampleRate, out.toByteArray());
		}
	}
}
