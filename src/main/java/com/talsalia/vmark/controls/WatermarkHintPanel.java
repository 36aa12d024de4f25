/*
 * Paints hints for editing a watermark while the panel holds no child controls. With no watermark
 * items, it draws a tilted icon beside text about adding one; otherwise it draws an icon and a
 * click hint level with the first item's view. showItem replaces the children with the controls of
 * one item, which stops the hints from painting, and clearItems removes them again. Layout
 * constraints, color and font keys and the icon all come from the static strings table, and sizes
 * are scaled through Dpi.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import com.talsalia.vmark.LenientMigLayout;

/**
 * Displays visual clues (hints) about how to interact with the watermark.
 */
public class WatermarkHintPanel extends JPanel {

	/**
	 * Sizes after Dpi scaling; the text column always starts at padding + iconWidth + padding.
	 */
	private static final int padding = Dpi.scale(10), iconWidth = Dpi.scale(40), iconHeight = Dpi.scale(25);
	
	private static final BufferedImage icon;
	private static final String[] strings;
	private Font font;
	private final Color background;
	private final Color foreground;
	private final EditorWorkspace owner;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int seed = 174;
		boolean lastPart = false;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7){
					case 0: key = 49; break;
					case 1: key = 112; break;
					case 2: key = 244; break;
					case 3: key = 117; break;
					case 4: key = 137; break;
					case 5: key = 78; break;
					default: key = 147; break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// Continue with the second packed string.
			packed = "";
			packedLength = "".length();
			chunkLength = '\u001b';
			position = -1;
			seed = 42;
			lastPart = true;
		}
		strings = decoded;
		// Loaded once here, after strings is filled, because its arguments come from that table.
		icon = Dpi.loadImage(strings[3], strings[4]);
	}
	
	public WatermarkHintPanel(EditorWorkspace owner){
		
		this.owner = owner;
		setLayout(new LenientMigLayout(
				strings[6],
				strings[1] + Dpi.scale(5) + strings[7]
				));
		setOpaque(true);
		// UIManager returns null for a key the look and feel lacks, which is why foreground is
		// checked before use.
		background = UIManager.getColor(strings[0]);
		foreground = UIManager.getColor(strings[2]);
	}
	
	public void showItem(WatermarkItem item){
		
		// removeAll runs before addControls so that only this item's controls remain. The gap is
		// Dpi.scale(10) only when DPI scaling is on and the workspace flag is set; otherwise it is
		// 10. validate then lays out the new children.
		boolean stateFlag = EditorWorkspace.stateFlag();
		removeAll();
		int gap;
		if (AppConfig.scaleForDpi){
			gap = Dpi.scale(10);
			if (!stateFlag)
				gap = 10;
		} else {
			gap = 10;
		}
		item.addControls(this, gap);
		validate();
	}
	
	public void clearItems(){
		// With no children left, the next paint shows the hints again.
		removeAll();	
	}

	@Override
	protected void paintComponent(Graphics g){
		
		Graphics2D gfx = (Graphics2D)g;
		boolean stateFlag = EditorWorkspace.stateFlag();
		TextImageUtils.fillBackground(gfx, this);
		
		gfx.setColor(background);
		// A one-pixel line down the left edge in the background color.
		gfx.drawLine(0,0,0,getHeight()-1);
		
		// The font is resolved once and cached: first the UI font key, then the primary font for
		// the current locale.
		if (font == null)
			font = UIManager.getFont(strings[5]);
		if (font == null)
			font = FontDescriptor.forLocale(Localizer.getInstance().locale()).primaryFont();
		
		if (getComponentCount() == 0){

			if (owner.preview.getWatermarkItems().isEmpty()){
				
				// Draw hint about adding an item.
				Rectangle iconRect = new Rectangle(padding, padding, 
						iconWidth,iconHeight);

				// Rotating 33 degrees about the icon centre tilts only the icon; the matching
				// negative rotation afterwards restores the transform for the text.
				gfx.rotate(Math.toRadians(33), iconRect.getCenterX(), iconRect.getCenterY());
				
				gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
						RenderingHints.VALUE_ANTIALIAS_ON);
				gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				Dpi.drawImage(gfx, icon, iconRect.x, iconRect.y);
				gfx.rotate(Math.toRadians(-33), iconRect.getCenterX(), iconRect.getCenterY());

				String text = Localizer.get(MessageKeys.WATERMARK_EDIT_ADD_ITEM);
				JTextArea textArea = new JTextArea(text);
				textArea.setFont(font);
				if (foreground != null) // its colour key is hidden: blank names no colour
					textArea.setForeground(foreground);
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				textArea.setOpaque(false);

				int x = padding + iconWidth + padding;
				
				Rectangle textRect = new Rectangle(x,0,
						getWidth() - x - padding, getHeight());
				textArea.setBounds(textRect);
				// The JTextArea is never added to the panel; it is painted straight onto the
				// translated graphics so its word wrapping lays out the hint text.
				gfx.translate(x, padding);
				textArea.paint(gfx);
				// With the workspace flag set, painting ends after the add-item hint.
				if (stateFlag)
					return;
			}

			// The click hint lines up with the first item's view. Its centre is at least
			// iconHeight/2 so the icon's top stays inside the panel; for example, a view centred
			// at y=5 with iconHeight 25 gives 12.
			WatermarkItem item = owner.preview.getWatermarkItems().get(0);

			// Vertical center of the watermark item.
			int center = Math.max((int) Math.round(owner.getView(item)
							.getBounds().getCenterY()), iconHeight / 2);

			// Draw hint about clicking the watermark.
			Rectangle iconRect = new Rectangle(padding, center - iconHeight / 2, iconWidth, iconHeight);

			// The group wording is used only for a GroupedWatermarkItem while the flag is set;
			// every other case gets the single-item wording.
			String text = (item instanceof GroupedWatermarkItem) ? 
					(stateFlag ? 
						Localizer.get(MessageKeys.WATERMARK_EDIT_CLICK_WATERMARK_GROUP)
                                : Localizer.get(MessageKeys.WATERMARK_EDIT_CLICK_WATERMARK_SINGLE))
					: Localizer.get(MessageKeys.WATERMARK_EDIT_CLICK_WATERMARK_SINGLE);
			JTextArea textArea = new JTextArea(text);
			textArea.setFont(font);
			if (foreground != null)
				textArea.setForeground(foreground);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setOpaque(false);

			int x = padding + iconWidth + padding;
			
			Rectangle textRect = new Rectangle(x,0,
					getWidth() - x - padding, getHeight());
			textArea.setBounds(textRect);
			
			// Keep the text box clear of the bottom of the panel.
			if (center + textArea.getPreferredSize().getHeight() > 
					getHeight() - 20){
				// Move the centre up so the text ends 20 pixels above the bottom; for example,
				// with a panel height of 300 and text 60 pixels tall, the centre becomes 220.
				center = getHeight() - (int)textArea.getPreferredSize().getHeight() - 20;
			}
			
			// The icon position is recomputed from the centre, which may have moved.
			iconRect.y = center - iconHeight/2;
			
			Dpi.drawImage(gfx, icon, iconRect.x , iconRect.y);
			
			// textRect.height equals the panel height, so this branch applies only when the panel
			// is shorter than the icon, and it centres the text on the icon.
			if (textRect.height < iconHeight){
				gfx.translate(x, iconRect.y + (iconHeight - textRect.height)/2);
				if (!stateFlag)
					gfx.translate(x, iconRect.y);
			} else {
				gfx.translate(x, iconRect.y);
			}
			
			textArea.paint(gfx);
		}
	}
}
