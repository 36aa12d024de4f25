package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

/**
 * Settings of the user interface.
 */
public final class UiConfig {
    /**
     * Whether sizes of the look and feel are multiplied by the screen scale. Java 9 and later scale the
     * whole user interface themselves, so doing it again would scale twice.
     */
    public static final boolean scalingAllowed = false;

    private UiConfig() {
    }

    /** Starts the clock of the animations (a Swing timer) unless it runs already; called at start. */
    public static void startAnimations() {
        if (Animator.getDefaultTimingSource() != null) {
            return;
        }
        TimingSource source = new SwingTimerTimingSource();
        source.init();
        Animator.setDefaultTimingSource(source);
    }
}
