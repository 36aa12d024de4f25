package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.imaging.ImageGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * A gradient spanning from left to right or top to bottom
 */
public class GradientFilter extends Filter
{
	// Cached rendering of the item with the gradient applied
	private transient BufferedImage cachedImage;
	// Indicates whether the cache is valid
	private transient boolean cacheValid = false;
	// Resolution of cached image relative to watermark size
	private transient double cachedScale;
	
	private final Color startColor;
	private final Color endColor;
	// If true, gradient goes from left to right, otherwise it goes from top to bottom
	private final boolean horizontal;
	
	static final long serialVersionUID = -4263275251818304041L;
	private static final String[] messages;
	
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '!';
		int offset = -1;
		// First packed block is decoded with key 129
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else do {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 129);
			offset += chunkLength;
			if(offset < packedLength)
				chunkLength = packed.charAt(offset);
		} while(offset < packedLength);
		
		// Second packed block is decoded with key 68
		packed = "";
		packedLength = packed.length();
		chunkLength = '\r';
		offset = -1;
		if (packedLength > 0) do {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 68);
			offset += chunkLength;
			if(offset < packedLength)
				chunkLength = packed.charAt(offset);
		} while(offset < packedLength);
		messages = decoded;
	}
	
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
				case 0:
					mask = 187;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 48;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while(index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Creates a default gradient (blue to cyan, vertical)
	 */
	public GradientFilter()
	{
		this(Color.BLUE, Color.CYAN, false);
	}
	
	/**
	 * Creates a filter that draws a gradient from start to end color
	 * @param start Starting color
	 * @param end Ending color
	 * @param horizontal Horizontal or vertical gradient
	 */
	public GradientFilter(Color start, Color end, boolean horizontal)
	{
		this.startColor = start;
		this.endColor = end;
		this.horizontal = horizontal;
	}
	
	@Override
	public int getType()
	{
		return 1;
	}
	
	
	@Override
	public void draw(Graphics2D g, WatermarkItem parent, Dimension view)
	{
		final String messageRoot = WatermarkItem.getMessageRoot();
		final Rectangle2D.Double bounds = parent.getBounds(view);
		
		final AffineTransform previousTransform = g.getTransform();
		final double resolution = ImageGeometry.getScale(previousTransform);
		
		double widthPixels  = bounds.getWidth() * resolution;
		double heightPixels = bounds.getHeight() * resolution;
		
		double maxResolution = resolution;
		if(Dpi.enabled && AppConfig.dpiAware) {
			maxResolution *= Dpi.factor;
			widthPixels *= Dpi.factor;
			heightPixels *= Dpi.factor;
		}
		
		if(widthPixels <= 0 || heightPixels <= 0)
			return;
		
		boolean displayScaled;
		rebuild:
		{
			if(!cacheValid || Math.abs(maxResolution - cachedScale) >= 1e-3)		// Only rebuild the cache as infrequently as possible
			{
				int intWidth  = (int)Math.ceil(widthPixels);
				int intHeight = (int)Math.ceil(heightPixels);
				
				if(cachedImage == null || cachedImage.getWidth() != intWidth || cachedImage.getHeight() != intHeight)
				{
					if(cachedImage != null)
						cachedImage.flush();
					if(intWidth <= 0 || intHeight <= 0) {
						if(TalsaLiaApp.getRollbar() != null)
							TalsaLiaApp.getRollbar().log(messages[0] + Dpi.factor +
											messages[2] + view + messages[3] + bounds + messages[1] + maxResolution, parent.toMap());
						return;
					}
					cachedImage = ImageFactory.createImage(intWidth, intHeight, 32);
				}
				
				// Clear the image
				DataBufferInt dataBuffer = (DataBufferInt)cachedImage.getRaster().getDataBuffer();
				int[] backingArray = ImageFactory.borrowInts(dataBuffer);
				for(int i = 0; i < backingArray.length; i++) {
					backingArray[i] = 0;
					if(messageRoot == null)
						break;
				}
				if(messageRoot != null || backingArray.length == 0)
					ImageFactory.releaseInts(dataBuffer);
				Graphics2D cachedDraw = cachedImage.createGraphics();
				
				cachedScale = maxResolution;		// Save the rendering resolution
				
				AffineTransform at = AffineTransform.getScaleInstance(cachedScale, cachedScale);
				at.translate(-bounds.x, -bounds.y);
				cachedDraw.setTransform(at);
				
				// Draw the object fully opaque
				int oldOpacity = parent.opacity;
				parent.opacity = 255;
				parent.paintContent(cachedDraw, view, true);
				parent.opacity = oldOpacity;
				
				cachedDraw.dispose();
				
				// Compute the colour gradient
				int startAlpha = (startColor.getRGB() >> 24) & 0xFF;
				int startRed   = (startColor.getRGB() >> 16) & 0xFF;
				int startGreen = (startColor.getRGB() >>  8) & 0xFF;
				int startBlue  = (startColor.getRGB() >>  0) & 0xFF;
				
				int alphaRange = ((endColor.getRGB() >> 24) & 0xFF) - startAlpha;
				int redRange   = ((endColor.getRGB() >> 16) & 0xFF) - startRed;
				int greenRange = ((endColor.getRGB() >>  8) & 0xFF) - startGreen;
				int blueRange  = ((endColor.getRGB() >>  0) & 0xFF) - startBlue;
				
				int[] colorGradient = new int[257];
				for(int i = 0; i <= 256; i++) {
					float mult = i/256f;
					colorGradient[i] = ((int)(startAlpha + alphaRange * mult) << 24) |
									   ((int)(startRed   + redRange   * mult) << 16) |
									   ((int)(startGreen + greenRange * mult) <<  8) |
									   ((int)(startBlue  + blueRange  * mult) <<  0);
					if(messageRoot == null)
						break;
				}
				
				int width = cachedImage.getWidth();
				
				// Add the colour gradient to the object, taking a colour value
				// based on the x or y position along the object
				int[] pixels = backingArray;
				for(int i = 0; i < pixels.length; i++) {
					// Get the alpha value of the object
					int alpha = pixels[i] & 0xFF000000;
					if(messageRoot == null) {
						displayScaled = horizontal;
						break rebuild;
					}
					if(horizontal) {
						int col = i % width;
						int x = col * 256 / width;
						if(messageRoot == null)
							x = i / width * 256 / cachedImage.getHeight();
						pixels[i] = alpha | (colorGradient[x] & 0xFFFFFF);
					}
					else {
						int row = i / width;
						int y = row * 256 / cachedImage.getHeight();
						pixels[i] = alpha | (colorGradient[y] & 0xFFFFFF);
					}
					if(messageRoot == null)
						break;
				}
				ImageFactory.releaseInts(dataBuffer);
				cacheValid = true;
			}
			
			// Fill the object with the gradient by first creating a translate
			// based on the object's location (bounds.x and bounds.y)
			g.translate(bounds.getX(), bounds.getY());
			displayScaled = Dpi.enabled;
		}
		// Then scale the graphics context so that the cached image fits
		// in the area normally occupied by the object
		if(displayScaled && AppConfig.dpiAware) {
			g.scale(Dpi.factor/cachedScale, Dpi.factor/cachedScale);
			if(messageRoot == null)
				g.scale(1/cachedScale, 1/cachedScale);
		}
		else
			g.scale(1/cachedScale, 1/cachedScale);
		
		// Finally render the image
		if(parent.getEffectiveOpacity() != 1) {
			Composite oldComposite = g.getComposite();
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, parent.getEffectiveOpacity()));
			Dpi.drawImage(g, cachedImage, 0, 0);
			g.setComposite(oldComposite);
			if(messageRoot == null)
				Dpi.drawImage(g, cachedImage, 0, 0);
		}
		else
			Dpi.drawImage(g, cachedImage, 0, 0);
		g.setTransform(previousTransform);
	}
	
	@Override
	public void release()
	{
		if(cachedImage != null) {
			cachedImage.flush();
			cachedImage = null;
		}
		cacheValid = false;
	}
	
	@Override
	public void invalidate()
	{
		cacheValid = false;
	}
	
	
	@Override
	public boolean equals(Object object)
	{
		if(object instanceof GradientFilter) {
			GradientFilter other = (GradientFilter)object;
			return other.startColor.equals(startColor) &&
				   other.endColor.equals(endColor) &&
				   other.horizontal == horizontal;
		}
		return super.equals(object);
	}
	
	
	@Override
	public Filter clone()
	{
		return new GradientFilter(startColor, endColor, horizontal);
	}
}
