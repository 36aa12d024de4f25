/*
 * Draws a blurred, semi-transparent black silhouette of the item, offset down and right from it.
 * On a rebuild, draw paints the item at full opacity into an offscreen ARGB image at device
 * resolution, with a blur margin on every side, stack-blurs its alpha and scales that alpha by the
 * opacity setting. The result stays in cachedImage, and draw reuses it until invalidate or release
 * clears cacheValid or the device scale changes. Every draw then maps the cached pixels back into
 * item coordinates, shifted by the shadow offset.
 */
package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.imaging.ImageGeometry;

import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Adds a drop shadow to an item.
 */
public class DropShadowFilter extends Filter {
	/**
	 * Blur radius as percent of the minimum dimension of the blurred rectangle.
	 */
	private final double blurRadius;
	
	/**
	 * Drop shadow offset as percent of the minimum dimension of the blurred rectangle.
	 */
	private final double shadowOffset;
	
	/**
	 * Shadow strength in tenths: the blurred alpha is multiplied by opacity / 10, so the default 6
	 * keeps 60% of it.
	 */
	private final int opacity;
		
	/** Cached shadow image */
	private transient BufferedImage cachedImage;
	
	/** Whether cache is valid */
	private transient boolean cacheValid = false;
	
	/**
	 * Device scale the cached image was built at; a difference of 0.001 or more from the current
	 * scale forces a rebuild.
	 */
	private transient double cachedScale;
	
	static final long serialVersionUID = 2537208490908051287L;

	
	public DropShadowFilter() {
		this(0.1, 0.1, 6);
	}
	
