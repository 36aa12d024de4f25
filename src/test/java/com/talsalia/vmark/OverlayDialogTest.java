/*
 * Tests dialogs drawn as overlays on a frame's glass pane: a message dialog reports the button
 * clicked, an overlay dialog's callback runs only when it is hidden, and a hint bubble is not
 * shown again once seen. Every Swing call goes through onEdt or invokeAndWait, and waitFor checks
 * conditions on the event thread, because the overlays fade in and out with the animations started
 * once in startAnimations.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OverlayDialogTest {

    @BeforeAll
    static void startAnimations() {
        UiConfig.startAnimations();
    }

    @Test
    void messageDialogReportsTheClickedButtonAndCloses() throws Exception {
        JFrame frame = showFrame(new JPanel());
        AtomicInteger clicked = new AtomicInteger(-1);
        AtomicReference<MessageDialog> dialog = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // Three buttons are given and the test clicks the second, so the callback must receive
            // index 1.
            MessageDialog d = new MessageDialog(frame, "Yes", "No", "Later");
            d.setMessage("Title");
            d.setCallback(new IntCallbackRunnable() {
                public void accept(int value) {
                    clicked.set(value);
                }

                public void run() {
                }
            });
            d.setVisible(true);
            dialog.set(d);
        });
        // alpha reaching 200 is taken as the end of the fade-in, and only then is a button
        // clicked.
        waitFor(() -> frame.getGlassPane() instanceof CenteredOverlay
                && ((CenteredOverlay) frame.getGlassPane()).alpha == 200);
        SwingUtilities.invokeAndWait(() -> MessageDialog.getButtons(dialog.get())[1].doClick());
        assertEquals(1, clicked.get());
        waitFor(() -> !(frame.getGlassPane() instanceof CenteredOverlay));
        frame.dispose();
    }

    @Test
    void callbackRunsWhenTheDialogIsHiddenNotWhenItIsShown() throws Exception {
        JFrame frame = showFrame(new JPanel());
        AtomicInteger hidden = new AtomicInteger();
        OverlayDialog dialog = onEdt(() -> new OverlayDialog(frame));
        SwingUtilities.invokeAndWait(() -> {
            dialog.setCallback(hidden::incrementAndGet);
            dialog.setVisible(true);
        });
        waitFor(() -> frame.getGlassPane() instanceof CenteredOverlay
                && ((CenteredOverlay) frame.getGlassPane()).alpha == 200);
        // A further 200 ms pause after full display shows that the callback does not run when the
        // dialog is shown.
        Thread.sleep(200);
        assertEquals(0, hidden.get());
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        // Hiding must run the callback exactly once.
        waitFor(() -> hidden.get() == 1);
        frame.dispose();
    }

    @Test
    void hintIsShownOnceAndNotAgainAfterItWasSeen() throws Exception {
        JButton button = new JButton("Next");
        JFrame frame = showFrame(button);
        // Hint target on the button whose onHidden marks its key as seen in RemindDialog; that
        // mark is what must stop it being shown again.
        BubbleTarget<JButton> target = new BubbleTarget<>(button, 10, MessageKeys.HINT_CLICK_NEXT_TITLE,
                MessageKeys.HINT_CLICK_NEXT_TEXT) {
            @Override
            public void onHidden() {
                RemindDialog.markSeen(RemindDialog.keyOf(this));
            }
        };
        // RemindDialog keeps seen and hidden ids in static collections, so both are reset to start
        // clean.
        RemindDialog.seenIds = new Vector<>();
        RemindDialog.hiddenIds.clear();

        RemindDialog.scheduleDialog(target);
        waitFor(() -> frame.getGlassPane() instanceof BubbleOverlay
                && ((BubbleOverlay) frame.getGlassPane()).alpha == 200);
        // mouseReleased with a null event closes the bubble, after which the hint must no longer
        // be due.
        SwingUtilities.invokeAndWait(() -> ((BubbleOverlay) frame.getGlassPane()).mouseReleased(null));
        waitFor(() -> !(frame.getGlassPane() instanceof BubbleOverlay));
        assertFalse(RemindDialog.shouldShow(RemindDialog.keyOf(target)));

        // Clearing only hiddenIds keeps seenIds, so a second schedule must show no bubble within
        // 500 ms.
        RemindDialog.hiddenIds.clear();
        RemindDialog.scheduleDialog(target);
        Thread.sleep(500);
        assertFalse(onEdt(() -> frame.getGlassPane() instanceof BubbleOverlay));
        frame.dispose();
    }

    private static JFrame showFrame(Component content) throws Exception {
        return onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(content);
            frame.setSize(600, 400);
            frame.setVisible(true);
            return frame;
        });
    }

    /**
     * Runs the callable on the event thread and returns its result to the calling thread; any
     * Exception thrown there is caught and rethrown on the calling thread.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Checks the condition on the event thread every 50 ms for up to 100 tries (about 5 seconds),
     * then asserts it once more so that a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !onEdt(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(onEdt(condition));
    }
}
