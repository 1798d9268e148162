/*
 * Collects written bytes in a growable in-memory array and returns a trimmed copy; the sample rate
 * is only stored and reported, never applied to the data.
 */
package com.valderen.irwave.output;

import java.util.Arrays;

public class ByteOutput implements Output {
    private byte[] buffer = new byte[1];
    private int index = 0;
    private final int sampleRate;

    public ByteOutput(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void write(byte[] chunk) {
        write(chunk, 0, chunk.length);
    }

    @Override
    public void write(byte[] chunk, int offset, int length) {
        // Forwards one byte at a time, so each byte passes through the growth check in
        // write(byte).
        while(length-- > 0) {
            write(chunk[offset++]);
        }
    }

    @Override
    public void write(byte databyte) {
        // Doubles capacity when full: starting at 1, the array grows to 2, 4, 8 and so on, so n
        // bytes cost about log2(n) copies.
        if(index >= buffer.length) {
            byte[] doubleBuffer = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, doubleBuffer, 0, buffer.length);
            buffer = doubleBuffer;
        }
        buffer[index++] = databyte;
    }

    public int getLength() {
        return index;
    }

    @Override
    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, index);
    }
}
