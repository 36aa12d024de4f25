/*
 * Moves the selected watermark item with the arrow keys on an EditorWorkspace, and lets Ctrl turn
 * snapping off while it is held. keyPressed turns an arrow into an x/y offset, multiplies it by
 * the layout scale and passes it to moveSelection with snapping suppressed for that move. Holding
 * the same key makes the step grow over time. keyReleased ends any drag, resets the acceleration
 * state, and turns snapping back on when Ctrl is released.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ArrowKeyMover implements KeyListener {
    private final EditorWorkspace canvas;
    /**
     * Distance per press before layout scaling; starts at 1, grows while one arrow key is held,
     * and is reset on release.
     */
    private double step = 1;
    /**
     * Time in milliseconds of the last acceleration step; 0 means no arrow is being held.
     */
    private long startTime = 0;
    /**
     * Key code of the previous arrow press, used to detect a held key; 0 when there is none.
     */
    private int lastKey = 0;

    public ArrowKeyMover(EditorWorkspace canvas) {
        this.canvas = canvas;

        // Registers itself with the workspace, which then keeps this listener alive.
        canvas.addKeyListener(this);
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {

    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        boolean checkA = EditorWorkspace.checkA();
        WatermarkItem selected = canvas.preview.getSelectedItem();
        // With no selection, nothing moves and Ctrl is ignored as well.
        if (selected == null)
            return;
        if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
            canvas.setSnapEnabled(false);
            return;
        }
        if (!isArrowKey(keyEvent.getKeyCode())) {
            return;
        }

        // Snapping is turned off for the keyboard move and restored to its earlier state at the
        // end, so arrow nudges are not pulled onto guides.
        boolean wasSnapEnabled = canvas.isSnapEnabled();
        canvas.setSnapEnabled(false);
        // Starts a drag from the origin so moveSelection's offsets are relative to it; keyReleased
        // closes it with endDrag.
        canvas.resetDrag(new Point());
        double x = 0, y = 0;
        // each case only stops while checkA() holds, otherwise it falls through
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_UP:
                y = -step;
                if (checkA)
                    break;
            case KeyEvent.VK_DOWN:
                y = step;
                if (checkA)
                    break;
            case KeyEvent.VK_LEFT:
                x = -step;
                if (checkA)
                    break;
            case KeyEvent.VK_RIGHT:
                x = step;
                break;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Acceleration only applies to repeats of the same key: each time more than 100 ms has
        // passed, step is multiplied by 1.3, so it goes 1, 1.3, 1.69 after two intervals.
        if (lastKey == keyEvent.getKeyCode()) {
            final int accelDelay = 100;
            double stepFactor = 1.3d;
            if (System.currentTimeMillis() - startTime > accelDelay) {
                step *= stepFactor;
                startTime = System.currentTimeMillis();
            }
        }
        // The offset is multiplied by the current layout scale before the selection is moved.
        double scale = canvas.getLayout().scale;
        canvas.moveSelection(x * scale, y * scale);
        // Recorded after the move so that the next auto-repeat of this key counts as a repeat.
        lastKey = keyEvent.getKeyCode();
        canvas.setSnapEnabled(wasSnapEnabled);
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        if (isArrowKey(keyEvent.getKeyCode())) {
            // endDrag is called only when the workspace reports a move in progress.
            if (canvas.moving) {
                canvas.endDrag();
            }
            step = 1;
            startTime = 0;
            lastKey = 0;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
            canvas.setSnapEnabled(true);
            return;
        }
    }

    /**
     * True only for the four arrow key codes.
     */
    private boolean isArrowKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                return true;
        }
        return false;
    }
}
