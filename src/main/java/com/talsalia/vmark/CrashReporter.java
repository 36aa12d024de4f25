package com.talsalia.vmark;

import com.talsalia.vmark.watermark.WatermarkModel;

import java.lang.ref.WeakReference;

/**
 * The default handler of uncaught exceptions: it writes them to the log (standard error, which is the log
 * file when installed) and passes them to the crash-reporting client.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static boolean suppressed;

    private WeakReference<WatermarkModel> model = new WeakReference<>(null);

    /** Makes a new reporter the default handler of uncaught exceptions. */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    /** The model whose pictures are named in reports. */
    public void setModel(WatermarkModel model) {
        this.model = new WeakReference<>(model);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        WatermarkModel m = model.get();
        System.err.println(t.getName() + (m == null ? "" : " " + m.pictures));
        e.printStackTrace();
        TalsaLiaApp.reportError(e);
    }

    /** Hands a caught exception to the default handler of uncaught exceptions. */
    public static void report(Throwable e) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler == null) {
            e.printStackTrace();
        } else {
            handler.uncaughtException(Thread.currentThread(), e);
        }
    }

    /** Flow-guard flag of the obfuscator; true on the normal path. */
    public static boolean isReportEnabled() {
        return !suppressed;
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }
}
