package com;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the client of the crash-reporting service (its servers can't be had here): it records each
 * report locally, in {@link #reports}, and sends nothing.
 */
public class Rollbar {
    /** The reports recorded, oldest first. */
    public final List<String> reports = new ArrayList<>();

    public Rollbar(String accessToken, String environment, Object server, String codeVersion, String platform,
            String framework, Object... options) {
    }

    /** Reports the uncaught exceptions of the calling thread. */
    public void a() {
        register(Thread.currentThread());
    }

    /** Reports the uncaught exceptions of a thread. */
    public void register(Thread thread) {
        thread.setUncaughtExceptionHandler((t, e) -> a(e));
    }

    public synchronized void a(Throwable error) {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        reports.add(text.toString());
    }

    public synchronized void a(String message, Map<String, Object> data) {
        reports.add(message + " " + data);
    }
}
