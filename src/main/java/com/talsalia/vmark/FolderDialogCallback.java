/*
 * Handles the choice from the dialog shown when the output folder can't be used: 1 opens the
 * folder chooser, and any other value clears both the folder field and the output folder stored in
 * the settings.
 */
package com.talsalia.vmark;

/** Answer to "the output folder can't be used": 0 clears it, 1 chooses another. */
class FolderDialogCallback implements IntCallbackRunnable {
    final OutputSettingsController owner;
    final MessageDialog dialog;

    FolderDialogCallback(OutputSettingsController owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void accept(int value) {
        if (value == 1) {
            owner.outputFolderField.chooseFolder();
        } else {
            owner.outputFolderField.updateFolder(null, true);
            owner.model.settings.setOutputFolder(null);
        }
    }

    @Override
    public void run() {
    }
}
