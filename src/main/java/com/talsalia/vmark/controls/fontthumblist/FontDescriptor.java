package com.talsalia.vmark.controls.fontthumblist;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A font family offered to text items, with its styles.
 */
public abstract class FontDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The edition a user needs to use this font (0: every edition). */
	public int edition;
	/** Point size of the fonts created. */
	static final float DEFAULT_SIZE = 48f;
	protected float size = DEFAULT_SIZE;

	private transient FontStyle[] styles;
	private transient Font[] fonts;

	private static FontDescriptor[] all;
	private static String marker = "";

	public abstract String getFolderName();

	protected abstract FontStyle[] listStyles();

	protected abstract Font loadFont(int index);

	/**
	 * Gets the styles in display order.
	 */
	public FontStyle[] getStyles() {
		if (styles == null) {
			FontStyle[] list = listStyles();
			Arrays.sort(list, new FontStyleComparator(this, null));
			styles = list;
		}
		return styles;
	}

	/**
	 * Gets the font of the style at the given index (null if it cannot be loaded).
	 */
	public Font fontAt(int index) {
		if (fonts == null)
			fonts = new Font[getStyles().length];
		if (fonts[index] == null)
			fonts[index] = loadFont(index);
		return fonts[index];
	}

	public int indexOfName(String name) {
		FontStyle[] list = getStyles();
		for (int i = 0; i < list.length; i++) {
			if (list[i].name.equals(name))
				return i;
		}
		return -1;
	}

	public Font primaryFont() {
		return fontAt(0);
	}

	/**
	 * Gets the font of the style of the given name (the first style if there is none).
	 */
	public Font getStyleFont(String name) {
		return fontAt(Math.max(0, indexOfName(name)));
	}

	/**
	 * Drops the loaded styles and fonts, so they are loaded again.
	 */
	public void invalidate() {
		styles = null;
		fonts = null;
	}

	/**
	 * Gets the font as decoded from its full name, so that a style named in it (such as bold) is its style.
	 */
	public Font plainFont(Font font) {
		return Font.decode(font.getFontName());
	}

	/** Flow-guard value of the obfuscator; non-null on the normal path. */
	public String getFlag() {
		return marker;
	}

	/**
	 * Gets every font family of the system, sorted by name.
	 */
	public static synchronized FontDescriptor[] getAll() {
		if (all == null) {
			Map<String, Vector<Font>> families = new HashMap<>();
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			for (Font font : env.getAllFonts())
				families.computeIfAbsent(font.getFamily(), k -> new Vector<>()).add(font.deriveFont(DEFAULT_SIZE));
			Vector<FontDescriptor> list = new Vector<>();
			for (String family : env.getAvailableFontFamilyNames()) {
				Vector<Font> fonts = families.get(family);
				if (fonts == null) {
					fonts = new Vector<>();
					fonts.add(new Font(family, Font.PLAIN, (int) DEFAULT_SIZE));
				}
				list.add(new SystemFontDescriptor(family, fonts));
			}
			all = list.toArray(new FontDescriptor[0]);
			Arrays.sort(all, new FontNameComparator());
		}
		return all;
	}

	/**
	 * Gets the font family of the given name (null if there is none).
	 */
	public static FontDescriptor forName(String name) {
		for (FontDescriptor descriptor : getAll()) {
			if (descriptor.getFolderName().equals(name))
				return descriptor;
		}
		return null;
	}

	/**
	 * Gets the first font family that can show the name of the locale's language.
	 */
	public static FontDescriptor forLocale(Locale locale) {
		String sample = locale.getDisplayLanguage(locale);
		for (FontDescriptor descriptor : getAll()) {
			Font font = descriptor.primaryFont();
			if (font != null && font.canDisplayUpTo(sample) < 0)
				return descriptor;
		}
		return getAll()[0];
	}

	/**
	 * Style names in their display order. The names are hidden strings of the style tables and stay
	 * blank, so no order is known and styles sort by name.
	 */
	public static List<String> styleOrder() {
		return Collections.emptyList();
	}

	/** Flow-guard value of the obfuscator; non-null on the normal path. */
	public static String sentinel() {
		return marker;
	}

	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String value) {
		marker = value;
	}
}
