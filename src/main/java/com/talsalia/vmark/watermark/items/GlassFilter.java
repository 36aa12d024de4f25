/*
 * Turns an item into an embossed overlay in one fixed color. On a rebuild, draw paints the item at
 * full opacity into a new offscreen image at device scale, multiplied by Dpi.factor when
 * DPI-aware. It then averages each pixel's alpha with the inverted alpha of its up-left neighbour,
 * drops the flat value 127 to transparent, box-averages the result over 5x5 and writes it as alpha
 * over the fixed RGB. The image is cached until invalidate, release or a scale change, then drawn
 * back in item coordinates.
 */
package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.ImageGeometry;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Renders an item as an embossed, glass-like overlay in a single color.
 */
public class GlassFilter extends Filter {
	
	/** Glass color (RGB, without alpha). */
	private final int color;
	
	/** Cached image */
	private transient BufferedImage cachedImage;
	/**
	 * Being transient and false by default, it also forces a rebuild after deserialization.
	 */
	private transient boolean cacheValid = false;

	private transient double cachedScale;
	
	static final long serialVersionUID = -6787769037456050759L;

	
	public GlassFilter() {
		this(Color.white);
	}
	
	public GlassFilter(Color color) {
		// The alpha byte is stripped so the color can be OR-ed with a computed alpha.
		this(color.getRGB() & 0x00FFFFFF);
	}
	
