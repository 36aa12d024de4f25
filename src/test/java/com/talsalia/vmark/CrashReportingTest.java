package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.Rollbar;

class CrashReportingTest {

    @Test
    void uncaughtExceptionReachesCrashReporterAndTheCrashService() throws Exception {
        Rollbar service = new Rollbar("", "", null, "", "", "");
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
            thread.join();
            assertEquals(1, service.reports.size());
            assertTrue(service.reports.get(0).contains("broken on purpose"));
        } finally {
            TalsaLiaApp.rollbar = before;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
