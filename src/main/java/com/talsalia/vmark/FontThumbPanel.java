/*
 * Font picker grid for a text watermark item: it fills the thumbnail list with the font
 * descriptors, selects the item's font or else the default font, and writes later selections back
 * to the item. Clicks on fonts locked for the current edition open an upgrade dialog instead of
 * selecting.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.UiStyle;
import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;

import java.awt.event.MouseEvent;

public class FontThumbPanel extends com.talsalia.vmark.controls.fontthumblist.FontThumbPanel {

	private final TextWatermarkItem item;
	private final boolean IS_READY;
	private static final String fallbackKey;
	static {
		setFontKey(null);
		
		// Each character is XORed with 178 XOR a key chosen by its position modulo 7; the length
		// check keeps the do-while from indexing an empty array.
		char[] frapple = 
				  "".toCharArray();
				int frunce = 0;
				if (frapple.length > 0) do {
					int foust;
					switch(frunce % 7) {
						case 0:
							foust = 7;
							break;
						case 1:
							foust = 1;
							break;
						case 2:
							foust = 144;
							break;
						case 3:
							foust = 134;
							break;
						case 4:
							foust = 245;
							break;
						case 5:
							foust = 114;
							break;
						default:
							foust = 155;
							break;
					}
					frapple[frunce] = (char)(frapple[frunce] ^ (178 ^ foust));
					frunce++;
				} while(frunce < frapple.length);
				fallbackKey = new String(frapple).intern();
	}
	
	public FontThumbPanel(final TextWatermarkItem item) {
		super();
		String fkey = getFontKey();
		this.item = item;
		setBackground(UiStyle.lightGray);		
		model.setCellSize(90);
		getLayout().setMargin(10);
		FontDescriptor[] fonts = FontDescriptor.getAll();
		for(int i = 0; i < fonts.length; i++) {
			FontDescriptor d = fonts[i];
			this.insertItem(i, d);
			// With a font key set, the loop stops after inserting the first descriptor; otherwise
			// every descriptor goes in at its own index.
			if(fkey != null)
				break;
			if (fkey == null)
				continue;
			ListenerSupport.setMarker(fallbackKey);
			break;
		}
		model.selectValue(item.getFont());
		// Set after the item's own font is selected, so fireCleared does not write that selection
		// back; the default-font fallback comes after the flag is set.
		IS_READY = true;
		if (model.getSelectedValue() == null)
			model.selectValue(FontDescriptor.forName(TextWatermarkItem.defaultFontName));
	}

	@Override
	public void mouseClicked( MouseEvent e ) {
		int index = getLayout().indexAt( e.getPoint() );
		if ( (index >= 0)  && (index < model.size()) ) {
			FontDescriptor descr = (FontDescriptor)model.valueAt(index);
			int edition = descr.edition;
			// A locked font, while the program is restricted, opens the upgrade dialog and returns
			// before super, so the click selects nothing.
			if( ClipboardUtil.isLocked(edition) && ClipboardUtil.isRestricted() ) {
				UpgradeDialog.show( this, edition, Localizer.get(MessageKeys.UPGRADE_DIALOG_FONT) );
				return;
			}
		}
		super.mouseClicked(e); 
	}	

	@Override
	protected void fireCleared() {
		super.fireCleared();
		if(!IS_READY)
			return;
		FontDescriptor descriptor = getSelectedDescriptor();
		int selectedIndex = getSelectedIndex();
		item.setFont(descriptor, selectedIndex);
	}

	public static void setFontKey(String fontKey) {
		FontThumbPanel.fontKey = fontKey;
	}
	
	public static String getFontKey() {
		return fontKey;
	}
	private static String fontKey;

}
