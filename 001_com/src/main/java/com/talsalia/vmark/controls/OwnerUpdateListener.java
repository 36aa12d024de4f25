package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OwnerUpdateListener implements DocumentListener {
  final NumericTextField owner;

  OwnerUpdateListener(NumericTextField owner) {
    this.owner = owner;
  }

  @Override
  public void changedUpdate(DocumentEvent arg0) {
    NumericTextField.fireChanged(owner);
  }

  @Override
  public void insertUpdate(DocumentEvent arg0) {
    NumericTextField.fireChanged(owner);
  }

  @Override
  public void removeUpdate(DocumentEvent arg0) {
    NumericTextField.fireChanged(owner);
  }
}
