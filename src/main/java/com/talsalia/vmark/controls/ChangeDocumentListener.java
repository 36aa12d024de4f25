package com.talsalia.vmark.controls;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ChangeDocumentListener implements DocumentListener {
  /**
   * Reported as the event source in place of the document that actually fired.
   */
  final CopyrightField source;
  final ChangeListener listener;

  ChangeDocumentListener(CopyrightField source, ChangeListener l) {
    this.source = source;
    this.listener = l;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    listener.stateChanged(new ChangeEvent(source));
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    listener.stateChanged(new ChangeEvent(source));
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    listener.stateChanged(new ChangeEvent(source));
  }
}
