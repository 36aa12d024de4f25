package com.talsalia.vmark;

import com.talsalia.vmark.controls.ItemListPanel;
import com.talsalia.vmark.controls.WatermarkEditorPanel;
import com.talsalia.vmark.watermark.WatermarkModel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The watermark editor page: the pictures strip with the canvas, and the template chooser its button opens.
 * Its Next leads to the output settings.
 */
public class ItemPanel extends PanelController {
	private JPanel cards;
	private WatermarkEditorPanel editorPanel;
	private OutputSettingsController outputSettings;

	public ItemPanel(WatermarkModel model) {
		super(model);
	}

	@Override
	public String getTitle() {
		// the page title has no message key (lost)
		return "";
	}

	@Override
	protected JComponent createView() {
		CardLayout layout = new CardLayout();
		cards = new JPanel(layout);
		cards.setOpaque(false);
		editorPanel = new WatermarkEditorPanel(model, () -> layout.last(cards));
		cards.add(editorPanel, "editor");
		cards.add(new ItemListPanel(cards, model, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				layout.first(cards);
			}
		}), "templates");
		return cards;
	}

	/** Shows the picture on the canvas. */
	public void setPicture(String path) {
		getView();
		editorPanel.setImage(path);
	}

	@Override
	protected Action createDefaultAction() {
		return new AbstractAction(Localizer.get(MessageKeys.NEXT_STEP)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				editorPanel.runUpdate();
				if (outputSettings == null) {
					outputSettings = new OutputSettingsController(model);
				}
				editor.push(outputSettings, true);
			}
		};
	}

	static WatermarkModel getWatermark(ItemPanel owner) {
		return owner.model;
	}
}
