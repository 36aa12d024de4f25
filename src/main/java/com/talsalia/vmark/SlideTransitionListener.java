package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/**
 * Fades an {@link OverlayPanel} in or out; at the end it shows the child again and runs the action after
 * the change of visibility.
 */
class SlideTransitionListener extends TimingTargetAdapter {
    final OverlayPanel panel;
    final Direction direction;
    final Runnable after;

    SlideTransitionListener(OverlayPanel panel, Direction direction, Runnable after) {
        this.panel = panel;
        this.direction = direction;
        this.after = after;
    }

    @Override
    public void timingEvent(Animator source, double fraction) {
        panel.alpha = (int) Math.round(panel.targetAlpha * fraction);
        panel.repaint();
    }

    @Override
    public void end(Animator source) {
        panel.alpha = direction == Direction.FORWARD ? panel.targetAlpha : 0;
        OverlayPanel.setAnimation(panel, null);
        if (OverlayPanel.getSnapshot(panel) != null) {
            OverlayPanel.setSnapshot(panel, null);
            panel.getComponent(0).setVisible(true);
        }
        panel.repaint();
        if (after != null) {
            after.run();
        }
    }
}
