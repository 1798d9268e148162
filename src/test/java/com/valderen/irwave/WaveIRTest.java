/*
 * Tests WaveIR on hex key strings and WAV output. As the assertions show, a key reads a leading 0,
 * a frequency divisor, the pair counts of the once and repeat bursts, then on/off time pairs. A
 * burst is rendered once as raw samples by ByteOutput and once as a WAV file by WavOutput, and the
 * two outputs are compared.
 */
package com.valderen.irwave;

import com.valderen.irwave.output.ByteOutput;
import com.valderen.irwave.output.WavOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WaveIRTest {
    private static final String KEY = "0 6D 2 1 A 14 1E 28 32 3C";

    @Test
    public void buildKeyParsesHexFormat() {
        // Counts 2 and 1 take three pairs: A 14 and 1E 28 for the once burst, 32 3C for the repeat
        // burst.
        WaveIR.Key key = WaveIR.buildKey(KEY);
        assertTrue(key.recorded && key.isValid());
        // 4145146.45 / 0x6D (109) ≈ 38028.87, which truncates to 38028.
        assertEquals((int) (4145146.45 / 0x6D), key.frequency);
        assertEquals(2, key.burstLength(0));
        assertEquals(1, key.burstLength(1));
        assertEquals(0x1E, key.onceBurst().pairs[1].onTime);
        assertEquals(0x3C, key.repeatBurst().pairs[0].offTime);
        // Too few values for the counts, or an unparsable token, make no key.
        assertFalse(WaveIR.buildKey("0 6D 2 1 A 14").isValid());
        // The double space produces an empty token, which cannot be parsed.
        assertFalse(WaveIR.buildKey("0  6D 1 0 1 2").isValid());
        // An empty once burst sends the repeat burst in its place.
        assertEquals(0x32, WaveIR.buildKey("0 6D 0 1 32 3C").onceBurst().pairs[0].onTime);
    }

    @Test
    public void wavOutputWritesWavFileOfBurst() {
        Burst burst = WaveIR.buildKey(KEY).onceBurst();
        byte[] wav = WaveIR.burstOutput(burst, new WavOutput(44100)).toByteArray();
        byte[] samples = WaveIR.burstOutput(burst, new ByteOutput(44100)).toByteArray();
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size covers everything after the first 8 bytes.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // Byte rate = 44100 samples/s × block align 4 (2 channels × 16 bits).
        assertEquals(44100 * 4, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(samples.length, header.getInt(40));
        assertTrue(samples.length > 0);
        // The 44-byte header is followed by exactly the ByteOutput samples.
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));
    }
}
