package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.ValueListener;

import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text entry field that accepts numerical values.
 * Similar to a floating point spinner, but without 
 * the spinner part.
 */
public class NumericTextField extends JTextField{

	private int maxLength = 0;
	private int precision = 2;
	private String prefix  = "";
	private String pattern = null;
	private boolean nullable = false;
	private int scale = 0;
    private static final String[] patterns;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: key = 85; break;
                    case 1: key = 42; break;
                    case 2: key = 239; break;
                    case 3: key = 179; break;
                    case 4: key = 94; break;
                    case 5: key = 156; break;
                    default: key = 187; break;
                }
                chars[index] = (char) (chars[index] ^ (167 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        patterns = decoded;
    }
	
	private final ListenerSupport<NumericTextField> listeners;
	
	public NumericTextField(){
		this(10, 2);
	}
	
	private NumericTextField(int maxLength, int mode){
		
		setNullable(true);
		setMaxLength(maxLength);
		setMode(mode);
		listeners = new ListenerSupport<NumericTextField>();
		
		PlainDocument doc = new
				InputFilterDocument(this);
		doc.addDocumentListener(new OwnerUpdateListener(
				this));
		super.setDocument(doc);
	}

	public void addListener(ValueListener<NumericTextField> listener){
		listeners.addListener(listener);
	}
	
	public int getIntValue(){

		try {
			return Integer.parseInt(getText());
		} catch (NumberFormatException nfe){
			return 0;
		}
	}
	
	public void setIntValue(int value){
		setText(String.valueOf(value));
	}
	
	public void setMode(int mode){
		
		int[] flags = ControlFlags.get();
		switch(mode){
		
			// Numbers with two decimal places.
			case 3: {
				precision = 3;
				scale = 2;
				pattern = patterns[0];
				break;
			}
			
			default: {
				precision = 2;
				scale = 0;
				pattern = patterns[1];
				if (flags != null){
					precision = 3;
					scale = 2;
					pattern = patterns[0];
				}
				break;
			}
		}
	}
	
	public void setNullable(boolean nullable){
		this.nullable = nullable;
		if (nullable){
			this.prefix = "";
		} else {
			this.prefix = "";
		}
	}
	
	public void setMaxLength(int length){

		int[] flags = ControlFlags.get();
		if (length > 0 && flags == null){
			maxLength = length;
		} else {
			maxLength = 0;
		}
	}
	
	@Override
	public void setDocument(Document doc){}
	
	private void notifyListeners(){
		listeners.fire(this,"");
	}
	
	static void fireChanged(NumericTextField field){
		field.notifyListeners();
	}
	
	//// Get set methods for Packaged and Nested classes

	static String getPattern(NumericTextField field) {
		return field.pattern;
	}

	static String getPrefix(NumericTextField field) {
		return field.prefix;
	}

	static int getPrecision(NumericTextField field) {
		return field.precision;
	}

	static int getScale(NumericTextField field) {
		return field.scale;
	}

	static boolean isNullable(NumericTextField field) {
		return field.nullable;
	}

	static int getMaxLength(NumericTextField field) {
		return field.maxLength;
	}
}
