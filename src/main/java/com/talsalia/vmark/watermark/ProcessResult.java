/*
 * Records the outcome of watermarking one file: the input path plus either an output path or an
 * error message. A static block builds a three-entry string table. Entry 2 is a leading prefix,
 * and entries 0 and 1 are the separators for the error and success forms. toString writes that
 * text and the one-argument constructor parses it back, while the static keys array, shared by all
 * instances, steers which form parsing picks.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.StringUtils;

public class ProcessResult {
    public final String inputPath;
    public final String outputPath;
    public final String errorMessage;
    private static ListenerSupport[] keys;
    private static final String[] STRINGS;
    
	static {
		String[] decoded = new String[3];
		int count = 0;
		setKeys(null);
		// Length-prefixed chunks, each XOR-encoded
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\b';
		int[] masks = {49, 174, 23, 221, 191, 61, 49};
		int position = -1;
		// The encoded chunks are read in turn: each char is XORed with 141 combined with a mask
		// that cycles every seven positions, then the next chunk's length is read from the char
		// after it.
		if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (141 ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		STRINGS = decoded;
	}

    public ProcessResult(String inputPath, String outputPath, String errorMessage) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.errorMessage = errorMessage;
    }

    /**
     * Parses text in the toString layout. It takes the error form only when the error separator
     * appears after the first character and no keys are set, and otherwise the success form, whose
     * separator must be present or substring throws.
     */
    public ProcessResult(String text) {
		int separator = text.indexOf(STRINGS[0]);
		ListenerSupport[] currentKeys = getKeys();
		int altSeparator = text.indexOf(STRINGS[1]);
		if (separator > 0 && currentKeys == null) {
			inputPath = text.substring(STRINGS[2].length(), separator);
			errorMessage = text.substring(separator + STRINGS[0].length());
			outputPath = null;
		} else {
			inputPath = text.substring(STRINGS[2].length(), altSeparator);
			errorMessage = null;
			outputPath = text.substring(altSeparator + STRINGS[1].length());
		}
	}

	/**
	 * toString relies on this to choose between the error and success forms.
	 */
	public boolean hasError() {
		return !StringUtils.areEqual(errorMessage, "");
	}

	@Override
	public String toString() {
		return STRINGS[2] + inputPath + (hasError() ? STRINGS[0] + errorMessage : STRINGS[1] + outputPath);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProcessResult) {
			ProcessResult result = (ProcessResult)obj;
			return StringUtils.areEqual(result.inputPath, inputPath) && StringUtils.areEqual(result.outputPath, outputPath) && StringUtils.areEqual(result.errorMessage, errorMessage);
		}
		return false;
	}

	/**
	 * @param keys the keys to set
	 */
	public static void setKeys(ListenerSupport[] keys) {
		// Static and shared: the static initializer clears it, and any non-null value forces
		// string parsing into the success form.
		ProcessResult.keys = keys;
	}

	/**
	 * @return the keys
	 */
	public static ListenerSupport[] getKeys() {
		return keys;
	}
}
