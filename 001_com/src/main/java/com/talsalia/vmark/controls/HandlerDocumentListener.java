package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HandlerDocumentListener implements DocumentListener{
  
  final TextInputField owner;
  
  HandlerDocumentListener(TextInputField owner){
    this.owner = owner;
  }
  
  @Override
  public void insertUpdate(DocumentEvent e) {
    TextInputField.handleChange(owner);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    TextInputField.handleChange(owner);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    TextInputField.handleChange(owner);
  }
}
