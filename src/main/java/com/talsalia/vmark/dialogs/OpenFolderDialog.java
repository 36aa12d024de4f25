package com.talsalia.vmark.dialogs;

import javax.swing.JFileChooser;

/**
 * Folder selection dialog for systems other than Mac (see OpenFolderDialogMac).
 */
@SuppressWarnings("serial")
public class OpenFolderDialog extends JFileChooser {
  public OpenFolderDialog() {
    setDialogTitle("Select a Folder for Watermarked Images");
    setFileSelectionMode(DIRECTORIES_ONLY);
  }
}
