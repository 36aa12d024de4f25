package com.talsalia.vmark.dialogs;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class WatermarkingDialog extends DocumentModalDialog implements WatermarkListener {
  public final WatermarkTask watermark;
  public JProgressBar progressBar;
  public JButton cancelButton;

  public WatermarkingDialog(JFrame owner, WatermarkTask watermark) {
    super(owner);
    this.watermark = watermark;
    // From here until dispose, every watermarking event of the task reaches this dialog.
    watermark.addListener(this);

    setTitle("Watermarking Progress");
    initComponents();
    pack();
    if (!AppConfig.isMac)
      center();
  }

  private void initComponents() {
    setLayout(new MigLayout("fill, insets 15"));

    // Progress
    add(createBoldLabel("Watermarking..."), "align center, wrap");
    // The range is 0 to size, so with 5 pictures the bar runs
    // 0..5 and starts at 0.
    progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, watermark.pictures.size());
    add(progressBar, "w 300!, wrap");

    // Cancel button
    cancelButton = new JButton(new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only asks the task to stop; this action does not close the dialog.
        watermark.cancel();
      }
    });
    add(cancelButton, "align center, gaptop indent");
  }

  @Override
  public void dispose() {
    watermark.removeListener(this);
    super.dispose();
  }

  /* WatermarkChange event */
  @Override
  public void changed(WatermarkChangeEvent e) {
  }
  /* WatermarkStatusEvent event */
  @Override
  public void watermarking(WatermarkStatusEvent e) {
    // only events with id 4 advance the progress
    if (e.index != 4)
      return;

    // Each qualifying event adds one step. The bar's model keeps the value within its maximum.
    progressBar.setValue(progressBar.getValue() + 1);
    progressBar.repaint();
  }
}
