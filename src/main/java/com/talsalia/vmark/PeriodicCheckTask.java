package com.talsalia.vmark;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Shows a first-use hint once its target is on screen; until then it checks again after the target's delay.
 * A hint seen or already shown in this session is not shown.
 */
class PeriodicCheckTask extends TimerTask {
    final BubbleTarget<?> target;

    PeriodicCheckTask(BubbleTarget<?> target) {
        this.target = target;
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(this::check);
    }

    private void check() {
        int key = RemindDialog.keyOf(target);
        if (!RemindDialog.shouldShow(key)) {
            return;
        }
        if (!target.hasWindow()) {
            RemindDialog.scheduleDialog(target);
            return;
        }
        RemindDialog.hiddenIds.add(key);
        RemindDialog dialog = RemindDialog.showDialog(target.getWindow(), target.labelKey, target.hintKey,
                target.createBubble());
        dialog.setCallback(() -> {
            if (dialog.isHidden()) {
                target.onHidden();
            }
        });
    }
}
