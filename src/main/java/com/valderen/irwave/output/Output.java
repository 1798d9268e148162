package com.valderen.irwave.output;

/**
 * A sink for rendered audio samples.
 */
public interface Output {
    int getSampleRate();

    void write(byte[] chunk);

    void write(byte[] chunk, int offset, int length);

    void write(byte databyte);

    byte[] toByteArray();
}
