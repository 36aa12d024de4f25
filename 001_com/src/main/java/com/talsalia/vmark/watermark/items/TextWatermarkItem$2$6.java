package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$6 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = 2774970348758234575L;
	private static final String insertedText;
	
	TextWatermarkItem$2$6(TextWatermarkItem$2 objRef){
		parent = objRef;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner, parent.textField, insertedText);
	}
	
	static {
		String TextWatermarkItem_2_6= "";
		CharSequence noSeq=TextWatermarkItem_2_6;
		char[] table=noSeq.toString().toCharArray();
		for (int ctr=0;ctr<table.length;ctr++) {
			int xor=ctr%7; 
			switch(xor){
				case 0: table[ctr] ^=126 ^ 225;break;
				case 1: table[ctr] ^=126 ^ 194; break;
				case 2: table[ctr] ^=126 ^ 238;break;
				case 3: table[ctr] ^=126 ^ 202; break;
				case 4: table[ctr] ^=126 ^ 155;break;
				case 5: table[ctr] ^=126 ^ 125;break;
				default:table[ctr] ^=126 ^ 78; break;
			}
		}
		insertedText = new String(table).intern();
	}
}
