/*
 * Routes each of the three document notifications to the static NumericTextField.fireChanged for
 * the owning field, so the field announces a change whenever its document's text or attributes
 * change.
 */
package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OwnerUpdateListener implements DocumentListener {
  final NumericTextField owner;

  OwnerUpdateListener(NumericTextField owner) {
    this.owner = owner;
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    NumericTextField.fireChanged(owner);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    NumericTextField.fireChanged(owner);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    NumericTextField.fireChanged(owner);
  }
}
