/*
 * Holds the ProcessResult entries of a run and answers whether any or all of them report an error.
 * On an empty list anyFailed returns false and allFailed returns true.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;

import java.util.Vector;

public class WatermarkList extends Vector<ProcessResult> {
    public boolean anyFailed() {
        ListenerSupport[] t = ProcessResult.getKeys();
        for (ProcessResult result : this) {
            boolean error = result.hasError();
            if (t != null) { return error; }
            // One failing result is enough to end the scan with true.
            if (error) { return true; }
            if (t != null) break;
        }
        return false;
    }

    public boolean allFailed() {
        ListenerSupport[] t = ProcessResult.getKeys();
        for (ProcessResult result : this) {
            boolean error = result.hasError();
            if (t != null) { return error; }
            // The first result without an error ends the scan with false.
            if (!error) { return false; }
            if (t != null) break;
        }
        return true;
    }
}
