/*
 * Forwards every kind of document edit (insert, remove or attribute change) to the static
 * RenamePanel.handleChange for the panel given at construction, so the panel reacts the same way
 * whatever changed.
 */
package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HandlerDocumentListener implements DocumentListener{
  
  final RenamePanel owner;
  
  HandlerDocumentListener(RenamePanel owner){
    this.owner = owner;
  }
  
  @Override
  public void insertUpdate(DocumentEvent e) {
    RenamePanel.handleChange(owner);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    RenamePanel.handleChange(owner);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    RenamePanel.handleChange(owner);
  }
}
