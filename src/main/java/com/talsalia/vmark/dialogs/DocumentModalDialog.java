/*
 * A base for the app's dialogs that blocks only the owner frame's document rather than the whole
 * application. On Mac it asks for the sheet look, and it starts out fixed in size. Subclasses get
 * helpers to center over the owner and to bold labels; they call center after pack, so the real
 * size is known.
 */
package com.talsalia.vmark.dialogs;

import com.talsalia.vmark.AppConfig;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class DocumentModalDialog extends JDialog {
  public DocumentModalDialog(JFrame owner) {
    super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
    if (AppConfig.isMac) {
      // gives a sheet-like look in Mac
      getRootPane().putClientProperty("apple.awt.documentModalSheet", "true");
    }
    // Fixed size is the default; a subclass may turn it back on, as the report dialog does.
    setResizable(false);
  }

  /** center on the owner */
  protected void center() {
    if (getParent() == null) return;

    Rectangle ownerBounds = getParent().getBounds();
    // Example: an owner at x 100 and 800 wide with a 300-wide dialog gives x = 100 + 250 = 350; a
    // dialog wider than its owner lands left of the owner's edge.
    int x = ownerBounds.x + (ownerBounds.width - getWidth()) / 2;
    int y = ownerBounds.y + (ownerBounds.height - getHeight()) / 2;
    setLocation(x, y);
  }

  /** creates bold label */
  protected JLabel createBoldLabel(String text) {
    JLabel label = new JLabel(text);
    makeBold(label);
    return label;
  }

  /** makes font of the given component bold */
  protected <T extends JComponent> void makeBold(T component) {
    // deriveFont keeps the current family and size and changes only the style.
    component.setFont(component.getFont().deriveFont(Font.BOLD));
  }
}
