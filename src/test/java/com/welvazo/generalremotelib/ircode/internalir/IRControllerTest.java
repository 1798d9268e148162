/*
 * Checks IRController's send routes. On the current SDK, hex codes go through ConsumerIrManager.
 * With SDK_INT forced to 18 and no IrDA service, a send does nothing. With the build's
 * manufacturer set, sends go to an IR blaster whose calls are logged under "IRBlaster" and which
 * drops a press made during a running beam.
 */
package com.welvazo.generalremotelib.ircode.internalir;


import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.IrEmitter;

import static host.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IRControllerTest {
    // carrier words 0x6D and 0x73: 1000000 / (109 * 0.241246) = 38028 Hz and 36044 Hz; the rest
    // after two skipped words are carrier cycles, times the whole microseconds of one cycle
    private static final String KEY_1 = "0000 006D 0000 0002 0155 00AA 0015 0040";
    private static final String KEY_2 = "0000 0073 0000 0001 0060 0018";

    @Test
    public void hexKeysGoThroughConsumerIrManager() {
        IrEmitter.install();
        IRController controller = new IRController(RuntimeEnvironment.getApplication());

        controller.irSend(KEY_1);
        controller.irSend(KEY_2);
        // Lets the queued sends run before SENT is read.
        idle(0);

        assertEquals(2, IrEmitter.SENT.size());
        assertEquals(38028, IrEmitter.SENT.get(0).frequency);
        // 26 is the whole microseconds of one 38028 Hz cycle (26.29, with the fraction dropped),
        // so 341 cycles become 8866 µs here. IRHandler's 8967 comes from dividing after
        // multiplying.
        assertArrayEquals(new int[]{341 * 26, 170 * 26, 21 * 26, 64 * 26}, IrEmitter.SENT.get(0).pattern);
        assertEquals(36044, IrEmitter.SENT.get(1).frequency);
        // 1000000 / (115 × 0.241246) = 36044.6 gives 36044 Hz, and one cycle lasts 27.74 µs, which
        // gives 27 whole µs.
        assertArrayEquals(new int[]{96 * 27, 24 * 27}, IrEmitter.SENT.get(1).pattern);
    }

    @Test
    public void beforeKitKatWithoutTheIrdaServiceASendDoesNothing() {
        IrEmitter.install();
        int sdk = Build.VERSION.SDK_INT;
        // SDK 18 is one below KitKat. The real value is restored in the finally block so that
        // later tests see it even if a send throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            IRController controller = new IRController(RuntimeEnvironment.getApplication());
            controller.irSend(KEY_1);
            idle(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(0, IrEmitter.SENT.size());
    }

    @Test
    public void onAnLgDeviceTheIrBlasterSendsAndDropsAPressDuringABeam() {
        // This manufacturer value sends the controller down the blaster route instead of
        // ConsumerIrManager.
        ShadowBuild.setManufacturer("LGE");
        IrEmitter.install();
        IRController controller = new IRController(RuntimeEnvironment.getApplication());

        controller.irSend(KEY_1);
        controller.irSend(KEY_2); // within the 50 ms beam: dropped
        // 60 ms lets the 50 ms beam end, so the next send is accepted.
        idle(60);
        controller.irSend(KEY_2);
        idle(60);

        List<String> blaster = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRBlaster")) {
            blaster.add(item.msg);
        }
        // Two accepted sends, each followed by its stopIR. The dropped send leaves no line at all.
        assertEquals(4, blaster.size());
        assertEquals("sendIRPattern 38028 Hz [8866, 4420, 546, 1664]", blaster.get(0));
        assertEquals("stopIR", blaster.get(1));
        assertEquals("sendIRPattern 36044 Hz [2592, 648]", blaster.get(2));
        assertEquals("stopIR", blaster.get(3));
        // The blaster route never reaches ConsumerIrManager, so SENT stays empty.
        assertEquals(0, IrEmitter.SENT.size());
    }
}
