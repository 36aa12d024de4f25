/*
 * Handles the choice of a watermark template for one picture. A null choice is ignored. If the
 * template needs an upgrade while use is restricted, the upgrade dialog is shown and no items are
 * added. Otherwise the picture's image info is read, the template builds watermark items from it,
 * and those items are added to the model. In every non-null case the stored action is then run
 * with a null event.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ClipboardUtil;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.UpgradeDialog;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkRenderer;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import javax.imageio.IIOException;
import javax.swing.AbstractAction;

class PictureLoadCallback implements SelectionListener<WatermarkRenderer> {
	final ItemListPanel outer;

	final AbstractAction action;

	final String picturePath;

	final WatermarkModel model;

	PictureLoadCallback(ItemListPanel owner, AbstractAction action,
			String picturePath, WatermarkModel model) {
		this.outer = owner;
		this.action = action;
		this.picturePath = picturePath;
		this.model = model;
	}

	@Override
	public void onSelect(WatermarkRenderer image) {
		if (image == null) {
			return;
		}

		int watermarkType = image.type;

		if (ClipboardUtil.requiresUpgrade(watermarkType)
				&& ClipboardUtil.isRestricted()) {
			UpgradeDialog.show(outer.parent,
					watermarkType,
					Localizer.get(MessageKeys.UPGRADE_DIALOG_WATERMARK_TEMPLATE));

			// The action still runs before the early return, just as it does after items are
			// added.
			this.action.actionPerformed(null);

			return;
		}

		WatermarkItem[] items;

		try {
			ImageInfo imageInfo = ImageLoader.readImageInfo(picturePath);
			imageInfo.depth = -1;
			// The current picture count is handed to createItems through the quality field,
			// together with a depth of -1.
			imageInfo.quality = model.pictures.size();
			items = image.createItems(imageInfo);
		} catch (IIOException e) {
			e.printStackTrace();

			ImageInfo imageInfo = new ImageInfo();
			imageInfo.width = 300;
			imageInfo.height = 300;
			items = image.createItems(imageInfo);
		}

		// a template whose (hidden) text is lost makes no items
		if (items != null)
			model.addItems(items);

		this.action.actionPerformed(null);
	}

	@Override
	public void onClear() {
	}
}
