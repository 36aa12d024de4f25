package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.WatermarkLookAndFeel;
import com.talsalia.vmark.controls.Editable;
import com.talsalia.vmark.controls.ImageSet;
import com.talsalia.vmark.controls.ResultCallback;
import com.talsalia.vmark.controls.ScrollGridLayout;
import com.talsalia.vmark.imaging.PriorityTaskExecutor;
import com.talsalia.vmark.util.IO;

import java.awt.Font;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

public class FontThumbFactory extends PriorityTaskExecutor implements
		Editable<FontDescriptor> {
	private FontThumbPanel panel;
	private boolean showPreview;
	private Font defaultFont;
	private static final String[] keys;

	// Расшифровка строковых ключей
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 180;
					break;
				case 3:
					mask = 234;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 176;
					break;
				default:
					mask = 255;
					break;
				}
				chars[index] = (char) (chars[index] ^ (203 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		keys = decoded;
	}

	public FontThumbFactory() {
		super(1);

		Preferences prefs = IO.getPreferences();
		this.showPreview = prefs.getBoolean(keys[1], false);

		this.defaultFont = UIManager.getFont(keys[0]);
		if (defaultFont == null) {
			try {
				defaultFont = new WatermarkLookAndFeel().getDefaults().getFont(
						keys[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setPanel(FontThumbPanel panel) {
		this.panel = panel;
	}

	@Override
	public ImageSet startInteraction(FontDescriptor item, int desiredWidth,
			ResultCallback<FontDescriptor> callback) {
		if (panel != null && panel.accept(item)) {
			FontPreviewTask task = createTask(item, callback);
			enqueue(task);
			return new ImageSet(task);
		} else {
			return null;
		}
	}

	@Override
	public void apply(ImageSet imageSet) {
		executor.remove(imageSet.images[0]);
	}

	FontPreviewTask createTask(FontDescriptor descriptor,
			ResultCallback<FontDescriptor> callback) {
		ScrollGridLayout layout = panel.getLayout();
		return new FontPreviewTask(this, descriptor, callback, layout);
	}

	static boolean isShowPreview(FontThumbFactory factory) {
		return factory.showPreview;
	}

	static Font getDefaultFont(FontThumbFactory factory) {
		return factory.defaultFont;
	}
}
