/*
 * Checks crash reporting in two ways: an exception thrown on a plain thread must pass through the
 * CrashReporter installed as the default handler into the Rollbar client held in
 * TalsaLiaApp.rollbar, and the program as built must have no client at all. The first test puts in
 * its own client and then restores the old client and handler, because both are shared by the
 * whole process.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.rollbar.Rollbar;
import com.rollbar.payload.Payload;
import com.rollbar.sender.RollbarResponse;
import com.rollbar.sender.RollbarResponseHandler;
import com.rollbar.sender.Sender;

class CrashReportingTest {

    @Test
    void uncaughtExceptionReachesCrashReporterAndTheCrashService() throws Exception {
        List<String> sent = new ArrayList<>();
        // Sender that records each payload's JSON instead of sending it; the overload with a
        // handler forwards to the same method, so either send path adds exactly one entry.
        Sender sender = new Sender() {
            @Override
            public RollbarResponse send(Payload payload) {
                sent.add(payload.toJson());
                return RollbarResponse.notSent();
            }

            @Override
            public void send(Payload payload, RollbarResponseHandler handler) {
                send(payload);
            }
        };
        Rollbar service = new Rollbar("token", "test", sender, "", "", "", null, null, null, null, null, null, null,
                null, null, null);
        // The static client and the default uncaught-exception handler are process-wide, so both
        // are saved here and put back in finally for the tests that run later.
        Rollbar before = TalsaLiaApp.rollbar;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        TalsaLiaApp.rollbar = service;
        CrashReporter.install();
        try {
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("broken on purpose");
            });
            thread.start();
            // join returns only after the thread has ended, and its uncaught-exception handler has
            // run by then, so exactly one payload must be recorded.
            thread.join();
            assertEquals(1, sent.size());
            assertTrue(sent.get(0).contains("broken on purpose"));
        } finally {
            TalsaLiaApp.rollbar = before;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    void withoutItsHiddenAccessTokenThereIsNoCrashClient() {
        // Expects getRollbar to give no client when the program runs as built.
        assertNull(TalsaLiaApp.getRollbar());
    }
}
