/*
 * Starts the whole program through Application.main and then checks its first screen on the event
 * thread: the top editor layer is the pictures page, its last tool is a disabled next-step action,
 * the trial strip's buy and activate buttons are showing, and nothing can be undone yet.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ApplicationStartTest {

    @Test
    void theProgramStartsOnThePicturesPageWithTheTrialStrip() throws Exception {
        Application.main(new String[0]);
        // Runs the checks on the event thread behind events already queued; the last visible
        // WatermarkFrame found is the one checked, and it is disposed even when an assertion
        // fails.
        SwingUtilities.invokeAndWait(() -> {
            WatermarkFrame frame = null;
            for (Frame f : Frame.getFrames()) {
                if (f instanceof WatermarkFrame && f.isVisible()) {
                    frame = (WatermarkFrame) f;
                }
            }
            try {
                EditorItem top = frame.getLayers().getTop();
                assertTrue(top instanceof PicturesController);
                Action[] tools = top.getTools();
                assertTrue(tools[tools.length - 1] instanceof NextStepAction);
                assertFalse(tools[tools.length - 1].isEnabled());
                // the trial strip offers Buy and Activate
                assertTrue(frame.buyButton.isShowing());
                assertTrue(frame.activateButton.isShowing());
                assertFalse(frame.getLayers().getUndoAction().isEnabled());
            } finally {
                frame.dispose();
            }
        });
    }
}
