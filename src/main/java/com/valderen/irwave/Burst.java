/*
 * Holds a modulation frequency and an array of on/off time pairs, which fromValues builds from
 * consecutive ints of a flat array.
 */
package com.valderen.irwave;

import java.util.ArrayList;
import java.util.List;

public class Burst {
		public final int frequency;
		public final Pair[] pairs;

		Burst() {
			this(0, new Pair[0]);
		}

		Burst(int frequency, Pair[] pairs) {
			this.frequency = frequency;
			this.pairs = pairs;
		}

		boolean valid() {
			return pairs.length > 0;
		}

		static Burst fromValues(int frequency, int[] values, int offset, int length) {
			return new Burst(frequency, Pair.fromValues(values, offset, length));
		}

		static class Pair {
			public final int onTime;
			public final int offTime;

			Pair(int onTime, int offTime) {
				this.onTime = onTime;
				this.offTime = offTime;
			}

			static Pair[] fromValues(int[] values, int offset, int length) {
				List<Pair> pairs = new ArrayList<>();
				// Takes two ints per pair and ignores an odd trailing value: length 5 at offset 4
				// gives pairs from values[4], values[5] and values[6], values[7], and drops
				// values[8].
				while (length > 1) {
					pairs.add(new Pair(values[offset], values[offset + 1]));
					length -= 2;
					offset += 2;
				}
				return pairs.toArray(new Pair[pairs.size()]);
			}
		}
	}
