/*
 * Text editor row for a watermark item. Every insert, remove or attribute change in the field's
 * document copies the whole field text into the item. A Symbols button pops up a menu that inserts
 * either the © sign or the file-name tag at the caret. These insertions go through the document,
 * so they reach the item by the same listener path as typing.
 */
package com.talsalia.vmark.watermark.textitem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import net.miginfocom.swing.MigLayout;

public class TextHudEdit extends JPanel implements DocumentListener, ActionListener
{
	private static final String FILENAME = "filename";
	private static final String INSERT = "insert";
	private static final String COPYRIGHT = "copyright";

	final TextWatermarkItem item;
	final JTextField field;

	final JPopupMenu insertMenu;
	final JButton insertButton;

	public TextHudEdit(TextWatermarkItem item)
	{
		this.item = item;
		setOpaque(false);

		setLayout(new MigLayout("fill, insets 0", "[grow]indent[]"));
		field = new JTextField(item.getText());
		field.getDocument().addDocumentListener(this);
		add(field, "grow");

		insertButton = new JButton("Symbols");
		insertButton.setActionCommand(INSERT);
		insertButton.addActionListener(this);

		insertButton.setOpaque(false);
		add(insertButton);

		insertMenu = new JPopupMenu();
		JMenuItem copyrightItem = new JMenuItem("© Symbol");
		copyrightItem.addActionListener(this);
		copyrightItem.setActionCommand(COPYRIGHT);
		insertMenu.add(copyrightItem);

		JMenuItem fileNameItem = new JMenuItem("File name");
		fileNameItem.addActionListener(this);
		fileNameItem.setActionCommand(FILENAME);
		insertMenu.add(fileNameItem);
	}

	public String getText()
	{
		return field.getText();
	}

	public void setText(String value)
	{
		field.setText(value);
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		updateText(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		updateText(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		updateText(e);
	}

	private void updateText(DocumentEvent e)
	{
		item.setText(getText());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand() == INSERT)
		{
			// Opens the menu just below the button's lower-left corner.
			insertMenu.show(insertButton, 0, insertButton.getHeight());
		}
		else if (e.getActionCommand() == COPYRIGHT)
		{
			insertString("©");
		}
		else if (e.getActionCommand() == FILENAME)
		{
			// Inserts the literal <filename> tag, which TextWatermarkItem replaces with the
			// picture's file name once metadata is set.
			insertString(TextWatermarkItem.TAG_FILENAME);
		}
	}

	void insertString(String s)
	{
		try
		{
			// Clamped to zero in case the caret reports a negative position.
			int caretPosition = Math.max(0, field.getCaretPosition());
			field.getDocument().insertString(caretPosition, s, null);
		}
		catch (BadLocationException e)
		{
			// A bad offset is passed to the JVM-wide default uncaught exception handler rather
			// than being thrown to the menu action.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
