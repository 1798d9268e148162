/*
 * Wraps one static-mode AudioTrack that holds a complete 16-bit stereo buffer, and reports when
 * that buffer has played through. The constructor writes all samples and sets a marker at the last
 * frame. play asks the output manager to prepare and starts the track from its ready callback.
 * Reaching the marker, or having no samples at all, notifies the output manager and then the
 * listener, while release detaches the listener and frees the track.
 */
package com.valderen.irwave.driver;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.valderen.irwave.WaveIR;

class AudioTrackPlayer implements AudioTrack.OnPlaybackPositionUpdateListener {

    interface Listener {
        void playbackCompleted(AudioTrackPlayer player);
    }

    private AudioTrack track;
    private int durationInMs;
    /**
     * Two channels of two bytes each, matching the generators' output.
     */
    private static int BYTES_PER_FRAME = 4;
    private Listener listener;
    private final WaveIR.OutputManager outputManager;

    AudioTrackPlayer(WaveIR.OutputManager outputManager, int sampleRate, byte[] rawSamples) {
        this.outputManager = outputManager;
        // With no samples no track is created, and play reports completion immediately.
        if (rawSamples.length > 0) {
            int frames = framesFromBytes(rawSamples.length);
            track = createAudioTrack(sampleRate, rawSamples.length);
            track.write(rawSamples, 0, rawSamples.length);
            // In static mode the whole buffer is written before play. The marker at the final
            // frame fires onMarkerReached once playback reaches the end.
            track.setNotificationMarkerPosition(frames);
            // For example, 8820 bytes is 2205 frames, which is 50 ms at 44100.
            durationInMs = (1000 * frames / sampleRate);
            setupListener();
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void play() {
        if (track != null) {
            outputManager.prepareForOutput(durationInMs, new WaveIR.OutputManagerReady() {
                @Override
                public void readyForPlayback(WaveIR.OutputManager manager) {
                    Log.d("AudioWave", "Playback duration " + durationInMs + "ms");
                    track.play();
                }
            });
        } else {
            notifyPlaybackCompleted();
        }
    }

    void release() {
        // Cleared first so a late marker callback no longer reaches the driver.
        listener = null;
        if (track != null) {
            track.pause();
            track.release();
            track = null;
        }
    }

    private void setupListener() {
        track.setPlaybackPositionUpdateListener(this);
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
        notifyPlaybackCompleted();
    }

    private void notifyPlaybackCompleted() {
        // Focus is given back before the listener may start the next player, which requests focus
        // again.
        outputManager.playbackCompleted();
        if (listener != null) {
            listener.playbackCompleted(this);
        }
    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {

    }

    private AudioTrack createAudioTrack(int sampleRate, int bufferSize) {
        AudioTrack audioTrack = createAudioTrackDeprecated(sampleRate, bufferSize);

        audioTrack.setAuxEffectSendLevel(0.0f);
        audioTrack.setVolume(AudioTrack.getMaxVolume());
        return audioTrack;
    }

    private AudioTrack createAudioTrackDeprecated(int sampleRate, int bufferSize) {
        return new AudioTrack(WaveIR.getOutputStream(), sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STATIC);
    }

    static int framesFromBytes(int amountOfBytes) {
        return amountOfBytes / BYTES_PER_FRAME;
    }

    static int bestSampleRate(int minimumSampleRate) {
        // Never goes below the requested rate; a higher native voice-call rate is used instead
        // when the device reports one.
        return Math.max(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL), minimumSampleRate);
    }
}
