/*
 * Supplies the sample rate and prepares the Android audio system around each playback. Before
 * output it raises the stream volume to a percentage of the stream maximum and takes transient
 * exclusive focus; after output it gives focus back.
 */
package com.valderen.irwave.driver;

import android.content.Context;
import android.media.AudioManager;

import com.valderen.irwave.WaveIR;

public class AndroidAudioOutputManager implements WaveIR.OutputManager, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "OutputManager";
    public static int DEFAULT_SAMPLE_RATE = 44100;

    private AudioManager manager;
    private int volume;

    public AndroidAudioOutputManager(Context context, int volume) {
        this.manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volume = volume;
    }

    @Override
    public int getOutputSampleRate() {
        return DEFAULT_SAMPLE_RATE;
    }

    @Override
    public void prepareForOutput(int durationInMs, WaveIR.OutputManagerReady onReady) {
        // Integer math: with a stream maximum of 15 and volume 80, the target is 12. The volume is
        // only ever raised here, never lowered.
        int targetVolume = (manager.getStreamMaxVolume(WaveIR.getOutputStream()) * volume / 100);
        int currentVolume = manager.getStreamVolume(WaveIR.getOutputStream());

        if (currentVolume < targetVolume) {
            manager.setStreamVolume(WaveIR.getOutputStream(), targetVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            manager.getStreamVolume(WaveIR.getOutputStream());
        }
        // The ready callback runs right away on the calling thread, whatever result the focus
        // request returns.
        manager.requestAudioFocus(this, WaveIR.getOutputStream(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        if (onReady != null) {
            onReady.readyForPlayback(this);
        }
    }

    @Override
    public void playbackCompleted() {
        manager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
