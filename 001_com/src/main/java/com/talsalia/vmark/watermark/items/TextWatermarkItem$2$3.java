package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$3 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = 3159255165546024447L;
	private static final String insertedText;
	TextWatermarkItem$2$3(TextWatermarkItem$2 objRef){
		parent=objRef;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner,parent.textField,insertedText);
	}
	
	static {
		String TextWatermarkItem_2_3= "";
		CharSequence noSeq=TextWatermarkItem_2_3;
		char[] table=noSeq.toString().toCharArray();
		for (int ctr=0; ctr<table.length; ctr++) {
			int xor=ctr%7; 
			switch(xor){
				case 0: table[ctr] ^=12 ^ 15;break;
				case 1: table[ctr] ^=12 ^ 9; break;
				case 2: table[ctr] ^=12 ^ 130;break;
				case 3: table[ctr] ^=12 ^ 231;break;
				case 4: table[ctr] ^=12 ^ 109;break;
				case 5: table[ctr] ^=12 ^ 107;break;
				default:table[ctr] ^=12 ^ 24;break;
			}
		}
		insertedText = new String(table).intern();
	}
}
