package com.talsalia.vmark;

import com.talsalia.vmark.controls.FolderField;
import com.talsalia.vmark.listeners.ChangeListener;

/** Takes a newly chosen output folder into the settings and checks it; property null means any. */
class FolderChangeListener implements ChangeListener<FolderField> {
    final OutputSettingsController owner;
    final String property;

    FolderChangeListener(OutputSettingsController owner, String property) {
        this.owner = owner;
        this.property = property;
    }

    @Override
    public void changed(FolderField field, String changedProperty) {
        if (property != null && !property.equals(changedProperty)) return;
        owner.model.settings.setOutputFolder(field.getPath());
        OutputSettingsController.checkOutputFolderOf(owner, true);
    }
}
