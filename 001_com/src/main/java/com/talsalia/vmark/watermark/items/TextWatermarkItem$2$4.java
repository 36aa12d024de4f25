package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$4 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = -8071322765963488256L;
	private static final String insertedText;
	
	TextWatermarkItem$2$4(TextWatermarkItem$2 objRef){
		parent=objRef;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner,parent.textField, insertedText);
	}
	
	static {
		String TextWatermarkItem_2_4= "";
		CharSequence noSeq=TextWatermarkItem_2_4;
		char[] table=noSeq.toString().toCharArray();
		for (int ctr=0; ctr<table.length; ctr++) {
			int xor=ctr%7; 
			switch(xor){
				case 0: table[ctr] ^=57 ^ 171;break;
				case 1: table[ctr] ^=57 ^ 158;break;
				case 2: table[ctr] ^=57 ^ 106;break;
				case 3: table[ctr] ^=57 ^ 162;break;
				case 4: table[ctr] ^=57 ^ 136;break;
				case 5: table[ctr] ^=57 ^ 235;break;
				default:table[ctr] ^=57 ^ 53;break;
			}
		}
		insertedText = new String(table).intern();
	}
}
