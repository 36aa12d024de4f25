/*
 * Callback pair for a task's collection changes and watermarking status.
 */
package com.talsalia.vmark.watermark;

import java.util.EventListener;

public interface WatermarkListener extends EventListener {
    void changed(WatermarkChangeEvent e);

    void watermarking(WatermarkStatusEvent e);
}