	/**
	 * Constructs instance of drop shadow filter with specified options.
	 */
	public DropShadowFilter(double blurRadius, double shadowOffset, int opacity) {
		this.blurRadius = blurRadius;
		this.shadowOffset = shadowOffset;
		
		this.opacity = opacity;
	}
	
	
	@Override
	public int getType() {
		return 0;
	}

	
	/**
	 * Creates a blurred drop shadow image and draws that image on screen using specified
	 * graphics.
	 */
	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension bounds) {
		Rectangle2D.Double rect = item.getBounds(bounds);
		// Converts item units to device pixels so the shadow is blurred at screen resolution. For
		// example, a 200x50 item at scale 2 becomes 400x100 px and gets a blur radius of 0.1 * 100
		// = 10 px.
		double scaleRatio = ImageGeometry.getScale(g.getTransform());
		
		double width = scaleRatio * rect.getWidth(), height = scaleRatio * rect.getHeight();
		int blurRadiusPx = (int)Math.round(blurRadius * Math.min(width, height));
		if (width <= 3 || height <= 3)
			return;
		
		if (!cacheValid  ||  Math.abs(scaleRatio - cachedScale) >= 0.001) {
			// create or re-create image of incorrect size
			int imageWidth = (int)Math.round(width) + 2*blurRadiusPx, imageHeight = (int)Math.round(height) + 2*blurRadiusPx;
			// The image is reused while its size matches and is only reallocated when the scaled
			// size or blur radius changes.
			if (cachedImage == null || cachedImage.getWidth() != imageWidth || cachedImage.getHeight() != imageHeight) {
				if (cachedImage != null)
					cachedImage.flush();
				cachedImage = ImageFactory.createImage(imageWidth, imageHeight, 32);
			}
			
			// A reused image still holds the previous shadow, so every pixel is cleared to
			// transparent before the item is painted again.
			DataBufferInt dbuffer = (DataBufferInt)cachedImage.getRaster().getDataBuffer();
			int[] pixels = ImageFactory.borrowInts(dbuffer);
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = 0;
			ImageFactory.releaseInts(dbuffer);
			
			Graphics2D buffImgGraphics = (Graphics2D)cachedImage.getGraphics();
			cachedScale = scaleRatio;
			AffineTransform st = AffineTransform.getScaleInstance(cachedScale, cachedScale);
			// The translation is applied before scaling, so the pixel margin is divided by the
			// scale; this places the item origin blurRadiusPx pixels in from the top-left corner.
			st.translate(-rect.x + blurRadiusPx / cachedScale, -rect.y + blurRadiusPx / cachedScale);
			buffImgGraphics.setTransform(st);
			
			// Forcing full opacity makes the shadow depend only on the item's shape; the real
			// opacity is applied later by the composite.
			int originalOpacity = item.opacity;
			item.opacity = 255;
			
			item.paintContent(buffImgGraphics, bounds, true);
			
			item.opacity = originalOpacity;
			
			buffImgGraphics.dispose();
			
			blur(cachedImage, blurRadiusPx);
			
			// colorize and decrease opacity
			int shadowOpacity = opacity;
			// When the item's filter is a MultiFilter whose second entry is a GlassFilter, the
			// strength is halved, with a floor of 1.
			if (item.getFilter() instanceof MultiFilter  &&
					((MultiFilter)item.getFilter()).filters[1] instanceof GlassFilter) // weaken for glass
				shadowOpacity = Math.max(1, shadowOpacity / 2);
			
			pixels = ImageFactory.borrowInts(dbuffer);
			for (int i = 0; i < pixels.length; i++) {
				int op = pixels[i] >> 24 & 0xFF;
				// For example, a blurred alpha of 200 at opacity 6 gives 120; the color bits are
				// cleared, so the shadow is black.
				op = op * shadowOpacity / 10;
				pixels[i] = op << 24 & 0xFF000000;
			}
			ImageFactory.releaseInts(dbuffer);
			
			cacheValid = true;
		}
		
		double shadowOffsetPx = Math.min(width, height) * shadowOffset;
		
		g.translate(rect.getX(), rect.getY()); // move to item origin
		g.scale(1 / cachedScale, 1 / cachedScale); // undo the scale the cached image was rendered with
		g.translate(shadowOffsetPx - blurRadiusPx, shadowOffsetPx - blurRadiusPx); // shift by shadow offset minus blur margin
		// Any opacity below full is applied with a SRC_OVER composite, and the previous composite
		// is restored afterwards.
		if (item.getEffectiveOpacity() != 1.f) {
			Composite saveComp = g.getComposite();
			g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, item.getEffectiveOpacity()));
			g.drawImage(cachedImage, 0, 0, null);
			g.setComposite(saveComp);
		} else
			g.drawImage(cachedImage, 0, 0, null);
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
		if (obj instanceof DropShadowFilter) {
			DropShadowFilter another = (DropShadowFilter)obj;
			return another.blurRadius == blurRadius && another.shadowOffset == shadowOffset && another.opacity == opacity;
		}
		return super.equals(obj);
	}
	
	
	@Override
	public Filter clone() {
		return new DropShadowFilter(blurRadius, shadowOffset, opacity);
	}
	

	/**
	 * Stack-blurs the alpha channel of the image in place; color channels are cleared.
	 * 
	 * @param image image to blur
	 * @param radius blur radius in pixels
	 */
	private void blur(BufferedImage image, int radius) {
		// A radius below 1 leaves the image unblurred.
		if (radius < 1)
			return;
		
		int[] pix = ImageFactory.borrowInts((DataBufferInt)image.getRaster().getDataBuffer());
		int w = image.getWidth();
		int h = image.getHeight();
		int wm = w-1;
		int hm = h-1;
		int wh = w*h;
		int div = radius+radius+1;

		int r[] = new int[wh];
		int rsum,x,y,i,p,yp,yi,yw;
		int vmin[] = new int[Math.max(w,h)];

		// divsum equals (radius+1)^2, the total of the triangular weights. For radius 2 the
		// weights are 1,2,3,2,1, which sum to 9. The dv table turns each division by that total
		// into a lookup.
		int divsum = (div+1)>>1;
		divsum *= divsum;
		int dv[] = new int[256*divsum];
		for (i=0;i<256*divsum;i++){
			dv[i]=(i/divsum);
		}

		yw=yi=0;

		int[][] stack = new int[div][1];
		int stackpointer;
		int stackstart;
		int[] sir;
		int rbs;
		int r1 = radius+1;
		int routsum;
		int rinsum;

		// Horizontal pass over each row: edge-clamped alpha values fill the stack, rinsum sums the
		// right half and routsum sums the left half plus the center.
		for (y=0;y<h;y++){
			rinsum=routsum=rsum=0;
			for(i=-radius;i<=radius;i++){
				p=pix[yi+Math.min(wm,Math.max(i,0))];
				sir=stack[i+radius];
				sir[0]=p>>24&0xff;
				rbs=r1-Math.abs(i);
				rsum+=sir[0]*rbs;
				if (i>0){
					rinsum+=sir[0];
				} else {
					routsum+=sir[0];
				}
			}
			stackpointer=radius;

			for (x=0;x<w;x++){

				r[yi]=dv[rsum];

				rsum-=routsum;

				stackstart=stackpointer-radius+div;
				sir=stack[stackstart%div];

				routsum-=sir[0];

				if(y==0){
					// The index of the pixel entering the window, clamped to the last column, is
					// computed on the first row only and reused for every later row.
					vmin[x]=Math.min(x+radius+1,wm);
				}
				p=pix[yw+vmin[x]];

				sir[0]=p>>24&0xff;

				rinsum+=sir[0];

				rsum+=rinsum;

				stackpointer=(stackpointer+1)%div;
				sir=stack[(stackpointer)%div];

				routsum+=sir[0];

				rinsum-=sir[0];

				yi++;
			}
			yw+=w;
		}
		// Vertical pass: it reads the horizontal results from r and writes the final alpha into
		// the top byte, leaving the color channels at zero.
		for (x=0;x<w;x++){
			rinsum=routsum=rsum=0;
			yp=-radius*w;
			for(i=-radius;i<=radius;i++){
				yi=Math.max(0,yp)+x;

				sir=stack[i+radius];

				sir[0]=r[yi];

				rbs=r1-Math.abs(i);

				rsum+=r[yi]*rbs;

				if (i>0){
					rinsum+=sir[0];
				} else {
					routsum+=sir[0];
				}
				if(i<hm){
					yp+=w;
				}
			}
			yi=x;
			stackpointer=radius;
			for (y=0;y<h;y++){
				pix[yi]=dv[rsum]<<24;

				rsum-=routsum;

				stackstart=stackpointer-radius+div;
				sir=stack[stackstart%div];

				routsum-=sir[0];

				if(x==0){
					// vmin is reused to hold the row offset of the pixel entering the window,
					// clamped to the last row.
					vmin[y]=Math.min(y+r1,hm)*w;
				}
				p=x+vmin[y];

				sir[0]=r[p];

				rinsum+=sir[0];

				rsum+=rinsum;

				stackpointer = (stackpointer+1)%div;
				sir=stack[stackpointer];

				routsum+=sir[0];

				rinsum-=sir[0];

				yi+=w;
			}
		}
	}
}
