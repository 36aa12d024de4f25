package com.talsalia.vmark.watermark.imageitem;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.talsalia.vmark.AppConfig;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A HUD panel that pairs a percentage label with a slider editing an ImageWatermarkItem's scale.
 * Slider moves write through setScale. The label shows the value read back from the item after
 * clamping. The slider spans 10–1600 percent, a narrower range than the item's lower limit of 1.
 */
public class ScaleEditor extends JPanel {
	private static final int MIN_SCALE = 10;
	private static final int MAX_SCALE = 1600;
	
	private final ImageWatermarkItem item;
	private final JLabel sizeLabel;
	private final JSlider sizeSlider;
	
	public ScaleEditor(ImageWatermarkItem item) {
		this.item = item;

		setOpaque(false);
		setLayout(new MigLayout("insets 0", "[]5[]"));

		// The label is created with the widest text and pinned to that preferred width ("!"), so
		// shorter values do not shift the layout; then the real value is shown.
		sizeLabel = HudWidgetFactory.createHudLabel("1600%");
		add(sizeLabel, "w " + sizeLabel.getPreferredSize().width + "!");
		sizeLabel.setText(item.getScale() + "%");
		
		sizeSlider = new JSlider();
		sizeSlider.setMajorTickSpacing(100);
		sizeSlider.setOrientation(JSlider.HORIZONTAL);
		sizeSlider.setPaintTicks(true);
		// The start value is raised to the model's minimum, so an item at 5% shows 10. The
		// listener is attached afterwards, so building the editor does not change the item.
		sizeSlider.setModel(new DefaultBoundedRangeModel(Math.max(item.getScale(), MIN_SCALE), 0, MIN_SCALE, MAX_SCALE));
		if (AppConfig.isWindows) sizeSlider.setOpaque(false);
		sizeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JSlider slider = (JSlider)e.getSource();
				ScaleEditor.this.item.setScale(slider.getValue());
				// The label reads the scale back from the item, showing the clamped value rather
				// than the raw slider value.
				sizeLabel.setText(ScaleEditor.this.item.getScale() + "%");
			}
		});
		add(sizeSlider, "growx");
	}
}
