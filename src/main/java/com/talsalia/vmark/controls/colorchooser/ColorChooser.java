/*
 * Builds a color picker panel with a hue wheel in the center and a vertical brightness slider on
 * the east, both bound to one shared HsbColorModel. getColor and setColor convert between
 * java.awt.Color and the model's packed RGB value. Change listeners are handed straight to the
 * model, so the panel keeps no listener list of its own.
 */
package com.talsalia.vmark.controls.colorchooser;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.controls.ColorWheelPanel;
import com.talsalia.vmark.controls.HsbColorModel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class ColorChooser extends JPanel {

	public final HsbColorModel model = new HsbColorModel();
	
	public ColorChooser() {
		// Component 2 is the brightness channel
		this.model.setValue(2, 100);
		
		this.setOpaque(false);
		this.setLayout(new BorderLayout(10, 10));
		this.setDoubleBuffered(true);
		
		JSlider brightnessSlider = new JSlider();
		brightnessSlider.setMajorTickSpacing(50);
		brightnessSlider.setOrientation(JSlider.VERTICAL);
		brightnessSlider.setPaintTicks(true);
		brightnessSlider.setToolTipText("Brightness");
		// The slider is made non-opaque only on Windows; on other platforms it keeps its default
		// opacity.
		if (AppConfig.isWindows) {
			brightnessSlider.setOpaque(false);
		}
		this.model.attachSlider(2, brightnessSlider);
		this.add(brightnessSlider, BorderLayout.EAST);

		ColorWheelPanel wheel = new ColorWheelPanel();
		wheel.setModel(this.model);
		wheel.setToolTipText("Hue");
		this.add(wheel, BorderLayout.CENTER);
	}
	
	public Color getColor() {
		return new Color(this.model.getRgb());
	}

	public void setColor(Color value) {
		// A null value throws NullPointerException from getRGB before the model is touched.
		this.model.setFromRgb(value.getRGB());
	}
	
	public void addChangeListener(ChangeListener listener) {
		this.model.addListener(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		this.model.removeListener(listener);
	}
	
}
