/*
 * Draws a line of text as a filled glyph outline, optionally replacing tags in angle brackets with
 * details of the image being watermarked. The raw text, color, font descriptor and style index are
 * the kept settings. The resolved Font, the unscaled outline size and the substituted text are
 * transient caches that the setters clear, and setFileInfo clears the text-dependent ones when
 * information for a new image arrives. Sizes come from the outline of getDisplayText at scale 1,
 * multiplied by getScale, and a font change adjusts the scale so the drawn width stays the same.
 * addControls builds the text field, symbol menu, font and style panels, and the nested action
 * classes insert fixed strings at the caret of that field.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.FontThumbPanel;
import com.talsalia.vmark.TextItemPanel;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.controls.SlidingPanel;
import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.watermark.ImageListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class TextWatermarkItem extends WatermarkItem implements ImageListener {
	/**
	 * Name of the font that new items start with.
	 */
	public static String defaultFontName;
	
	private static final long serialVersionUID = 9049688353779416969L;
	
	/**
	 * Alpha of this color is not used when painting; paintContent replaces it with the effective
	 * opacity.
	 */
	private Color color;
	/**
	 * Null when no descriptor could be resolved; then the style index is 0, the outline is an
	 * empty rectangle and the base size is 0x0.
	 */
	private FontDescriptor font;
	private String text;
	/**
	 * Passed to font.fontAt to pick a style of the descriptor; forced to 0 whenever the font is
	 * null.
	 */
	private int styleIndex;
	
	/**
	 * Details of the current target image, stored as a clone; while null, tags are shown as typed.
	 */
	private transient ImageInfo fileInfo;
	/**
	 * Resolved lazily by loadFont and cleared by setFont and useDefaultFont.
	 */
	private transient Font cachedFont;
	/**
	 * Outline size at scale 1; cleared when the text, font or file info changes.
	 */
	private transient DoubleSize cachedSize;
	/**
	 * Tag-substituted text; depends only on the text and the file info.
	 */
	private transient String cachedText;
	
	public TextWatermarkItem() {
		super();
		text = stringTable[13];
		color = Color.WHITE;
		// At this point the font is still null, so setFont measures a 0x0 size before the change
		// and leaves the scale alone; useDefaultFont then falls back to the localizer's font
		// family if the named descriptor was not found.
		setFont(FontDescriptor.forName(defaultFontName), 0);
		useDefaultFont();
	}

	public TextWatermarkItem(TextWatermarkItem src) {
		super(src);
		// The scale kept by setFont is overwritten here, because copyFrom runs last and brings
		// over the source scale with the other base settings.
		text = src.text;
		color = src.color;
		setFont(src.getFont(), src.getStyleIndex());
		copyFrom(src);
	}
	
	@Override
	public TextWatermarkItem clone() {
		return new TextWatermarkItem(this);
	}
	
	@Override
	protected boolean matches(WatermarkItem obj) {
		if (super.matches(obj) && (obj instanceof TextWatermarkItem)) {
			TextWatermarkItem item = (TextWatermarkItem) obj;
			// Compares the raw text, not the display text, so items that differ only in file info
			// still match.
			return StringUtils.areEqual(text, item.text)
					&& Objects.equals(color, item.color)
					&& Objects.equals(font, item.font)
					&& styleIndex == item.styleIndex;
		}
		return false;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		if (StringUtils.areEqual(this.text, text)) return;
		this.text = text;
		// Invalidate caches
		cachedText = null;
		cachedSize = null;
		// Notifies with the same key that toMap uses for the text entry.
		notifyChanged(stringTable[0]);
	}

	public FontDescriptor getFont() {
		return font;
	}
	
	public int getStyleIndex() {
		return styleIndex;
	}
	
	public void setFont(FontDescriptor font, int styleIndex) {
		// The descriptor is compared by reference.
		if (this.font == font && this.styleIndex == styleIndex) return;
		// Measured with the old font before any field changes, so the width can be kept below.
		final DoubleSize sizeBefore = getNaturalSize();
		this.font = font;
		this.styleIndex = styleIndex;
		if (this.font == null) this.styleIndex = 0;
		// Invalidate caches
		cachedFont = null;
		cachedSize = null;
		// Maintain size
		DoubleSize sizeAfter = getNaturalSize();
		// Keeps the drawn width: a text 300 px wide at scale 1 whose new font gives a base width
		// of 200 gets scale 1.5; skipped when either width is 0, as with no font, avoiding a
		// division by zero.
		if (sizeAfter.width > 0 && sizeBefore.width > 0) setScale(getScale() * sizeBefore.width / sizeAfter.width);
		notifyChanged(stringTable[15]);
	}
	
	public void setStyleIndex(int index) {
		// Going through setFont means a style change also keeps the drawn width.
		setFont(font, index);
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		// No cache depends on the color, since it is applied only when painting.
		if (this.color == color) return;
		this.color = color;
		notifyChanged(stringTable[5]);
	}
	
	@Override
	public void setFileInfo(ImageInfo info) {
		if (fileInfo == info) return;
		// A new info object equal to the current one changes nothing; otherwise a clone is kept,
		// so later changes by the caller do not reach the cached text.
		if (fileInfo == null || !fileInfo.equals(info)) {
			fileInfo = info.clone();
			cachedSize = null;
			cachedText = null;
			// Only text containing one of the five tag names gets a text-property notification,
			// since only its display text depends on the file info; the second notification
			// follows in every case.
			if (text.contains(stringTable[18])
					|| text.contains(stringTable[4])
					|| text.contains(stringTable[8])
					|| text.contains(stringTable[7])
					|| text.contains(stringTable[11])) notifyChanged(stringTable[0]);
			notifyChanged("");
		}
	}
	
	@Override
	public void addControls(JComponent panel, int gap) {
		JTextField valueField = new JTextField(getText());
		// The listener carries edits in the field back to this item.
		valueField.getDocument().addDocumentListener(new TextFieldDocumentListener(this, valueField));
		panel.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_TEXT)), stringTable[3] + gap);
		panel.add(valueField, stringTable[14] + gap);
		JButton addSymbolButton = new JButton(Localizer.get(MessageKeys.ITEM_HUD_ADD_SYMBOL));
		// The symbol button opens a popup whose entries insert tag strings at the field's caret.
		addSymbolButton.addActionListener(new AddSymbolAction(this, valueField, addSymbolButton));
		addSymbolButton.setOpaque(false);
		panel.add(addSymbolButton, stringTable[17]);
		// Each sliding panel supplies its own toggle button; label, toggle and panel are added as
		// one row for the font and one for the style.
		final SlidingPanel fontsPanel = new SlidingPanel(new FontThumbPanel(this));
		final SlidingPanel styleEditorPanel = new SlidingPanel(new TextItemPanel(this));
		JButton fontsToggleButton = fontsPanel.createToggleButton();
		JButton styleButton = styleEditorPanel.createToggleButton();
		panel.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_FONT)), stringTable[3] + gap);
		panel.add(fontsToggleButton, stringTable[12] + gap);
		panel.add(fontsPanel, stringTable[1] + gap);
		panel.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_COLOR)), stringTable[3] + gap);
		panel.add(styleButton, stringTable[12] + gap);
		panel.add(styleEditorPanel, stringTable[1] + gap);
		// Base controls for opacity, rotation, tiling and effects come after the text controls.
		super.addControls(panel, gap);
	}
	
	@Override
	protected void paintContent(Graphics2D g2d,  Dimension targetSize, boolean preview) {
		// The outline is built at the current scale, so its bounds are the drawn size that
		// computeBounds places by anchor.
		Shape outline = createOutline(AffineTransform.getScaleInstance(getScale(), getScale()));
		Rectangle2D shapeBounds = outline.getBounds2D();
		Rectangle2D bounds = computeBounds(targetSize, new DoubleSize(shapeBounds.getWidth(), shapeBounds.getHeight()));
		// The empty-item placeholder is drawn in red, ignoring the chosen color and opacity.
		if (getDisplayText().equals(Localizer.get(MessageKeys.ITEM_HUD_EMPTY_ITEM))) {
			g2d.setColor(Color.red);
		} else {
			// Alpha is the effective opacity times 255, rounded; e.g. item opacity 128 in a group
			// at 255 gives 0.502 × 255 → 128.
			g2d.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(getEffectiveOpacity() * 255)));
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		TextImageUtils.fillShapeAt(g2d, outline, bounds.getX(), bounds.getY());
	}

	@Override
	public DoubleSize getNaturalSize() {
		// getBaseSize returns a copy, so scaling it in place leaves the cache untouched.
		DoubleSize baseSize = getBaseSize();
		baseSize.width *= getScale();
		baseSize.height *= getScale();
		return baseSize;
	}

	@Override
	public void setNaturalSize(DoubleSize size) {
		DoubleSize baseSize = getBaseSize();
		// Only the width sets the scale; e.g. a base width of 250 and a requested width of 500
		// give scale 2.
		double sx = size.width / baseSize.width;
		setScale(sx);
	}
	
	// ############################### Text Processing ###############################

	/**
	 * Returns the String to display at the associated position.<br>
	 * If the {@link #text} field is empty or null, {@link MessageKeys#ITEM_HUD_EMPTY_ITEM} is returned instead.
	 * Should the identifiers in the {@link #text} String not have an associated image, so that they cannot be substituted,
	 * the {@link #text} String itself is returned.<br>
	 * Anything else returns a substituted String, with the delimiter tags, {@code "<" and ">"}, removed.
	 * @return the text to display
	 */
	public String getDisplayText() {
		String displayText;
		// Empty or null text shows the localized placeholder, which paintContent draws in red.
		if (StringUtils.isEmpty(text)) {
			displayText = Localizer.get(MessageKeys.ITEM_HUD_EMPTY_ITEM);
		} else if (fileInfo == null) {
			displayText = text;
		} else {
			// Substitution runs once per text and file info; setText and setFileInfo clear the
			// cached result.
			if (cachedText == null) {
				StringBuilder sb = new StringBuilder(text.length() * 2);
				// i is the index of the last consumed '>', so each literal segment starts at i +
				// 1; -1 starts at the beginning.
				int i = -1;
				while (true) {
					int tagStart;
					if ((tagStart = text.indexOf('<', i + 1)) >= 0) {
						int tagEnd = text.indexOf('>', tagStart);
						if (tagEnd < 0) {
							// Unterminated tag: show the text unchanged
							cachedText = text;
							// An unterminated tag makes the whole raw text the result, and it is
							// cached as such.
							return cachedText;
						}
						// Copies the literal text between the previous tag and this one.
						sb.append(text, i + 1, tagStart);
						// The first piece of the tag body names the tag; an optional second piece
						// holds a number.
						String[] split = text.substring(tagStart+1, tagEnd).split("");
						String tag = split[0];
						int tagType = -1;
						if (tag.equals(stringTable[18])) tagType = 0;
						else if (tag.equals(stringTable[4])) tagType = 1;
						else if (tag.equals(stringTable[8])) tagType = 2;
						else if (tag.equals(stringTable[11])) tagType = 3;
						else if (tag.equals(stringTable[7])) tagType = 4;
						
						// Defaults are 1 and 1; a numeric second piece sets the number and takes
						// its digit count as the width, e.g. "007" gives 7 and 3. A non-numeric
						// piece keeps both at 1, because the width is set only after parsing
						// succeeds.
						int number=1;
						int width = 1;
						if (split.length == 2) {
							try {
								number = Integer.valueOf(split[1]);
								width = split[1].length();
							} catch (NumberFormatException ex) {
								number = 1;
							}
						}
						switch(tagType) {
							case 0:
								sb.append(fileInfo.fileName);
								break;
							case 1:
								sb.append(compactDigits(fileInfo.fileName));
								break;
							case 2:
								// Date and time use the default locale formats applied to the
								// modified date.
								sb.append(DateFormat.getDateInstance().format(fileInfo.modifiedDate));
								break;
							case 3:
								sb.append(DateFormat.getTimeInstance().format(fileInfo.modifiedDate));
								break;
							case 4:
								// With depth at 0 or more one number is shown, number + depth (7
								// and 3 give 10); otherwise a pair is shown, from number to number
								// + quality - 1 (1 and 5 give 1 and 5).
								if (fileInfo.depth >= 0) {
									sb.append(String.format(stringTable[19] + width + "", number + fileInfo.depth));
								} else {
									sb.append(String.format(stringTable[19] + width + "", number)).append(stringTable[10])
											.append(String.format(stringTable[19] + width + "", number + fileInfo.quality - 1));
								}
								break;
							default:
								// Unknown tags are dropped
								break;
						}
						// The next search for '<' starts after this tag's '>'.
						i = tagEnd;
					} else {
						// Copies the text after the last tag, or all of it when there is no tag.
						sb.append(text, i + 1, text.length());
						break;
					}
				}
				cachedText = sb.toString();
			}
			displayText = cachedText;
		}
		return displayText;
	}
	
	/**
	 * Returns only the digits of the given String, with a fixed String inserted between
	 * separate runs of digits.
	 * @param input the String to read the digits from
	 * @return the collected digits
	 */
	private String compactDigits(String input) {
		// Keeps only the digits; when a new run of digits starts after a non-digit and digits were
		// already collected, the separator literal is added first, e.g. "a12b34" gives 12,
		// separator, 34.
		String digits="";
		for (int index=0; index<input.length(); index++){
			char chr = input.charAt(index);
			if (!Character.isDigit(chr)) continue;
			if (digits.length() > 0 && !Character.isDigit(input.charAt(index - 1))) digits += "";
			digits += chr;
		}
		return digits;
	}
	
	// _______________________________ Font Methods ___________________________________
	
	public void useDefaultFont() {
		// Re-resolves the descriptor by folder name and falls back to the localizer's family when
		// it is missing; unlike setFont it neither keeps the width nor notifies.
		if (font == null || FontDescriptor.forName(font.getFolderName()) == null) {
			font = FontDescriptor.forName(Localizer.getInstance().getFontFamily());
			styleIndex = 0;
			// Invalidate cached fields
			cachedFont = null;
			cachedSize = null;
		}
	}
	
	/**
	 * Loads the {@link Font} associated with this object. Note that, unlike {@link #getFont()}, this
	 * returns the Font itself and <b><i>not</i></b> the {@link FontDescriptor} containing information about the font.
	 * @return the loaded font
	 */
	private Font loadFont() {
		// fontAt may return null; the loop retries up to three more times, 100 ms apart.
		if (cachedFont == null && font != null) {
			cachedFont = font.fontAt(styleIndex);
			// Retry up to three times, pausing 100 ms between attempts
			for (int i = 0; cachedFont == null && i < 3; i++) {
				System.err.println(stringTable[9]);
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {}
				cachedFont = font.fontAt(styleIndex);
			}
		}
		// Still null after four attempts when no style could be created; createOutline then
		// returns an empty rectangle.
		return cachedFont;
	}
	
	private DoubleSize getBaseSize() {
		// Base size is the unscaled (getScale() = 1) size
		if (cachedSize == null) {
			// The zero size for a missing font is not cached, so it is measured again once a font
			// is set.
			if (getFont() == null) {
				return new DoubleSize(0, 0);
			}
			// A null transform gives the unscaled outline that the cache holds.
			Shape outline = createOutline(null);
			Rectangle2D outlineBounds = outline.getBounds2D();
			cachedSize = new DoubleSize(outlineBounds.getWidth(), outlineBounds.getHeight());
		}
		// A clone is returned because getNaturalSize multiplies the result in place.
		return (DoubleSize) cachedSize.clone();
	}
	
	private Shape createOutline(AffineTransform transform) {
		Font displayFont = loadFont();
		if (displayFont == null) // no style of the font could be created: nothing is drawn
			return new Rectangle2D.Double();
		// Measures the display text, so substituted tags count toward the size; the render context
		// uses antialiasing and no fractional metrics.
		TextLayout textLayout = new TextLayout(getDisplayText(), displayFont, new FontRenderContext(displayFont.getTransform(), true, false));
		return textLayout.getOutline(transform);
	}
	
	// _________________________ Misc ________________________________

	private void insertText(JTextField textField, String string) {
		try {
			// A negative caret position is treated as 0; inserting through the document lets the
			// field's document listeners see the change.
			int off = Math.max(0, textField.getCaretPosition());
			textField.getDocument().insertString(off, string, null);
			textField.grabFocus();
		} catch (BadLocationException uncaught) {
			// A bad insert position is handed to the default uncaught-exception handler instead of
			// being thrown to the menu action.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), uncaught);
		}
	}
	
	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();
		/* color, text, font & styleIndex */
		map.put(stringTable[5], String.valueOf(color));
		map.put(stringTable[0], text);
		map.put(stringTable[15], String.valueOf(font));
		map.put(stringTable[6], styleIndex);
		return map;
	}
	
	/**
	 * Static bridge so the static nested actions can call the private insertText.
	 */
	static void insertTextFor(TextWatermarkItem item, JTextField textField, String string) {
		item.insertText(textField, string);
	}
	
	/**
	 * Twenty entries used as property keys, layout constraints, tag names, a number format and the
	 * default font name.
	 */
	private static final String[] stringTable;
	
	static {
		String[] table = new String[20];
		int count = 0;
		String[] packedBlocks = { "", "" };
		int[] firstLengths = { 4, 8 };
		int[] seeds = { 203, 54 };
		// Entries are filled in order across the blocks; the first entry of each block has its
		// length in firstLengths, each later one has it in the character before it.
		for (int block = 0; block < packedBlocks.length; block++) {
			String packed = packedBlocks[block];
			int offset = 0;
			int length = firstLengths[block];
			if (packed.isEmpty()) java.util.Arrays.fill(table, ""); else while (true) {
				char[] chars = packed.substring(offset, offset + length).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int key;
					switch (index % 7) {
						case 0: key = 67; break;
						case 1: key = 203; break;
						case 2: key = 177; break;
						case 3: key = 54; break;
						case 4: key = 11; break;
						case 5: key = 112; break;
						default: key = 251; break;
					}
					chars[index] ^= seeds[block] ^ key;
				}
				table[count++] = new String(chars).intern();
				offset += length;
				if (offset >= packed.length()) break;
				length = packed.charAt(offset);
				offset++;
			}
		}
		stringTable = table;
		// Assigned after the table is filled, so the constructor's FontDescriptor.forName sees the
		// final name.
		defaultFontName = table[2];
	}

	/**
	 * Shows a popup with six entries under the button; each entry inserts its fixed string at the
	 * caret of the shared text field.
	 */
	static class AddSymbolAction extends AbstractAction {
		final TextWatermarkItem owner;
		final JTextField textField;
		final JButton insertButton;
		static final long serialVersionUID = 4954770188221243499L;
	
		AddSymbolAction(TextWatermarkItem item,JTextField field,JButton button){
			owner=item;
			textField=field;
			insertButton = button;
		}
	
		@Override
		public void actionPerformed(ActionEvent ev) {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem menuItem;
			menuItem = new JMenuItem("");
			menuItem.addActionListener(new InsertBlankAction(this));
			menu.add(menuItem);
			menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_FILENAME));
			menuItem.addActionListener(new InsertFileNameAction(this));
			menu.add(menuItem);
			menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_FILENAME_INDEX));
			menuItem.addActionListener(new InsertFileNameIndexAction(this));
			menu.add(menuItem);
			menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_DATE));
			menuItem.addActionListener(new InsertDateAction(this));
			menu.add(menuItem);
			menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_TIME));
			menuItem.addActionListener(new InsertTimeAction(this));
			menu.add(menuItem);
			menuItem = new JMenuItem(Localizer.get(MessageKeys.ITEM_HUD_IMAGE_NUMBER));
			menuItem.addActionListener(new InsertImageNumberAction(this));
			menu.add(menuItem);
			// The popup opens at the button's lower-left corner.
			menu.show(insertButton, 0, insertButton.getHeight());
		}
	}

	static class InsertBlankAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = -1437889275061171666L;
		InsertBlankAction(AddSymbolAction action){
			parent=action;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			TextWatermarkItem.insertTextFor(parent.owner,parent.textField, "");
		}
	}

	/**
	 * Holds the menu action only to reach its owner item and text field; the string to insert is
	 * built once when the class loads.
	 */
	static class InsertFileNameAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = -188543832676929263L;
		private static final String insertedText;
		InsertFileNameAction(AddSymbolAction action){
			parent=action;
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

	/**
	 * Same pattern as the file-name entry, with its own fixed string.
	 */
	static class InsertFileNameIndexAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = 3159255165546024447L;
		private static final String insertedText;
		InsertFileNameIndexAction(AddSymbolAction action){
			parent=action;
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

	/**
	 * Same pattern, inserting the date tag text.
	 */
	static class InsertDateAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = -8071322765963488256L;
		private static final String insertedText;
	
		InsertDateAction(AddSymbolAction action){
			parent=action;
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

	/**
	 * Same pattern, inserting the time tag text.
	 */
	static class InsertTimeAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = -915074983771309928L;
		private static final String insertedText;
	
		InsertTimeAction(AddSymbolAction action){
			parent=action;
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

	/**
	 * Last entry of the popup, inserting the image number tag text.
	 */
	static class InsertImageNumberAction extends AbstractAction {
		final AddSymbolAction parent;
		static final long serialVersionUID = 2774970348758234575L;
		private static final String insertedText;
	
		InsertImageNumberAction(AddSymbolAction action){
			parent = action;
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
			// Built once when the class loads and shared by every instance of this action.
			insertedText = new String(table).intern();
		}
	}
}
