/*
 * Checks IRHandler's send path. With the IR service present, a hex code reaches the emitter as a
 * carrier frequency and durations in microseconds; without the service nothing is sent. The setup
 * runs background tasks inline, so each send has finished by the time sendIR returns.
 */
package com.welvazo.generalremotelib.ircode;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import host.AppHost;
import host.IrEmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IRHandlerTest {
    // word 1 (006D) is the carrier: 1000000 / (109 * 0.241246) = 38028 Hz; the rest after two
    // skipped words are carrier cycles
    private static final String HEX_KEY = "0000 006D 0000 0002 0155 00AA 0015 0040";

    @Before
    public void runTasksInPlace() throws Exception {
        AppHost.newProcess();
        // With this executor the task body runs on the calling thread during sendIR, so the
        // assertions right after it already see the result.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @Test
    public void hexKeyReachesTheEmitterInMicroseconds() {
        IrEmitter.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRHandler irHandler = new IRHandler(activity);
        assertTrue(irHandler.isEmitterDefined());

        irHandler.sendIR(HEX_KEY, false);

        assertEquals(1, IrEmitter.SENT.size());
        // 1000000 / 26.2958 is 38028.7, and the fraction is dropped.
        assertEquals(38028, IrEmitter.SENT.get(0).frequency);
        // cycles * 1000000 / 38028
        assertArrayEquals(new int[]{8967, 4470, 552, 1682}, IrEmitter.SENT.get(0).pattern);
    }

    @Test
    public void withoutAnEmitterNothingIsSent() {
        // SENT is static, so sends from earlier tests are cleared first for the emptiness check
        // below.
        IrEmitter.SENT.clear();
        // an earlier test's app may have installed the emitter stand-in
        ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRHandler irHandler = new IRHandler(activity);
        // Once the service is unavailable the handler reports no emitter, and sendIR must do
        // nothing rather than fail.
        assertFalse(irHandler.isEmitterDefined());

        irHandler.sendIR(HEX_KEY, false);

        assertTrue(IrEmitter.SENT.isEmpty());
    }
}
