package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkRenderer;
import com.talsalia.vmark.watermark.WatermarkSpec;

import java.awt.BorderLayout;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The template chooser: the preset watermarks rendered on a darkened copy of the first picture. Choosing one adds
 * its items to the watermark (locked ones open the upgrade dialog) and runs the given action.
 */
@SuppressWarnings("serial")
public class ItemListPanel extends JPanel {
	/** The component the upgrade dialog is shown over. */
	final JComponent parent;
	public final FilterStrip<WatermarkRenderer> list;

	public ItemListPanel(JComponent parent, WatermarkModel model, AbstractAction action) {
		super(new BorderLayout());
		this.parent = parent;
		setOpaque(false);
		WatermarkImageLoader loader = new WatermarkImageLoader();
		loader.setSourcePath(model.pictures.get(0));
		list = new FilterStrip<>(loader);
		loader.setDataSource(list);
		list.applyUI(new PlainPagedImageUI());
		list.setOpaque(false);
		list.setArmed(true);
		// the presets' specs are lost: one plain template per item kind the spec parser knows (a text, a logo)
		list.insertItem(0, new WatermarkSpec("[t:0]"));
		list.insertItem(1, new WatermarkSpec("[i:]"));
		list.addListener(new PictureLoadCallback(this, action, model.pictures.get(0), model));
		add(list);
	}
}
