/*
 * Builds a PCM WAV file in memory. The constructor writes the RIFF header and a 16-byte format
 * chunk, with placeholder sizes, into a ByteOutput; callers then append raw sample bytes;
 * toByteArray patches the two size fields into a copy. Each write overload also adds to
 * dataChunkLength. Because the header's own bytes are counted too, writeHeader resets the count
 * after the data chunk header. The shorter constructors default to 44100 Hz, stereo, 16 bits.
 */
package com.valderen.irwave.output;

public class WavOutput implements Output {

    private final int PCM;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private int dataChunkLength = 0;
    /**
     * Offset of the 'data' tag, 36 after the 12-byte RIFF header and the 24-byte format chunk; its
     * size field sits 4 bytes later.
     */
    private int dataChunkOffset = 0;

    private ByteOutput output;
    public WavOutput(int sampleRate, int channels, int bitsPerSample) {
        PCM = 1;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.output = new ByteOutput(sampleRate);
        writeHeader();
    }

    public WavOutput() {
        this(44100, 2, 16);
    }

    public WavOutput(int sampleRate) {
        this(sampleRate, 2, 16);
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void write(byte[] chunk) {
        output.write(chunk, 0, chunk.length);
        dataChunkLength += chunk.length;
    }

    @Override
    public void write(byte[] chunk, int offset, int length) {
        output.write(chunk, offset, length);
        dataChunkLength += length;
    }

    @Override
    public void write(byte databyte) {
        output.write(databyte);
        dataChunkLength += 1;
    }

    @Override
    public byte[] toByteArray() {
        // ByteOutput returns a copy, so patching it leaves the internal buffer untouched and
        // repeated calls give the same result.
        byte[] byteArray = output.toByteArray();
        // The RIFF size excludes its own 8-byte tag and size field: with 1000 sample bytes the
        // array holds 1044 bytes and 1036 is stored.
        updateLong(byteArray, 4, byteArray.length - 8);
        updateLong(byteArray, dataChunkOffset + 4, dataChunkLength);
        return byteArray;
    }

    /**
     * Writes the low 4 bytes little-endian through write(byte), so calling it after construction
     * counts toward the data length.
     */
    public void writeLong(long value) {
        write((byte) (value & 0xff));
        write((byte) ((value >> 8) & 0xff));
        write((byte) ((value >> 16) & 0xff));
        write((byte) ((value >> 24) & 0xff));
    }

    public void writeShort(int value) {
        write((byte) (value & 0xff));
        write((byte) ((value >> 8) & 0xff));
    }

    private void updateLong(byte[] buffer, int offset, long value) {
        buffer[offset] = (byte) (value & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
        buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private void writeHeader() {
        write(new byte[]{'R', 'I', 'F', 'F'});
        writeLong(0);
        write(new byte[]{'W', 'A', 'V', 'E'});
        writeFormatChunk();
        dataChunkOffset = output.getLength();
        write(new byte[]{'d', 'a', 't', 'a'});
        writeLong(0);
        dataChunkLength = 0;
    }

    private void writeFormatChunk() {
        write(new byte[]{'f', 'm', 't', ' '});
        writeLong(16);
        writeShort(PCM);
        writeShort(channels);
        writeLong(sampleRate);
        // Byte rate and block align: 44100 Hz stereo at 16 bits gives 176400 bytes per second and
        // 4 bytes per frame.
        writeLong(sampleRate * channels * bitsPerSample / 8);
        writeShort(channels * bitsPerSample / 8);
        writeShort(bitsPerSample);
    }
}
