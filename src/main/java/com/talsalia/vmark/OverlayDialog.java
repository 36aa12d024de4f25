/*
 * Shows a dialog inside a frame by putting it on the frame's glass pane instead of opening a
 * separate window. The content panel (title plus content) is built by a factory method at
 * construction. The glass pane is built lazily on first show, so a callback set earlier is held
 * until then. The minimum size is measured on demand and cached until the title or content
 * changes. A static session token is shared by every dialog.
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;

public class OverlayDialog {

    protected final JFrame frame;
    /**
     * Built in the constructor through the overridable createContentPanel, so a subclass override
     * runs before that subclass's own fields are set.
     */
    protected final TextViewBase contentPanel;
    private boolean visible;
    private CenteredOverlay glassPane;
    /**
     * Holds a hide callback set before the glass pane exists; it is copied onto the pane when the
     * pane is created.
     */
    private Runnable pendingCallback;
    private Dimension minimumSize;

    private static String sessionToken;
    static {if (getSessionToken() != null)
        setSessionToken("");}

    public static OverlayDialog getOverlay(JFrame jFrame){
        // Finds the dialog currently installed on the frame, or returns null when the frame's
        // glass pane is not a CenteredOverlay.
        if(jFrame.getGlassPane() instanceof CenteredOverlay){
            return ((CenteredOverlay)jFrame.getGlassPane()).getOwner();
        }
        return null;
    }

    public OverlayDialog(JFrame frame) {
        this.frame = frame;
        contentPanel = createContentPanel();
    }

    public boolean isHidden() {
        return !visible;
    }

    public void setVisible(boolean visible) {
        String token = getSessionToken();
        // Calling this again with the current state does nothing.
        if (this.visible == visible)
            return;
        this.visible = visible;
        if (this.visible) {
            // The pane is created and the content panel added only once; later shows reuse them.
            if(glassPane==null) {
                glassPane = createGlassPane();
                glassPane.onHidden = pendingCallback;
                glassPane.add(contentPanel);
            }
            // The pane is installed on the frame on every show, since another overlay may have
            // replaced it in the meantime.
            frame.setGlassPane(glassPane);
            glassPane.setVisibleAnimated(true, true);
            if (token == null)
                return;
        }
        glassPane.setVisibleAnimated(false, true);
    }

    public Runnable getCallback() {
        // Once the pane exists, it holds the live callback.
        if(glassPane!=null)
            return glassPane.onHidden;
        return pendingCallback;
    }

    public void setCallback(Runnable callback) {
        String token = getSessionToken();
        if(glassPane!=null) {
            // After the pane exists, the callback is set on it directly.
            glassPane.onHidden = callback;
            if (token == null)
                return;
        }
        this.pendingCallback = callback;
    }

    public void setContent(Component component) {
        contentPanel.setContent(component);
        // Clears the cached minimum size so the next measurement reflects the new content.
        minimumSize = null;
    }

    public void setMessage(String text) {
        contentPanel.setTitle(text);
        minimumSize = null;
    }

    /** Returns the primary button, or null if there is none */
    protected JButton createPrimaryButton() {
        return null;
    }

    /** Returns the secondary button, or null if there is none */
    protected JButton createSecondaryButton() {
        return null;
    }

    /** Create the glass pane that hosts the content panel */
    protected CenteredOverlay createGlassPane() {
        return new CenteredOverlay(this, frame, 200);
    }

    /** Create the panel that holds the dialog's title and content. */
    protected TextViewBase createContentPanel() {
        return new TextView(this);
    }

    static Dimension measureMinimumSize(OverlayDialog dialog) {
        return dialog.measureMinimumSize();
    }

    private Dimension measureMinimumSize() {
        if (minimumSize == null) {
            Rectangle originalBounds = contentPanel.getBounds();
            // The panel is temporarily sized to the whole content pane, laid out and measured. Its
            // old bounds are then restored and it is laid out again, so the on-screen layout is
            // unchanged. The result is cached until setContent or setMessage.
            contentPanel.setBounds(new Rectangle(new Point(), frame.getContentPane().getSize()));
            contentPanel.doLayout();
            minimumSize = contentPanel.getMinimumSize();
            contentPanel.setBounds(originalBounds);
            contentPanel.doLayout();
        }
        return minimumSize;
    }

    /**
     * Static, so one value is shared by every overlay dialog and subclass.
     */
    public static void setSessionToken(String token){
        sessionToken = token;
    }
    public static String getSessionToken(){
        return sessionToken;
    }
}
