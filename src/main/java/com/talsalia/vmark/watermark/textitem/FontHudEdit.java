/*
 * Builds a row of font controls for a text watermark item: a font name combo, an editable size
 * combo, and bold and italic toggles, all set from the item's current font. Each control edits the
 * item by deriving a new Font from the current one, and it calls setFont only when the value
 * differs, so reselecting the current value leaves the item untouched. Size edits arrive through
 * the size combo's text editor document. Picking a size from the list copies it into that editor,
 * which feeds the same document listener.
 */
package com.talsalia.vmark.watermark.textitem;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.listeners.BasicDocumentListener;
import com.talsalia.vmark.util.FontNameComboBoxModel;
import com.talsalia.vmark.util.FontSizeComboBoxModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class FontHudEdit extends JPanel implements ActionListener
{
	public final TextWatermarkItem item;
	public final JComboBox fontName;
	public final JComboBox fontSize;
	public final JToggleButton bold;
	public final JToggleButton italic;

	public FontHudEdit(TextWatermarkItem item)
	{
		this.item = item;
		setOpaque(false);

		String columnConstraints;
		// On the Mac, name and size sit with no gap; on other platforms they are indented apart.
		// Bold and italic always touch.
		if (AppConfig.isMac)
		{
			columnConstraints = "[]0[]indent[]0[]";
		}
		else
		{
			columnConstraints = "[]indent[]indent[]0[]";
		}
		setLayout(new MigLayout("insets 0", columnConstraints));

		fontName = new JComboBox(new FontNameComboBoxModel());
		fontName.addActionListener(this);
		fontName.setSelectedItem(item.getFont().getName());
		fontName.setToolTipText("Font name");

		bold = new JToggleButton("B", item.getFont().isBold());
		bold.setFont(bold.getFont().deriveFont(Font.BOLD));
		bold.addActionListener(this);
		bold.setToolTipText("Make font bold");

		italic = new JToggleButton("I", item.getFont().isItalic());
		italic.setFont(italic.getFont().deriveFont(Font.ITALIC));
		italic.addActionListener(this);
		italic.setToolTipText("Make font oblique");

		fontSize = new JComboBox(new FontSizeComboBoxModel(item.getFont().getSize()));
		fontSize.addActionListener(this);
		fontSize.setSelectedItem(item.getFont().getSize());
		fontSize.setEditable(true);
		fontSize.setToolTipText("Font size");
		fontSize.addActionListener(this);
		((JTextField) fontSize.getEditor().getEditorComponent()).getDocument().addDocumentListener(new BasicDocumentListener()
		{
			@Override
			public void changed(DocumentEvent e, String text)
			{
				fontSizeChanged(text);
			}
		});

		add(fontName, "w ::200");
		add(fontSize, "w 50");
		// Both toggle widths are capped at twice the bold button's preferred height, and both are
		// measured from bold.
		add(bold, "w ::" + (bold.getPreferredSize().height * 2));
		add(italic, "w ::" + (bold.getPreferredSize().height * 2));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == fontName)
		{
			String name = (String) fontName.getSelectedItem();
			if (name != null && name.equals("") == false)
			{
				if (name.equals(item.getFont().getName()) == false)
				{
					item.setFont(new Font(name, item.getFont().getStyle(), item.getFont().getSize()));
				}
			}
		}
		else if (source == bold)
		{
			boolean isBold = bold.getModel().isSelected();
			if (isBold != item.getFont().isBold())
			{
				item.setFont(updateFontStyle(isBold, null));
			}
		}
		else if (source == italic)
		{
			boolean isItalic = italic.getModel().isSelected();
			if (isItalic != item.getFont().isItalic())
			{
				item.setFont(updateFontStyle(null, isItalic));
			}
		}
		else if (source == fontSize)
		{
			String text = String.valueOf(fontSize.getSelectedItem());
			((JTextField) fontSize.getEditor().getEditorComponent()).setText(text);
		}
	}

	/**
	 * A null argument keeps that style bit as it is in the current font. For example, PLAIN (0)
	 * with bold=true gives BOLD (1), and BOLD|ITALIC (3) with italic=false gives 1.
	 */
	private Font updateFontStyle(Boolean bold, Boolean italic)
	{
		int style = item.getFont().getStyle();
		if (bold != null)
		{
			if (bold)
				style |= Font.BOLD;
			else
				style &= ~Font.BOLD;
		}
		if (italic != null)
		{
			if (italic)
				style |= Font.ITALIC;
			else
				style &= ~Font.ITALIC;
		}
		return item.getFont().deriveFont(style);
	}

	/**
	 * Text that does not parse, such as an empty field or "12a", is ignored and the font stays as
	 * it is. A parsed size equal to the current one skips setFont.
	 */
	private void fontSizeChanged(String text)
	{
		int size = 0;
		try
		{
			size = Integer.valueOf(text);
			if (size != item.getFont().getSize())
			{
				item.setFont(item.getFont().deriveFont((float) size));
			}
		}
		catch (NumberFormatException ex)
		{
		}
	}
}
