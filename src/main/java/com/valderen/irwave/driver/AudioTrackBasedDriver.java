/*
 * Turns key presses into IR bursts played as audio, keeping at most one AudioTrackPlayer active at
 * a time. A BurstController decides what comes next: a pulse plays the key's once burst a single
 * time, while a press plays it and then repeats the repeat burst until release. Each finished
 * player calls playbackCompleted, which frees that player and asks the current controller for the
 * next one. A controller set while a player is running therefore takes effect only after that
 * player ends.
 */
package com.valderen.irwave.driver;

import com.valderen.irwave.Burst;
import com.valderen.irwave.WaveIR;
import com.valderen.irwave.output.ByteOutput;

public class AudioTrackBasedDriver implements WaveIR.Driver, AudioTrackPlayer.Listener {
    private static final String TAG = "AudioTrackBasedDriver";

    private BurstController burstController;
    private AudioTrackPlayer activePlayer;
    private final WaveIR.OutputManager outputManager;

    public AudioTrackBasedDriver(WaveIR.OutputManager outputManager) {
        this.outputManager = outputManager;
    }

    @Override
    public void pulseKey(WaveIR.Key key) {
        if (key != null && key.isValid()) {
            setBurstController(new SinglePulseBurstController(key));
        }
    }

    @Override
    public void pressKey(WaveIR.Key key) {
        if (key != null && key.isValid()) {
            setBurstController(new ContinuousBurstController(key));
        }
    }

    @Override
    public void releaseKey() {
        setBurstController(null);
    }

    @Override
    public synchronized void testSignal(int analogSampleRate, byte[] waves) {
        if (activePlayer == null) {
            setActivePlayer(new AudioTrackPlayer(outputManager, analogSampleRate, waves));
        }
    }

    private synchronized void setBurstController(BurstController burstController) {
        releaseBurstController();
        this.burstController = burstController;
        nextBurst();
    }

    private synchronized void nextBurst() {
        if (activePlayer == null && burstController != null) {
            // A null player means the controller has nothing more to play, so the controller is
            // dropped; this is how a single pulse ends.
            if (!setActivePlayer(burstController.nextBurstPlayer())) {
                releaseBurstController();
            }
        }
    }

    private boolean setActivePlayer(AudioTrackPlayer nextTrackPlayer) {
        boolean started = false;
        activePlayer = nextTrackPlayer;
        if (activePlayer != null) {
            // The listener is attached before play because play may report completion at once.
            activePlayer.setListener(this);
            activePlayer.play();
            started = true;
        }
        return started;
    }

    @Override
    public synchronized void playbackCompleted(AudioTrackPlayer player) {
        // Callbacks from players that are no longer the active one are ignored.
        if (activePlayer == player) {
            activePlayer.release();
            activePlayer = null;
            nextBurst();
        }
    }

    private void releaseBurstController() {
        if (burstController != null) {
            burstController = null;
        }
    }

    private AudioTrackPlayer burstPlayer(Burst burst) {
        // Renders at the larger of the device's native voice-call rate and the output manager's
        // rate. An empty render yields null, which ends the current controller.
        int sampleRate = AudioTrackPlayer.bestSampleRate(outputManager.getOutputSampleRate());
        byte[] samples = WaveIR.burstOutput(burst, new ByteOutput(sampleRate)).toByteArray();
        return samples.length > 0 ? new AudioTrackPlayer(outputManager, sampleRate, samples) : null;
    }

    private class ContinuousBurstController implements BurstController {
        private boolean repeating = false;
        private WaveIR.Key key;

        ContinuousBurstController(WaveIR.Key key) {
            this.key = key;
        }

        @Override
        public AudioTrackPlayer nextBurstPlayer() {
            AudioTrackPlayer player;
            // The first call plays the once burst and every later call plays the repeat burst,
            // until releaseKey swaps this controller out.
            if (repeating) {
                player = burstPlayer(key.repeatBurst());
            } else {
                player = burstPlayer(key.onceBurst());
            }
            repeating = true;
            return player;
        }
    }

    private class SinglePulseBurstController implements BurstController {

        private AudioTrackPlayer onceBurst;

        SinglePulseBurstController(WaveIR.Key key) {
            // Renders the burst eagerly, in pulseKey, before the driver lock is taken.
            onceBurst = burstPlayer(key.onceBurst());
        }

        @Override
        public AudioTrackPlayer nextBurstPlayer() {
            AudioTrackPlayer nextPlayer = onceBurst;
            onceBurst = null;
            return nextPlayer;
        }
    }

    interface BurstController {
        AudioTrackPlayer nextBurstPlayer();
    }
}
