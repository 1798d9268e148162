/*
 * Routes formatted log messages through a shared default logger to the reporters attached to it.
 * The static d, i and e methods pass a priority, and log formats the text once before handing it
 * to each reporter. ConsoleReporter prints each message to the Android log under its tag.
 */
package com.valderen.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Formats messages and hands them to the attached reporters; with none attached nothing is logged.
 */
public class Logger {
    public interface Reporter {
        void report(int priority, String message);
    }

    public static class ConsoleReporter implements Reporter {
        private final String tag;

        public ConsoleReporter(String tag) {
            this.tag = tag;
        }

        @Override
        public void report(int priority, String message) {
            Log.println(priority, tag, message);
        }
    }

    private static final Logger defaultLogger = new Logger();
    /**
     * A copy-on-write list, so a reporter can be attached while another thread is logging.
     */
    private final List<Reporter> reporters = new CopyOnWriteArrayList<>();

    public static Logger defaultLogger() {
        return defaultLogger;
    }

    public void attachReporter(Reporter reporter) {
        reporters.add(reporter);
    }

    public static void d(String format, Object... args) {
        defaultLogger.log(Log.DEBUG, format, args);
    }

    public static void i(String format, Object... args) {
        defaultLogger.log(Log.INFO, format, args);
    }

    public static void e(String format, Object... args) {
        defaultLogger.log(Log.ERROR, format, args);
    }

    private void log(int priority, String format, Object[] args) {
        // With no reporter attached, the formatting step is skipped entirely.
        if (!reporters.isEmpty()) {
            // Without arguments the text is taken as it is, so a '%' in it is harmless.
            String message = (args.length > 0) ? String.format(format, args) : format;
            for (Reporter reporter : reporters) {
                reporter.report(priority, message);
            }
        }
    }
}
