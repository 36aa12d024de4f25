/*
 * Lets the user choose an output folder and format for a WatermarkTask, writing each edit straight
 * into the task's OutputSettings object. The dialog also listens to those settings and enables the
 * start button only while isReady reports true. Cancel and start both go through dispose, which
 * unregisters the listener; start then launches the task.
 */
package com.talsalia.vmark.dialogs;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.controls.FolderField;
import com.talsalia.vmark.controls.FormatComboBox;
import com.talsalia.vmark.listeners.ChangeListener;
import com.talsalia.vmark.watermark.OutputSettings;
import com.talsalia.vmark.watermark.WatermarkTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

public class OutputSettingsDialog extends DocumentModalDialog implements ChangeListener<OutputSettings> {
  private final WatermarkTask watermark;
  private final OutputSettings outputSettings;

  private JButton startWatermarkingButton;
  private JButton cancelButton;
  private FolderField folderField;
  private FormatComboBox formatCombo;

  /**
   * The order matters: components are built, then pack fixes the size, then center uses that size.
   * The settings listener is attached last.
   */
  public OutputSettingsDialog(JFrame owner, WatermarkTask watermark) {
    super(owner);
    this.watermark = watermark;
    outputSettings = watermark.outputSettings;
    setTitle("Output Settings");
    initComponents();
    pack();
    // On Mac the dialog is set up as a sheet, so manual centering is skipped.
    if (!AppConfig.isMac)
      center();

    outputSettings.addListener(this);
  }

  private void initComponents() {
    setLayout(new MigLayout("fill, insets 15", "[200][]"));

    // Output folder
    add(createBoldLabel("Output Folder"), "align right");
    folderField = new FolderField();
    folderField.setFolder(outputSettings.getFolder());
    folderField.addChangeListener(new ChangeListener<FolderField>() {
      public void changed(FolderField object, String property) {
        // This compares references, so it matches only when FolderField fires with this same
        // constant object.
        if (property == FolderField.PROPERTY_PATH) {
          outputSettings.setFolder(folderField.getPath());
        }
      }
    });
    add(folderField, "wrap, w 300!, gapleft indent");

    // Output format
    add(createBoldLabel("Output Format"), "align right");
    formatCombo = new FormatComboBox();
    formatCombo.setSelectedFormat(outputSettings.getFormat());
    // Each selection in the combo box is copied into the shared settings right away; there is no
    // separate apply step.
    formatCombo.addActionListener(new AbstractAction() {
      @Override public void actionPerformed(ActionEvent e) {
        outputSettings.setFormat(formatCombo.getSelectedFormat());
      }
    });
    add(formatCombo, "gapleft indent, wrap");

    // Cancel button
    cancelButton = new JButton(new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    add(cancelButton, "align right, gaptop 20");

    // Start watermarking button
    startWatermarkingButton = new JButton(new AbstractAction("Watermark Pictures") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Disposing first unregisters the dialog from the settings and closes it before the task
        // begins.
        dispose();
        watermark.start();
      }
    });
    add(startWatermarkingButton, "spanx 2, align left, gaptop 20, gapleft indent");
    // This must run after the start button exists, or it would throw a NullPointerException; it
    // sets the button's first enabled state.
    updateEnabled();
  }

  @Override
  public void dispose() {
    // Removing the listener keeps the settings from calling back into a closed dialog; both
    // buttons reach this.
    outputSettings.removeListener(this);
    super.dispose();
  }

  /* outputSettings change */
  @Override public void changed(OutputSettings object, String property) {
    // Any settings change, whatever the property, rechecks readiness.
    updateEnabled();
  }

  private void updateEnabled() {
    startWatermarkingButton.setEnabled(outputSettings.isReady());
  }
}