	protected GlassFilter(int color) {
		this.color = color;
	}

	
	@Override
	public int getType() {
		return 1;
	}

	
	@Override
	public void draw(Graphics2D g, WatermarkItem source, Dimension bounds) {
		Rectangle2D.Double rect = source.getBounds(bounds);
		double scaleRatio = ImageGeometry.getScale(g.getTransform());
		double width = scaleRatio * rect.getWidth(), height = scaleRatio * rect.getHeight();

		// Dimensions and scale grow by the DPI factor so the overlay is rendered at physical-pixel
		// resolution.
		if (Dpi.enabled && AppConfig.dpiAware) {
			width *= Dpi.factor;
			height *= Dpi.factor;
			scaleRatio *= Dpi.factor;
		}
		
		if (width <= 3 || height <= 3)
			return;
		
		if (!cacheValid  ||  Math.abs(scaleRatio - cachedScale) >= 0.001) {
			// create or re-create image of incorrect size
			int imageWidth = (int)Math.ceil(width) + 1, imageHeight = (int)Math.ceil(height) + 1;
			if (cachedImage == null || cachedImage.getWidth() != imageWidth || cachedImage.getHeight() != imageHeight) {
				if (cachedImage != null)
					cachedImage.flush();
				cachedImage = ImageFactory.createImage(imageWidth, imageHeight, 32);
			}
			// Each rebuild paints into a fresh image, while the old cached image's pixel array
			// serves as scratch space for the alpha values.
			BufferedImage originalImage = ImageFactory.createImage(imageWidth, imageHeight, 32);
			
			DataBufferInt dbuffer = (DataBufferInt)originalImage.getRaster().getDataBuffer();
			int[] pixels = ImageFactory.borrowInts(dbuffer);
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = 0;
			ImageFactory.releaseInts(dbuffer);
			
			Graphics2D buffImgGraphics = (Graphics2D)originalImage.getGraphics();
			cachedScale = scaleRatio;
			AffineTransform st = AffineTransform.getScaleInstance(cachedScale, cachedScale);
			st.translate(-rect.x, -rect.y);
			buffImgGraphics.setTransform(st);
			
			int originalOpacity = source.opacity;
			source.opacity = 255;
			
			source.paintContent(buffImgGraphics, bounds, true); 
			
			source.opacity = originalOpacity;
			
			buffImgGraphics.dispose();
			
			// cached image's pixel array serves as scratch buffer for the computed alphas
			int[] originalAlphas = ImageFactory.borrowInts((DataBufferInt)cachedImage.getRaster().getDataBuffer());
			
			// emboss: combine each alpha with the inverted alpha of the pixel up-left of it
			int visibleLimit = 127; // computed alpha equal to this value is treated as fully transparent
			int i = 0, imax = pixels.length, size = originalImage.getWidth();
			for (; i < imax; i++) {
				// Pixels without an up-left neighbour get alpha + 127, masked to 8 bits. A
				// transparent pixel gives 127, which is then zeroed.
				if (i - (size + 1) < 0) {
					originalAlphas[i] = ((pixels[i] >> 24) + visibleLimit) & 0xFF;
				} else {
					int alphaRef = (255 - (pixels[i - (size + 1)] >> 24 & 0xFF)); // inverted alpha of the up-left pixel
					alphaRef = (alphaRef + (pixels[i] >> 24 & 0xFF)) / 2;
					// Flat regions cancel out: opaque under opaque gives (0+255)/2 = 127, and
					// clear under clear gives (255+0)/2 = 127, both of which are dropped. An
					// opaque pixel below-right of a clear one gives 255, while the opposite edge
					// gives 0.
					originalAlphas[i] = alphaRef;
				}
				if (originalAlphas[i] == visibleLimit)
					originalAlphas[i] = 0;
			}
			
			// box-average the computed alphas into the new image, colorized
			int matrixSize = 5, matrixSquare = matrixSize * matrixSize;
			int[] relIndices = new int[matrixSquare];
			// These are row-major offsets of the 5x5 neighbourhood; with a width of 100 they run
			// from -202 to 202.
			for (int y = -matrixSize/2; y <= matrixSize/2; y++)
				for (int x = -matrixSize/2; x <= matrixSize/2; x++)
					relIndices[(y + matrixSize/2) * matrixSize + (x + matrixSize/2)] = y * originalImage.getWidth() + x;
					
			i = 0;
			for (; i < pixels.length; i++) {
				if (i > 0 && (i + 1) % originalImage.getWidth() == 0) {
					pixels[i] = 0; // make last pixel of the row fully transparent
					continue;
				}
				
				// average
				int avg = 0;
				for (int relIndex : relIndices) {
					int absIndex = i + relIndex;
					// Neighbours outside the array are skipped, but the divisor stays 25, so
					// pixels near the top and bottom rows average lower.
					if (absIndex >= 0 && absIndex < pixels.length) {
						avg += originalAlphas[absIndex];
					}
				}
				avg /= relIndices.length;
				pixels[i] = (avg << 24 & 0xFF000000) | color;
			}
			ImageFactory.releaseInts(dbuffer);
			
			// The previous cached image is flushed and replaced by the newly computed one.
			cachedImage.flush();
			cachedImage = originalImage;
			
			cacheValid = true;
		}
		
		g.translate(rect.getX(), rect.getY()); // move to item origin
		if (Dpi.enabled && AppConfig.dpiAware) {
			// The inverse of the cache scale is multiplied by Dpi.factor, since the cache was
			// rendered at DPI-multiplied resolution.
			g.scale(Dpi.factor / cachedScale, Dpi.factor / cachedScale);
		} else // undo the scale the cached image was rendered with
			g.scale(1 / cachedScale, 1 / cachedScale);
		
		// Any opacity below full is applied with a SRC_OVER composite, and the previous composite
		// is restored afterwards.
		if (source.getEffectiveOpacity() != 1.f) {
			Composite saveComp = g.getComposite();
			g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, source.getEffectiveOpacity()));
			Dpi.drawImage(g, cachedImage, 0, 0);
			g.setComposite(saveComp);
		} else
			Dpi.drawImage(g, cachedImage, 0, 0);
	}

	
	@Override
	public void release() {
		if (cachedImage != null) {
			cachedImage.flush();
			cachedImage = null;
		}
		cacheValid = false;
	}

	
	@Override
	public void invalidate() {
		cacheValid = false;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GlassFilter)
			return ((GlassFilter)obj).color == color;
		else 
			return super.equals(obj);
	}
	
	
	@Override
	public Filter clone() {
		return new GlassFilter(color);
	}
}
