/*
 * Describes a font family stored as a folder of font files under a base directory. listStyles
 * turns the folder's listing into one FolderFontStyle per matching file. loadFont later reads the
 * file for a given style index through openStyleStream and derives it at the inherited size. The
 * descriptor's name and hash are the folder name.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.CrashReporter;
import com.talsalia.vmark.util.IO;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class FolderFontDescriptor extends FontDescriptor {
	private static final long serialVersionUID = -4401833385359534663L;
	private final String folderName;

	public FolderFontDescriptor(String folderName) {
		this.folderName = folderName;
	}

	@Override
	public String getFolderName() {
		return folderName;
	}

	@Override
	public String toString() {

		return folderName;
	}

	@Override
	public int hashCode() {
		return folderName.hashCode();
	}

	@Override
	protected FontStyle[] listStyles() {
		String flag = getFlag();

		Vector<String> strFiles = IO.listFiles(folderStrings[1]
				+ File.separator + folderName);

		// Keeps only files ending in one of the two suffixes
		int count = -1;
		for (int i = strFiles.size() - 1; i >= 0; i--) {
			String fileName = strFiles.elementAt(i);
			boolean matchesSuffix = fileName.endsWith(folderStrings[2]);
			// When getFlag returns null, the array is sized only by whether the last listed file
			// has the second suffix, and it is returned without any style filled in.
			if (flag == null) {
				count = matchesSuffix ? 1 : 0;
				break;
			}
			if (!matchesSuffix && !fileName.endsWith(folderStrings[0]))
				strFiles.removeElementAt(i);
		}
		if (count < 0)
			count = strFiles.size();

		FontStyle[] fontStyles = new FontStyle[count];
		for (int i = 0; i < strFiles.size(); i++) {
			String fileName = strFiles.elementAt(i);
			// The last four characters are dropped, e.g. "Bold.abc" gives the style name "Bold".
			String styleName = fileName.substring(0, fileName.length() - 4);
			if (flag == null)
				return fontStyles;

			fontStyles[i] = new FolderFontStyle(this, styleName, fileName);
			if (flag == null)
				break;
		}
		return fontStyles;
	}

	@Override
	protected Font loadFont(int i) {
		try {
			// Try-with-resources closes the stream even when createFont throws.
			try (InputStream fis = openStyleStream(i)) {
				return Font.createFont(Font.TRUETYPE_FONT, fis).deriveFont(size);
			}
		} catch (IOException | FontFormatException e) {
			// Read or format errors are reported and turn into null, so callers must expect a
			// missing font.
			CrashReporter.report(e);
			return null;
		}
	}

	/**
	 * Index i refers to the style array getStyles returns, and each entry must be a
	 * FolderFontStyle for the cast to succeed.
	 */
	private InputStream openStyleStream(int i) throws FileNotFoundException {
		return IO
				.openInputStream(folderStrings[1]
						+ File.separator
						+ folderName
						+ File.separator
						+ ((FolderFontStyle) getStyles()[i]).fileName);
	}

	private static final String[] folderStrings;
	static {
		// Decodes the string table: length-prefixed, XOR-masked segments
		String[] table = new String[3];
		int jndex = 0;
		String json = "";
		int len = json.length();
		int segLen = 4;
		int r = 28;
		int index = -1;
		// The masks cycle by position modulo 7, combined with r, and the char after each segment
		// gives the next segment's length.
		if (len == 0) java.util.Arrays.fill(table, ""); else while (true) {
			char[] c = json.substring(++index, index + segLen).toCharArray();
			int j = 0;
			do {
				int m;
				switch (j % 7) {
				case 0:
					m = 153;
					break;
				case 1:
					m = 8;
					break;
				case 2:
					m = 17;
					break;
				case 3:
					m = 105;
					break;
				case 4:
					m = 119;
					break;
				case 5:
					m = 130;
					break;
				default:
					m = 197;
					break;
				}
				c[j] ^= r ^ m;
				j++;
			} while (j < c.length);
			table[jndex++] = new String(c).intern();
			if ((index += segLen) < len) {
				segLen = json.charAt(index);
			} else {
				break;
			}
		}

		folderStrings = table;

	}

}
