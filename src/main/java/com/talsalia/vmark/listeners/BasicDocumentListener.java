package com.talsalia.vmark.listeners;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Routes all three DocumentListener callbacks into changed(), passing the document's full text as
 * it is after the edit.
 */
public abstract class BasicDocumentListener implements DocumentListener
{
    /**
     * A sub-class of this class can override either this method or the three methods from the DocumentListener interface
     * @param e an event object
     * @param newValue the new value of the Document
     */
    public abstract void changed(DocumentEvent e, String newValue);

    public void insertUpdate(DocumentEvent e)
    {
        changed(e, getText(e));
    }
    public void removeUpdate(DocumentEvent e)
    {
        changed(e, getText(e));
    }
    
    public void changedUpdate(DocumentEvent e)
    {
        changed(e, getText(e));        
    }
    
    public String getText(DocumentEvent e)
    {
        Document doc = e.getDocument();
        String txt;
        try {
            // Reads the whole document from offset 0; a BadLocationException makes the text null,
            // so changed() may receive null.
            txt = doc.getText(0, doc.getLength());
        } catch (BadLocationException exception) {
            txt = null;
        }
        return txt;
    }
}
