package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$2 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = -188543832676929263L;
	private static final String insertedText;
	TextWatermarkItem$2$2(TextWatermarkItem$2 objRef){
		parent=objRef;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner,parent.textField,insertedText);
	}
	static {
		String TextWatermarkItem_2_2= "";
		CharSequence noSeq=TextWatermarkItem_2_2;
		char[] table=noSeq.toString().toCharArray();
		for (int ctr=0; ctr<table.length; ctr++) {
			int xor=ctr%7; 
			switch(xor){
				case 0: table[ctr] ^=88 ^ 36;break;
				case 1: table[ctr] ^=88 ^ 90;break;
				case 2: table[ctr] ^=88 ^ 191;break;
				case 3: table[ctr] ^=88 ^ 99;break;
				case 4: table[ctr] ^=88 ^ 113;break;
				case 5: table[ctr] ^=88 ^ 196;break;
				default:table[ctr] ^=88 ^ 232;break;
			}
		}
		insertedText = new String(table).intern();
	}
}
