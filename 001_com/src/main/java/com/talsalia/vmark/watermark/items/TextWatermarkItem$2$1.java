package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$1 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = -1437889275061171666L;
	TextWatermarkItem$2$1(TextWatermarkItem$2 objRef){
		parent=objRef;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner,parent.textField, "");
	}
}
