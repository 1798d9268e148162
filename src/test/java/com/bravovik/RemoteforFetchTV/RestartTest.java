/*
 * Each test launches RestartScenario as a child java process, reads its merged output and checks
 * both the exit status and the printed lines. Every scenario must end with status 0, which the
 * scenario's own main never gives because it exits with 3, so only the app ending the process
 * passes.
 */
package com.bravovik.RemoteforFetchTV;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts that end the process, each run in a process of its own (RestartScenario). */
public class RestartTest {

    @Test
    public void aLaterStartWhoseRemotesNeverDownloadedClearsAndRestarts() throws Exception {
        String out = run("laterStartWithUnfinishedDownload");
        assertTrue(out, out.contains("first start goes on"));
        // (?s) lets .* cross line breaks, and \d{1,3} accepts a delay from 0 to 999 ms; a negative
        // delay has a minus sign and fails the match.
        assertTrue(out, out.matches("(?s).*alarm in \\d{1,3} ms starts com.bravovik.RemoteforFetchTV.MainActivity.*"));
        // The keys appear in sorted order because the scenario prints the preferences through a
        // TreeMap.
        assertTrue(out, out.contains("prefs {fetchRemoteConfig=true, restartedCount=1}"));
        // After the clear, shared_prefs is the only entry left in the data folder.
        assertTrue(out, out.contains("data [shared_prefs]"));
        assertTrue(out, !out.contains("second start goes on"));
    }

    @Test
    public void theExitDialogsYesEndsTheProcess() throws Exception {
        String out = run("exitDialog");
        assertTrue(out, out.contains("no: dialog showing false"));
        assertTrue(out, !out.contains("yes: the app goes on"));
    }

    /** The scenario's output; it must end the process with status 0. */
    private static String run(String scenario) throws Exception {
        // The child uses the same java binary and classpath as this JVM, with Robolectric's
        // preinstrumented jars turned off.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Drobolectric.usePreinstrumentedJars=false", "-cp", System.getProperty("java.class.path"),
                RestartScenario.class.getName(), scenario).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is read to the end before waitFor, so the child never blocks on a full pipe;
        // redirectErrorStream means stderr arrives on this same stream.
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // A child that hangs fails here after five minutes instead of stalling the build.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES));
        // The whole output is the assertion message, so a wrong exit status shows what the
        // scenario printed.
        assertEquals(out.toString("UTF-8"), 0, process.exitValue());
        return out.toString("UTF-8");
    }
}
