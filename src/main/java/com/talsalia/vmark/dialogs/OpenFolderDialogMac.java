package com.talsalia.vmark.dialogs;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;

/**
 * Mac-specific dialog that shows folder selection dialog (via java.awt.FileDialog)
 */
public class OpenFolderDialogMac extends FileDialog {
  public OpenFolderDialogMac(Frame parent) {
    super(parent);
    initialize();
  }
  public OpenFolderDialogMac(Dialog parent) {
    super(parent);
    initialize();
  }

  private void initialize() {
    // Being modal, super.setVisible(true) returns only after the user closes the dialog, so the
    // property is reset after the folder has been chosen.
    setModal(true);
    setTitle("Select a Folder for Watermarked Images");
    setMode(FileDialog.LOAD);
  }

  @Override
  public void setVisible(boolean value) {
    // folder selection is switched on only while the dialog is being shown
    System.setProperty("apple.awt.fileDialogForDirectories", "true");
    super.setVisible(value);
    System.setProperty("apple.awt.fileDialogForDirectories", "false");
  }
}
