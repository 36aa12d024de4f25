package com.talsalia.vmark.watermark.items;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextWatermarkItem$2$5 extends AbstractAction {
	final TextWatermarkItem$2 parent;
	static final long serialVersionUID = -915074983771309928L;
	private static final String insertedText;
	
	TextWatermarkItem$2$5(TextWatermarkItem$2 objRef){
		parent=objRef;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextWatermarkItem.insertTextFor(parent.owner,parent.textField,insertedText);
	}
	
	static {
		String TextWatermarkItem_2_5= "";
		CharSequence noSeq=TextWatermarkItem_2_5;
		char[] table=noSeq.toString().toCharArray();
		for (int ctr=0; ctr<table.length; ctr++) {
			int xor=ctr%7; 
			switch(xor){
				case 0: table[ctr] ^=107 ^ 163;break;
				case 1: table[ctr] ^=107 ^ 67; break;
				case 2: table[ctr] ^=107 ^ 196;break;
				case 3: table[ctr] ^=107 ^ 19; break;
				case 4: table[ctr] ^=107 ^ 238;break;
				case 5: table[ctr] ^=107 ^ 138;break;
				default:table[ctr] ^=107 ^ 32; break;
			}
		}
		insertedText = new String(table).intern();
	}
}
