/*
 * Watermark item that draws one line of text as its glyph outline shape, in a chosen font and
 * color with the item's opacity as alpha. Each setter fires changed with a property name only when
 * the value differs. initHUDControls wires text, font and color editors that call those setters
 * back. Before measuring or painting, the <filename> tag is replaced by the metadata's file name,
 * and getTargetSize and paint lay out the same expanded text, so the measured size matches what is
 * drawn.
 */
package com.talsalia.vmark.watermark.textitem;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.Drawer;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.ISupportMetadata;
import com.talsalia.vmark.watermark.WatermarkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class TextWatermarkItem extends WatermarkItem implements ISupportMetadata
{
	public static final String TAG_FILENAME = "<filename>";
	private Color color;
	private String text = "Sample";
	private Font font = new Font("Arial", Font.PLAIN, 200);
	private ImageInfo meta;

	public TextWatermarkItem()
	{
		color = Color.WHITE;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		// This is an identity check, so a distinct String with the same characters still counts as
		// a change.
		if (text == value)
			return;
		text = value;
		changed("text");
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font value)
	{
		// Fonts are compared with equals, so an equal Font built anew, as the HUD editors do, is
		// not reported as a change.
		if (font == value || font != null && font.equals(value))
			return;
		font = value;
		changed("font");
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		if (color == value)
			return;
		color = value;
		changed("color");
	}

	public ImageInfo getMetadata()
	{
		return meta;
	}

	public void setMetadata(ImageInfo value)
	{
		if (meta == value || meta != null && meta.equals(value))
			return;
		meta = value;
		changed("metadata");
	}

	@Override
	public void initHUDControls(JComponent c)
	{
		c.add(HudWidgetFactory.createHudLabel("Text"), "label");
		TextHudEdit textEdit = new TextHudEdit(this);
		if (AppConfig.isMac)
		{
			c.add(textEdit, "wrap, growx, gapleft 3, gapright 3");
		}
		else
		{
			c.add(textEdit, "wrap, growx");
		}

		c.add(HudWidgetFactory.createHudLabel("Font"), "label");
		FontHudEdit fontEdit = new FontHudEdit(this);
		c.add(fontEdit, "wrap");

		c.add(HudWidgetFactory.createHudLabel("Color"), "label");
		ColorHudEdit colorChooser = new ColorHudEdit(this);
		c.add(colorChooser, "wrap, h ::100");

		super.initHUDControls(c);
	}

	@Override
	public void paint(Graphics2D g, Dimension viewBounds, boolean onScreen)
	{
		if (font == null || text == null || text.equals(""))
		{
			return;
		}
		// Rebuilds the color with getOpacity as alpha, so the item's opacity replaces any alpha
		// the chosen color had.
		Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(), getOpacity());
		g.setColor(c);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The render context has an identity transform with antialiasing on and fractional metrics
		// off, so the layout size does not depend on g's current transform.
		TextLayout layout = new TextLayout(expandTags(text), font, new FontRenderContext(new AffineTransform(), true, false));
		Shape outline = layout.getOutline(null);
		Rectangle2D outlineBounds = outline.getBounds2D();
		// Only the outline's width and height go into placement; the shape is then handed to
		// Drawer at the target's x and y.
		Rectangle2D targetBounds = this.getTargetBounds(viewBounds, new DoubleSize(outlineBounds.getWidth(), outlineBounds.getHeight()));

		Drawer.drawShape(g, outline, targetBounds.getX(), targetBounds.getY());
	}

	/**
	 * Returns size of painted text.
	 */
	@Override
	protected DoubleSize getTargetSize(Dimension viewBounds)
	{
		// Empty or null text measures 0 by 0 without building a layout.
		if (text == null || text.equals(""))
		{
			return new DoubleSize(0.0F, 0.0F);
		}
		TextLayout layout = new TextLayout(expandTags(text), font, new FontRenderContext(new AffineTransform(), true, false));
		Shape outline = layout.getOutline(null);
		Rectangle2D outlineBounds = outline.getBounds2D();
		return new DoubleSize(outlineBounds.getWidth(), outlineBounds.getHeight());
	}

	private String expandTags(String text)
	{
		if (text == null || text.equals(""))
		{
			return text;
		}

		// Without metadata the tag stays literal, so "<filename>" itself is measured and drawn.
		if (meta == null)
		{
			return text;
		}

		text = text.replace(TAG_FILENAME, meta.fileName);
		return text;
	}
}
