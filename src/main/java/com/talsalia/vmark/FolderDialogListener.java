package com.talsalia.vmark;

/** Answer to "the output folder already holds pictures": 0 keeps the folder, 1 chooses another. */
class FolderDialogListener implements IntCallbackRunnable {
    final OutputSettingsController owner;
    final MessageDialog dialog;

    FolderDialogListener(OutputSettingsController owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void accept(int value) {
        if (value == 1) owner.outputFolderField.chooseFolder();
    }

    @Override
    public void run() {
    }
}
