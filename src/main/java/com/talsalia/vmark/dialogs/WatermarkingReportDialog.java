/*
 * Shows a finished WatermarkingReport in a scrollable table with a Close button. Unlike its base
 * class, the dialog can be resized. The layout lets the table row take up any extra space, while
 * the button row stays at the button's own height.
 */
package com.talsalia.vmark.dialogs;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.watermark.report.WatermarkingReport;
import com.talsalia.vmark.watermark.report.WatermarkingReportTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class WatermarkingReportDialog extends DocumentModalDialog {
  final WatermarkingReport report;

  JScrollPane scrollPane;
  WatermarkingReportTable reportTable;
  JButton closeButton;

  public WatermarkingReportDialog(JFrame owner, WatermarkingReport report) {
    super(owner);
    this.report = report;
    setTitle("Watermarking Complete");
    // This overrides the fixed size set by the base constructor, so the table can be enlarged.
    setResizable(true);
    initComponents();
    pack();
    if (!AppConfig.isMac)
      center();
  }

  private void initComponents() {
    MigLayout layout = new MigLayout("fill, insets 15");
    setLayout(layout);

    // scroll table with report
    reportTable = new WatermarkingReportTable(report);
    reportTable.setBorder(new EmptyBorder(0, 0, 0, 0));
    scrollPane = new JScrollPane(reportTable);
    // preferred size of the report area
    scrollPane.setPreferredSize(new Dimension(400, 300));
    add(scrollPane, "growx, growy, wrap");

    // Close button
    closeButton = new JButton(new AbstractAction("Close") {
      @Override public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    add(closeButton, "align center");
    // The button's height is read only after the button exists. If it is 29 px, the rows become
    // "[fill]indent[29!]", so resizing grows only the table row.
    layout.setRowConstraints("[fill]indent[" + closeButton.getPreferredSize().height + "!]");
  }
}
