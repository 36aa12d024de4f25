/*
 * Tests licensing: the start-up check must fall back to the trial even when the stored preference
 * holds another value, and activation with an unknown address must end in the purchase-not-found
 * message. Both tests change global state, the user preferences node and the open windows, and
 * clean it up afterwards.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.util.IO;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LicenceTest {

    @Test
    void theLicenceCheckGivesTheTrialEvenOverAStoredTopEdition() throws Exception {
        // The preference key is read by reflection from the third entry of PreferenceSaveWorker's
        // static keys array, so the test uses the same key as the program.
        Field keys = PreferenceSaveWorker.class.getDeclaredField("keys");
        keys.setAccessible(true);
        String key = ((String[]) keys.get(null))[2];
        Preferences prefs = IO.getPreferences();
        String found = prefs.get(key, null);
        // The earlier value is kept so that finally can restore it, or remove the key if it was
        // absent.
        try {
            prefs.put(key, "4");
            CountDownLatch checked = new CountDownLatch(1);
            SwingUtilities.invokeAndWait(() -> {
                ClipboardUtil util = ClipboardUtil.getInstance();
                // The latch counts down when check notifies its listeners, which lets the test
                // thread wait up to 10 seconds for the result.
                util.addListener((u, event) -> checked.countDown());
                util.check();
            });
            assertTrue(checked.await(10, TimeUnit.SECONDS));
            assertEquals(1, ClipboardUtil.getCurrentPage());
            assertEquals(1, ClipboardUtil.getMode());
            // After the check, the stored value has been rewritten from "4" to "1".
            assertEquals("1", prefs.get(key, ""));
        } finally {
            if (found == null) prefs.remove(key); else prefs.put(key, found);
        }
    }

    @Test
    void activationIsRefusedAndTheDialogSaysPurchaseNotFound() throws Exception {
        JFrame frame = new JFrame();
        frame.setSize(800, 600);
        ActivationDialog[] dialog = new ActivationDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ActivationDialog(frame);
            dialog[0].emailField.setText("someone@example.org");
        });
        // Uses invokeLater rather than invokeAndWait so that a modal message opened by the click
        // cannot hold up the test thread; the loop below finds the message instead.
        SwingUtilities.invokeLater(() -> dialog[0].createPrimaryButton().doClick());
        JOptionPane shown = null;
        // Checks every 100 ms, for about 10 seconds, for a showing dialog whose first content
        // component is a JOptionPane, keeps that pane and disposes the dialog.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    shown = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    w.dispose();
                }
            }
        }
        assertEquals(Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_MESSAGE), shown.getMessage());
        frame.dispose();
    }
}
