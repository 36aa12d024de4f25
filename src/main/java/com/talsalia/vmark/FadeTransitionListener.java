package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/**
 * Grows or shrinks the box of a {@link CenteredOverlay} from its centre; at the end it runs the action after
 * the change of visibility.
 */
class FadeTransitionListener extends TimingTargetAdapter {
    final CenteredOverlay overlay;
    final Direction direction;
    final Runnable after;

    FadeTransitionListener(CenteredOverlay overlay, Direction direction, Runnable after) {
        this.overlay = overlay;
        this.direction = direction;
        this.after = after;
    }

    @Override
    public void timingEvent(Animator source, double fraction) {
        overlay.widthRatio = fraction;
        overlay.heightRatio = fraction;
        overlay.doLayout();
        overlay.repaint();
    }

    @Override
    public void end(Animator source) {
        timingEvent(source, direction == Direction.FORWARD ? 1 : 0);
        CenteredOverlay.setLayoutAnimation(overlay, null);
        if (after != null) {
            after.run();
        }
    }
}
