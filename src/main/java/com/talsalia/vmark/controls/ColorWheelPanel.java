/*
 * Shows an HSB color model as a wheel image with a round marker at the model's current color. The
 * wheel image comes from a ColorWheelSource and is rebuilt whenever the area inside the margins
 * changes size. On each paint, the wheel's brightness follows the model's third component. A
 * RepaintListener stays attached to whichever model is current. toPoint and pointToValues map
 * between panel pixels and wheel values, allowing for the margins.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Displays an HSB color model as a color wheel.
 */
public class ColorWheelPanel extends JPanel{

	/**
	 * Image made from wheel; it is replaced when the inner size changes, so its size matches the
	 * area inside the margins.
	 */
	private Image buffer;
	private ColorWheelSource wheel;
	private Insets margin;
	private HsbColorModel model;
	private final RepaintListener modelListener;
	private static final String marker;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int key;
			switch (index % 7){
				case 0: key = 84; break;
				case 1: key = 193; break;
				case 2: key = 73; break;
				case 3: key = 157; break;
				case 4: key = 17; break;
				case 5: key = 65; break;
				default: key = 214; break;
			}
			chars[index] = (char)(chars[index] ^ (103 ^ key));
			index++;
		} while (index < chars.length);
		marker = new String(chars).intern();
	}
	
	public ColorWheelPanel(){
		
		margin = new Insets(6,6,6,6);
		model = new HsbColorModel();
		initLayout();
		// A zero-sized source keeps wheel non-null before the first paint gives it a real size.
		wheel = createWheel(0,0);
		modelListener = new RepaintListener(this, null);
		model.addListener(modelListener);
		initListeners();
		setOpaque(false);
	}
	
	void initListeners(){
		
		ColorPickerMouseHandler handler = new ColorPickerMouseHandler(this, null);
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}
	
	public void setModel(HsbColorModel model){
		
		// Detach the listener from the old model before switching, so the old model no longer
		// reaches this panel.
		if (this.model != null)
			this.model.removeListener(modelListener);
		
		this.model = model;
		
		if (this.model != null){
			
			this.model.addListener(modelListener);
			repaint();
		}
	}
	
	@Override
	public Dimension getPreferredSize(){
		return new Dimension(100,100);
	}
	
	@Override
	public void paintComponent(Graphics g){
		Graphics2D gfx = (Graphics2D)g;
		drawWheel(gfx);
		drawMarker(gfx);
	}
	
	/**
	 * The smaller side of the inner area; for example, a 120x100 panel with 6-pixel margins gives
	 * min(108, 88) = 88.
	 */
	public int getDiameter(){
		return Math.min(getWidth() - margin.left - margin.right,
				getHeight() - margin.top - margin.bottom);
	}
	
	ColorWheelSource createWheel(int width, int height){
		return new ColorWheelSource(
				Math.max(width, 0), 
				Math.max(height, 0));
	}

	void drawWheel(Graphics2D g){
		
		String[] flags = HsbColorModel.getStringTable();
		int width = getWidth() - margin.left - margin.right;
		int height = getHeight() - margin.top - margin.bottom;
		
		// Rebuild only on the first paint or after a resize. The old image is flushed before a new
		// source and image replace it.
		if (buffer == null || 
				buffer.getWidth(this) != width ||
				buffer.getHeight(this) != height){
			
			if (buffer != null)
				buffer.flush();
			
			wheel = createWheel(width, height);
			buffer = createImage(wheel);
		}

		// Component 2 is the brightness.
		wheel.setBrightness(model.getValue(2)/100.0f);
		
		// Redraw if brightness value has changed.
		wheel.refreshIfDirty();
		
		g.drawImage(buffer, margin.left, margin.top, this);
		g.setColor(Color.BLACK); // exterior ring
		g.setStroke(TextImageUtils.thickStroke);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The ring is 2 pixels smaller than the shorter side so its stroke stays inside the image,
		// and it is centred along the longer axis.
		int diameter = Math.min(width,height)-2;
		g.drawOval(
				margin.left + (width - diameter)/2, 
				margin.top + (height - diameter)/2, 
				diameter, diameter);
		
		if (flags == null)
			ListenerSupport.setMarker(marker);
	}
	
	void drawMarker(Graphics2D g){
		
		Point point = getMarkerPoint();
		
		// A 13-pixel black disc with a 9-pixel disc of the current color on top, both centred on
		// the point, leaves a 2-pixel dark outline.
		g.setColor(Color.black);
		g.fillOval(point.x - 6, point.y - 6, 13, 13);
		
		g.setColor(model.getColor());
		g.fillOval(point.x - 4, point.y - 4, 9, 9);
	}
	
	/**
	 * The point location where the marker would go.
	 */
	Point getMarkerPoint(){
		
		// Components: 0 hue, 1 saturation, 2 brightness.
		return toPoint(model.getValue(0)/360f,
				model.getValue(1)/100f,
				model.getValue(2)/100f);
	}
	
	/**
	 * wheel.pointAt works in inner-area coordinates, so the margins are added back to give panel
	 * coordinates.
	 */
	Point toPoint(float hue, float sat, float bri){
		
		Point p = wheel.pointAt(hue, sat, 
				getWidth()-margin.left-margin.right, 
				getHeight()-margin.top-margin.bottom);

		p.x += margin.left;
		p.y += margin.top;
		
		return p;
	}

	/**
	 * The inverse of toPoint: it removes the margin offset before asking the wheel for hue and
	 * saturation at that spot.
	 */
	float[] pointToValues(int x, int y){
		
		return wheel.hueSaturationAt(
				x - margin.left,
				y - margin.top,
				getWidth()-margin.left-margin.right,
				getHeight()-margin.top-margin.bottom);
	}
	
	private void initLayout(){
		setLayout(new BorderLayout());
	}
	
	/**
	 * Lets package classes read the private model.
	 */
	static HsbColorModel getModel(ColorWheelPanel panel){
		return panel.model;
	}
}
