// Host stand-in for the device's built-in IR emitter (the consumer_ir system service) under Robolectric.
package host;

import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.IBinder;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Once installed, getSystemService(CONSUMER_IR_SERVICE) gives the framework's ConsumerIrManager over
 * this emitter, which records each transmit. Install it before the app looks the service up (in the
 * start and in each test, as Robolectric makes a new context per test).
 */
public class IrEmitter implements IConsumerIrService {

    /** Carrier frequency ranges, as min/max pairs in Hz. */
    private static final int[] CARRIER_RANGES = {30000, 30000, 33000, 40000, 56000, 56000};
    /** The longest pattern the emitter sends, in microseconds. */
    private static final long MAX_PATTERN_MICROS = 2000000;

    /** What was sent, oldest first. */
    public static final List<Transmission> SENT = Collections.synchronizedList(new ArrayList<Transmission>());

    public static class Transmission {
        public final int frequency;
        public final int[] pattern;

        Transmission(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }

        @Override
        public String toString() {
            return frequency + " Hz " + Arrays.toString(pattern);
        }
    }

    public static void install() {
        SENT.clear();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new IrEmitter());
        ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, true);
    }

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    @Override
    public int[] getCarrierFrequencies() {
        return CARRIER_RANGES.clone();
    }

    /**
     * The pattern is alternating on/off times in microseconds, as ConsumerIrManager.transmit takes
     * it.
     */
    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        long total = 0;
        for (int time : pattern) {
            if (time < 0) throw new IllegalArgumentException("Negative IR pattern time: " + time);
            total += time;
        }
        if (total > MAX_PATTERN_MICROS) throw new IllegalArgumentException("IR pattern longer than 2 s: " + total + " us");
        SENT.add(new Transmission(carrierFrequency, pattern.clone()));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
