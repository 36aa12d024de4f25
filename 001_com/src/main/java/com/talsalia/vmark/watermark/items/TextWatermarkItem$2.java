package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

class TextWatermarkItem$2 extends AbstractAction {
	final TextWatermarkItem owner;
	final JTextField textField;
	final JButton insertButton;
	static final long serialVersionUID = 4954770188221243499L;
	
	TextWatermarkItem$2(TextWatermarkItem objRef,JTextField field,JButton button){
		owner=objRef;
		textField=field;
		insertButton = button;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem("");
		menuItem.addActionListener(new TextWatermarkItem$2$1(this));
		menu.add(menuItem);
		menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_FILENAME));
		menuItem.addActionListener(new TextWatermarkItem$2$2(this));
		menu.add(menuItem);
		menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_FILENAME_INDEX));
		menuItem.addActionListener(new TextWatermarkItem$2$3(this));
		menu.add(menuItem);
		menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_DATE));
		menuItem.addActionListener(new TextWatermarkItem$2$4(this));
		menu.add(menuItem);
		menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_TIME));
		menuItem.addActionListener(new TextWatermarkItem$2$5(this));
		menu.add(menuItem);
		menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_IMAGE_NUMBER));
		menuItem.addActionListener(new TextWatermarkItem$2$6(this));
		menu.add(menuItem);
		menu.show(insertButton, 0, insertButton.getHeight());
	}
}
