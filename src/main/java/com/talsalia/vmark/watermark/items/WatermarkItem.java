package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.ObservableItem;
import com.talsalia.vmark.controls.FilterPresetStrip;
import com.talsalia.vmark.controls.SlidingPanel;
import com.talsalia.vmark.controls.UiStyle;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.watermark.Anchor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * The base class for all watermark items.
 */
public abstract class WatermarkItem
	extends ObservableItem<WatermarkItem>
	implements Serializable
{
	private static final long serialVersionUID = 1111557785406338368L;
	
	private double x;
	private double y;
	protected int opacity;
	private Anchor anchor = Anchor.CENTER;
	private transient boolean anchorLocked = false;
	private double scale;
	protected int rotationAngle;
	public final static int MIN_ROTATION_ANGLE = 0;
	public final static int MAX_ROTATION_ANGLE = 359;
	
	TargetBoundsStrategy boundsStrategy;
	
	private transient boolean active;
	
	transient GroupedWatermarkItem 
		group;
	
	/**
	 * The filter (or <code>null</code> if no filter should be applied).
	 */
	private Filter filter;
	
	private boolean tile;
	private double tileSpan;
	
	private transient BufferedImage cachedImage;
	private transient boolean cacheValid;
	
	private transient boolean boundsCached;
	private transient double leftRatio;
	private transient double topRatio;
	private transient double rightRatio;
	private transient double bottomRatio;
	private transient double leftPx;
	private transient double topPx;
	private transient double rightPx;
	private transient double bottomPx;
	private transient double cachedWidth;
	private transient double cachedHeight;
	
	
	
	public WatermarkItem()
	{
		opacity = 255;
		boundsStrategy = createBoundsStrategy();
		
		active = false;
		scale = 1;
		
		tile = false;
		tileSpan = 0.1;
	}

	/**
	 * Creates an item to be filled by {@link #copyFrom(WatermarkItem)}.
	 */
	protected WatermarkItem(WatermarkItem source)
	{
		this();
	}
	
	/**
	 * Copies the common settings of another item into this one.
	 */
	protected void copyFrom(WatermarkItem source)
	{
		x = source.x;
		y = source.y;
		opacity = source.opacity;
		anchor = source.anchor;
		boundsStrategy = createBoundsStrategy();
		scale = source.scale;
		rotationAngle = source.rotationAngle;
		filter = source.filter == null ? null : source.filter.clone();
		tile = source.tile;
		tileSpan = source.tileSpan;
	}
	
	@Override
	public abstract WatermarkItem clone();
	
	/**
	 * Indicates whether another item has the same settings as this one.
	 */
	protected boolean matches(WatermarkItem other)
	{
		return other != null && getClass() == other.getClass()
				&& x == other.x && y == other.y && opacity == other.opacity
				&& anchor == other.anchor && scale == other.scale
				&& rotationAngle == other.rotationAngle && Objects.equals(filter, other.filter)
				&& tile == other.tile && tileSpan == other.tileSpan;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof WatermarkItem && matches((WatermarkItem)obj);
	}
	
	@Override
	public int hashCode()
	{
		return getClass().hashCode();
	}
	
	/**
	 * Gets the settings of this item by property name (for error reports).
	 */
	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<>();
		map.put(strings[6], opacity);
		map.put(strings[0], anchor);
		map.put(strings[14], scale);
		map.put(strings[1], rotationAngle);
		map.put(strings[9], filter);
		map.put(strings[5], tile);
		map.put(strings[15], tileSpan);
		return map;
	}

	/**
	 * Gets the x coordinate (in pixels) of this item relative
	 * to the target image.
	 * <p>
	 * Whether the value is relative to the left, right or center depends
	 * on the value of {@link #getAnchor()}.
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * Sets the x coordinate.
	 */
	public void setX(double x)
	{
		if (this.x == x)
			return;
		
		this.x = x;
		
		notifyChanged("");
	}

	/**
	 * Gets the y coordinate (in pixels) of this item relative
	 * to the target image.
	 * <p>
	 * Whether the value is relative to the top, bottom or center depends
	 * on the value of {@link #getAnchor()}.
	 */
	public double getY()
	{
		return y;
	}

	/**
	 * Sets the y coordinate.
	 */
	public void setY(double y)
	{
		if (this.y == y)
			return;
		
		this.y = y;
		
		notifyChanged("");
	}
	

	/**
	 * Gets the transparency level (zero is completely
	 * transparent and 255 is completely opaque)
	 */
	public int getOpacity()
	{
		return opacity;
	}
	
	/**
	 * Sets the transparency level (zero is completely
	 * transparent and 255 is completely opaque)
	 */
	public void setOpacity(int opacity)
	{
		if (this.opacity == opacity)
			return;
		
		if (opacity < 0)
			opacity = 0;
		if (opacity > 255)
			opacity = 255;
		
		this.opacity = opacity;
		notifyChanged(strings[6]);
	}
	
	
	/**
	 * Gets the location relative to which the {@link #getX()}
	 * and {@link #getY()} are defined.
	 */
	public Anchor getAnchor()
	{
		return anchor;
	}
	
	/**
	 * Gets the anchor point nearest to the item's bounds.
	 */
	public Anchor nearestAnchor(Dimension targetSize)
	{
		// Get the target's bounds and the watermark item bounds
		Rectangle2D.Double targetBounds = new Rectangle2D.Double(0, 0, targetSize.width, targetSize.height);
		Rectangle2D.Double watermarkBounds = getBounds(targetSize);
		
		double minDistance = Double.MAX_VALUE;
		Anchor nearestAnchor = null;
		
		for (Anchor anchor : Anchor.values())
		{
			double distance = anchor.getDistance(targetBounds, watermarkBounds);
			if (distance < minDistance)
			{
				minDistance = distance;
				nearestAnchor = anchor;
			}
		}
		
		return nearestAnchor;
	}
	
	/**
	 * Changes the anchor point for this item, to the nearest anchor.
	 */
	public void snapToNearestAnchor(Dimension targetSize)
	{
		setAnchorFitted(nearestAnchor(targetSize), targetSize);
	}
	
	/**
	 * Sets the location relative to which the {@link #getX()}
	 * and {@link #getY()} are defined.
	 */
	public void setAnchor(Anchor anchor)
	{
		if (this.anchor == anchor)
			return;
		if (this.anchorLocked)
			return;
		
		this.anchor = anchor;
		this.boundsStrategy = createBoundsStrategy();
		
		notifyChanged(strings[0]);
	}

	/**
	 * Sets the anchor point for this item, such that
	 * the bounds of the item does not move.
	 */
	public void setAnchorFitted(Anchor anchor, Dimension targetSize)
	{
		if (this.anchor == anchor)
			return;
		if (this.anchorLocked)
			return;
		
		Rectangle2D.Double oldBounds = getBounds(targetSize);
		
		setAnchor(anchor);
		
		setPosition(targetSize, ImageGeometry.originOf(oldBounds));
	}
	
	/**
	 * Locks the anchor point at the given value.
	 */
	void lockAnchor(Anchor anchor)
	{
		if (this.anchorLocked)
			throw new RuntimeException(strings[2]);
		
		// Change the anchor
		setAnchor(anchor);
		
		// Lock it
		anchorLocked = true;
	}
	
	/**
	 * Gets the scale factor (under which this item will be scaled
	 * before being overlaid onto the target).
	 * <p>
	 * A scale factor of {@code 1} leaves the item the same size whereas
	 * a scale factor of {@code 0.5} reduces the size of the item by 50%.
	 */
	public double getScale()
	{
		return scale;
	}
	
	/**
	 * Sets the scale factor (under which this item will be scaled
	 * before being overlaid onto the target).
	 */
	public void setScale(double scale)
	{
		if (this.scale == scale)
			return;
		
		this.scale = scale;
		
		notifyChanged(strings[14]);
	}
	
	
	/**
	 * Gets the angle (in degrees) through which the item is rotated.
	 */
	public int getRotationAngle()
	{
		return rotationAngle;
	}
	
	/**
	 * Gets the angle (in radians) through which the item is rotated.
	 */
	public double getRotationRadians()
	{
		return rotationAngle / 180.0 * Math.PI;
	}

	/**
	 * Sets the angle (in degrees) through which the item is rotated.
	 */
	public void setRotationAngle(int rotationAngle)
	{
		if (this.rotationAngle == rotationAngle)
			return;
		
		if (rotationAngle < MIN_ROTATION_ANGLE)
			rotationAngle = MIN_ROTATION_ANGLE;
		if (rotationAngle > MAX_ROTATION_ANGLE)
			rotationAngle = MAX_ROTATION_ANGLE;
		
		this.rotationAngle = rotationAngle;
		
		notifyChanged(strings[1]);
	}
	
	/**
	 * Indicates whether this item (or, for grouped items, its group) is rotated.
	 */
	public boolean hasRotation()
	{
		if ( (getGroup() != null && getGroup().getRotationAngle() > 0) ||
				(getGroup() == null && getRotationAngle() > 0))
		{
			return true;
		}
		
		return false;
	}
	

	/**
	 * Gets the group that this item belongs to (or <code>null</code>
	 * if this item does not belong to a group).
	 */
	public GroupedWatermarkItem getGroup()
	{
		return group;
	}

	/**
	 * Indicates whether this item is the active item of the watermark.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Sets a value indicating whether this item is the active item
	 * of the watermark.
	 */
	public void setActive(boolean active)
	{
		if (this.active == active)
			return;
		
		this.active = active;
		
		notifyChanged(strings[10]);
	}
	
	
	/**
	 * Gets the filter to apply to the item (or <code>null</code> if
	 * no filter should be applied).
	 */
	public Filter getFilter()
	{
		return filter;
	}
	
	/**
	 * Sets the filter to apply to the item (or <code>null</code> if
	 * no filter should be applied).
	 */
	public void setFilter(Filter filter)
	{
		if (this.filter == filter)
			return;
		
		if (this.filter != null)
		{
			if (filter != null && this.filter.equals(filter))
				return;
			
			this.filter.release();
		}
		
		if (filter == null)
			this.filter = null;
		else
		{
			this.filter = filter.clone();
		}
		
		notifyChanged(strings[9]);
	}
	
	
	/**
	 * Indicates whether the image is tiled.
	 */
	public boolean isTile()
	{
		if (getGroup() != null)
			return getGroup().isTile();
		
		return tile;
	}
	
	/**
	 * Set a value indicating whether the image is tiled.
	 */
	public void setTile(boolean tile)
	{
		if (isTile() == tile)
			return;
		
		if (getGroup() != null)
		{
			getGroup().setTile(tile);
			return;
		}
		
		this.tile = tile;
		
		notifyChanged(strings[5]);
	}

	/**
	 * Gets the distance between tiles (as a value between 0 and 1).
	 */
	public double getTileSpan()
	{
		if (getGroup() != null)
			return getGroup().getTileSpan();
		
		return tileSpan;
	}
	
	/**
	 * Sets the distance between tiles (clamped to a value between 0 and 1).
	 */
	public void setTileSpan(double tileSpan)
	{
		tileSpan = Math.min(1, Math.max(0, tileSpan));
		
		if (tileSpan == getTileSpan())
			return;
		
		if (getGroup() != null)
		{
			getGroup().setTileSpan(tileSpan);
			return;
		}
		
		this.tileSpan = tileSpan;
		
		notifyChanged(strings[15]);
	}
	

	/**
	 * Gets the bounding box of the watermark within the target.
	 */
	public Rectangle2D.Double getBounds(Dimension targetSize)
	{
		// Create a bounding rectangle
		Rectangle2D.Double bounds = getRawBounds(targetSize);
		
		// Transform the rectangle for grouped items
		ItemPlacement groupLayout = getGroupLayout(targetSize);
		groupLayout.apply(bounds);
		
		return bounds;
	}

	/**
	 * Gets the bounding box of the watermark element before it has been
	 * transformed by the group layout algorithm.
	 */
	public Rectangle2D.Double getRawBounds(Dimension targetSize)
	{
		return computeBounds(targetSize, getNaturalSize());
	}
	
	/**
	 * Gets the bounds calculated for the given size.
	 */
	protected Rectangle2D.Double computeBounds(Dimension targetSize, DoubleSize itemSize)
	{
		// Get the main position
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		
		Point2D location = boundsStrategy.getLocation(targetSize, itemSize);
		bounds.x = location.getX();
		bounds.y = location.getY();
		bounds.width = itemSize.width;
		bounds.height = itemSize.height;
		
		
		return bounds;
	}
	
	/**
	 * Sets the position of the watermark, using the size of the
	 * watermark itself to calculate the point of origin.
	 */
	public void setPosition(Dimension targetSize, Point2D.Double loc)
	{
		DoubleSize scaledSize = getScaledSize(targetSize);
		
		Point2D.Double coordinates = boundsStrategy.getCoordinates(targetSize, scaledSize, loc);
		
		setX(coordinates.getX());
		setY(coordinates.getY());
	}
	
	/**
	 * Gets the size of this item after the scale has been taken into account.
	 */
	public DoubleSize getScaledSize(Dimension targetSize)
	{
		// Get the size
		DoubleSize scaledSize = getNaturalSize();
		
		// Apply the group effects
		ItemPlacement groupLayout = getGroupLayout(targetSize);
		scaledSize.width *= groupLayout.scale;
		scaledSize.height *= groupLayout.scale;

		return scaledSize;
	}
	
	/**
	 * Sets the size of the watermark item (after it has been scaled).
	 */
	public void setScaledSize(Dimension targetSize, DoubleSize size)
	{
		// Un-apply the group effects
		ItemPlacement groupLayout = getGroupLayout(targetSize);
		
		// Set the size
		setNaturalSize(new DoubleSize(size.width / groupLayout.scale, size.height / groupLayout.scale));
	}
	
	/**
	 * Records the item's bounds relative to the target, which
	 * {@link #getTransform(Dimension, boolean)} uses to fit the item.
	 */
	public void cacheBounds(Dimension targetSize)
	{
		Rectangle2D.Double bounds = getBounds(targetSize);
		
		if (rotationAngle > 0)
			bounds = ImageGeometry.rotateBounds(bounds, getRotationRadians());
		
		leftRatio = bounds.x / targetSize.width;
		rightRatio = (targetSize.width - bounds.x - bounds.width) / targetSize.width;
		topRatio = bounds.y / targetSize.height;
		bottomRatio = (targetSize.height - bounds.y - bounds.height) / targetSize.height;
		
		leftPx = bounds.x;
		topPx = bounds.y;
		rightPx = targetSize.width - bounds.getMaxX();
		bottomPx = targetSize.height - bounds.getMaxY();
		
		cachedWidth = bounds.width;
		cachedHeight = bounds.height;
		
		boundsCached = true;
	}
	
	/**
	 * Discards the bounds recorded by {@link #cacheBounds(Dimension)}.
	 */
	public void invalidateBoundsCache()
	{
		boundsCached = false;
	}
	
	/**
	 * Indicates whether the bounds have been recorded.
	 */
	public boolean isBoundsCached()
	{
		return boundsCached;
	}
	
	/**
	 * Gets the size of this item at the current resolution.
	 */
	public abstract DoubleSize getNaturalSize();
	
	/**
	 * Sets the size of this item at the current resolution.
	 */
	public abstract void setNaturalSize(DoubleSize size);
	
	/**
	 * Gets a transform that fits the recorded bounds to the target
	 * (the identity transform if the item is not to be fitted).
	 */
	public AffineTransform getTransform(Dimension targetSize, boolean fit)
	{
		if (!fit)
			return new AffineTransform();
		
		return boundsStrategy.fitTransform(targetSize);
	}
	
	
	/**
	 * Adds controls for the watermark item.
	 * @param container The container to add the controls to.
	 */
	public void addControls(JComponent container, int gap)
	{
		// Opacity Transparency slider
		addOpacityControl(container, gap);
		
		// Rotation angle slider
		addRotationControl(container, gap);
		
		// Tiling controls
		addTileControls(container, gap);
			
		// Effect colour and swatch
		addEffectControls(container, gap);
	}
	
	private void addOpacityControl(JComponent container, int gap)
	{
		container.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_TRANSPARENCY)), strings[3] + gap);
		
		
		final JSlider opacitySlider = new JSlider();
		opacitySlider.setOrientation(SwingConstants.HORIZONTAL);
		opacitySlider.setPaintTicks(false);
		opacitySlider.setFocusable(false);
		opacitySlider.setModel(new DefaultBoundedRangeModel(
				255 - opacity,
				0,
				0, 255));
		
		if (AppConfig.isWindows)
			opacitySlider.setOpaque(false);
		
		opacitySlider.addChangeListener(e -> setOpacity(255 - opacitySlider.getValue()));
		
		container.add(opacitySlider, strings[4] + gap);
	}
	
	private void addRotationControl(JComponent container, int gap)
	{
		container.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_ROTATION)), strings[3] + gap);
		
		
		final JSlider rotationSlider = new JSlider();
		rotationSlider.setOrientation(SwingConstants.HORIZONTAL);
		rotationSlider.setPaintTicks(false);
		rotationSlider.setFocusable(false);
		rotationSlider.setModel(new DefaultBoundedRangeModel(
				rotationAngle,
				0,
				0, 360));
		
		if (AppConfig.isWindows)
			rotationSlider.setOpaque(false);
		
		rotationSlider.addChangeListener(e -> setRotationAngle(rotationSlider.getValue()));
		
		container.add(rotationSlider, strings[4] + gap);
	}
		
	private void addTileControls(JComponent container, int gap)
	{
		final JSlider tiledDistanceSlider;
		final JCheckBox checkBox;
		
		final JLabel label = new JLabel(Localizer.get(MessageKeys.ITEM_HUD_TILE_SPAN));
		label.setVisible(isTile());
		
		tiledDistanceSlider = new JSlider();
		tiledDistanceSlider.setOrientation(SwingConstants.HORIZONTAL);
		tiledDistanceSlider.setPaintTicks(false);
		tiledDistanceSlider.setFocusable(false);
		tiledDistanceSlider.setModel(new DefaultBoundedRangeModel((int)Math.round(getTileSpan() * 100), 0, 0, 100));
		
		if (AppConfig.isWindows)
			tiledDistanceSlider.setOpaque(false);
		
		tiledDistanceSlider.addChangeListener(e -> setTileSpan(tiledDistanceSlider.getValue() / 100.0));
		tiledDistanceSlider.setVisible(isTile());
		
		container.add(new JLabel(Localizer.get(MessageKeys.ITEM_HUD_TILE)), strings[3] + gap);
		
		checkBox = new JCheckBox(Localizer.get(MessageKeys.ENABLED));
		checkBox.setSelected(isTile());
		checkBox.setFocusable(false);
		checkBox.addChangeListener(e -> {
			setTile(checkBox.isSelected());
			label.setVisible(checkBox.isSelected());
			tiledDistanceSlider.setVisible(checkBox.isSelected());
		});
		
		container.add(checkBox, strings[4] + gap);
		container.add(label, strings[7]);
		container.add(tiledDistanceSlider, strings[8]);
	}
	
	private void addEffectControls(JComponent container, int gap)
	{
		// Create a colour swatch
		final FilterPresetStrip effectColorSwatch, effectColorSwatch2;
		
		effectColorSwatch = new FilterPresetStrip();
		effectColorSwatch2 = new FilterPresetStrip();
		
		effectColorSwatch.setBackground(UiStyle.lightGray);
		effectColorSwatch2.setBackground(UiStyle.lightGray);
		
		// Create two 'swatch button panels'
		final SlidingPanel effectsSwatchButtonPanel1 = new SlidingPanel(effectColorSwatch),
										effectsSwatchButtonPanel2 = new SlidingPanel(effectColorSwatch2);
		
		// Get the button of each panel
		final JButton effectButton1 = effectsSwatchButtonPanel1.createToggleButton();
		final JButton effectButton2 = effectsSwatchButtonPanel2.createToggleButton();
		
		// Create two labels
		final JLabel effectLabel1 = new JLabel(Localizer.get(MessageKeys.ITEM_HUD_EFFECT));
		final JLabel effectLabel2 = new JLabel(Localizer.get(MessageKeys.ITEM_HUD_EFFECT2));
		
		// Update the effect color swatch
		effectColorSwatch.addFiltersOfType(null);
		if (filter instanceof MultiFilter)
		{
			MultiFilter multiFilter = (MultiFilter)filter;
			
			effectColorSwatch.model.selectValue(multiFilter.filters[0]);
			
			effectColorSwatch2.addFiltersOfType(multiFilter.filters[1].getType());
			effectColorSwatch2.model.selectValue(multiFilter.filters[1]);
		}
		else
		{
			effectColorSwatch.model.selectValue(filter);
			
			if (filter != null)
			{
				// The second swatch offers the other paint mode
				effectColorSwatch2.addFiltersOfType(filter.getType() == 0 ? 1 : 0);
			}
			else
			{
				effectLabel2.setVisible(false);
				effectButton2.setVisible(false);
			}
			
			effectColorSwatch2.model.selectValue(null);
		}
		
		
		container.add(effectLabel1, strings[3] + gap);
		container.add(effectButton1, strings[13]);
		container.add(effectsSwatchButtonPanel1, strings[11] + gap);
		
		container.add(effectLabel2, strings[3] + gap);
		container.add(effectButton2, strings[13]);
		container.add(effectsSwatchButtonPanel2, strings[12]);
		
		
		effectColorSwatch.addListener(new FilterToggleListener(this, effectColorSwatch, effectColorSwatch2, effectLabel2, effectButton2));
		
		effectColorSwatch2.addListener(new FilterCombinerListener(this, effectColorSwatch, effectColorSwatch2));
	}
	
	
	
	/**
	 * Centers the item on the target and scales it to fit the given size.
	 */
	public void fitToSize(int width, int height)
	{
		// Center the item
		setX(0);
		setY(0);
		setAnchor(Anchor.CENTER);
		
		// Clear caches
		invalidateBoundsCache();
		
		// Set the scale
		double originalDiagonal = ImageGeometry.distance(0, 0, Math.min(width, height), Math.min(width, height));
		
		DoubleSize size;
		if (getFilter() != null)
			size = getFilter().getSize(this);
		else
			size = getNaturalSize();
		
		double newDiagonal =
				0.6 *
				originalDiagonal /
				Math.sqrt(Math.pow(size.width, 2) + Math.pow(size.height, 2));
			
		setScale(getScale() * newDiagonal);
	}
	
	
	/**
	 * Paints the item onto a graphics context.
	 */
	public void paint(
			Graphics2D g, Dimension targetSize,
			boolean preview)
	{
		// Get the group layout scale factor
		ItemPlacement groupLayout = getGroupLayout(targetSize);
		
		if (!isTile())
		{
			// Rotate
			rotateGraphics(g, targetSize);
			
			// Translate
			g.translate(groupLayout.offsetX, groupLayout.offsetY);
			
			// Apply the group layout scale
			g.scale(groupLayout.scale, groupLayout.scale);
			
			// Draw the item
			paintWithFilter(g, targetSize, preview);
			return;
		}
		
		Rectangle2D.Double naturalRect = getRawBounds(targetSize);
		
		// Rotate
		AffineTransform currentGraphicsTransform = g.getTransform();
		rotateTransform(currentGraphicsTransform, targetSize);
		
		// Apply the group layout transform
		currentGraphicsTransform.translate(groupLayout.offsetX, groupLayout.offsetY);
		currentGraphicsTransform.scale(groupLayout.scale, groupLayout.scale);
		
		double currentResolutionScale = ImageGeometry.getScale(currentGraphicsTransform);
		Rectangle2D.Double scaledCurrentResolutionRect = ImageGeometry.transformBounds(naturalRect, currentGraphicsTransform);
		
		// Apply the extra scale factor when enabled
		if (Dpi.enabled && AppConfig.dpiAware)
		{
			currentResolutionScale *= Dpi.factor;
			scaledCurrentResolutionRect.width *= Dpi.factor;
			scaledCurrentResolutionRect.height *= Dpi.factor;
		}
		
		int naturalWidth = (int)Math.ceil(scaledCurrentResolutionRect.width);
		int naturalHeight = (int)Math.ceil(scaledCurrentResolutionRect.height);
		
		if (!cacheValid || cachedImage == null || cachedImage.getWidth() != naturalWidth
				|| cachedImage.getHeight() != naturalHeight)
		{
			// Update the cache
			if (cachedImage == null || cachedImage.getWidth() != naturalWidth
					|| cachedImage.getHeight() != naturalHeight)
			{
				if (cachedImage != null)
					cachedImage.flush();
				
				cachedImage = ImageFactory.createImage(naturalWidth, naturalHeight, 32);
			}
			
			Graphics2D cacheGraphics = cachedImage.createGraphics();
			cacheGraphics.setColor(new Color(0, 0, 0, 0));
			cacheGraphics.setComposite(AlphaComposite.Src); // a reused cache is cleared, not drawn over
			cacheGraphics.fillRect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
			cacheGraphics.setComposite(AlphaComposite.SrcOver);
			
			// Rotate and scale to the current resolution
			AffineTransform cacheTransform = new AffineTransform();
			rotateTransform(cacheTransform, targetSize);
			cacheTransform.scale(currentResolutionScale, currentResolutionScale);
			
			Rectangle2D.Double transformedRect = ImageGeometry.transformBounds(naturalRect, cacheTransform);
			if (Math.abs(transformedRect.x) >= 0.0001 || Math.abs(transformedRect.y) >= 0.0001)
				cacheTransform.preConcatenate(AffineTransform.getTranslateInstance(-transformedRect.x, -transformedRect.y));
			
			cacheGraphics.setTransform(cacheTransform);
			
			cacheGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    		cacheGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    				RenderingHints.VALUE_ANTIALIAS_ON);
			
    		// Draw the item
			paintWithFilter(cacheGraphics, targetSize, preview);
			cacheGraphics.dispose();
			
			cacheValid = true;
		}
		
		// Draw the item to the screen
		TileIterator tiler = new TileIterator(this, naturalRect, targetSize, null);
		
		AffineTransform at = g.getTransform();
		double tx = at.getTranslateX();
		double ty = at.getTranslateY();
		double scale = ImageGeometry.getScale(at);
		
		g.scale(1 / scale, 1 / scale);
		
		while (tiler.hasNext())
		{
			Point2D.Double tileOrigin = ImageGeometry.originOf(tiler.next());
			
			Graphics2D g2 = (Graphics2D)g.create();
			
			try
			{
				Point2D.Double center = new Point2D.Double(tileOrigin.x + naturalRect.width / 2.0, tileOrigin.y + naturalRect.height / 2.0);
				
				currentGraphicsTransform.transform(center, center);
				
				if (Dpi.enabled && AppConfig.dpiAware)
				{
					g2.translate(center.x - (scaledCurrentResolutionRect.width / 2.0 / Dpi.factor) - tx, center.y - scaledCurrentResolutionRect.height / 2.0 / Dpi.factor - ty);
				}
				else
				{
					g2.translate(center.x - scaledCurrentResolutionRect.width / 2.0 - tx, center.y - scaledCurrentResolutionRect.height / 2.0 - ty);
				}
				
				if (getEffectiveOpacity() != 1)
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getEffectiveOpacity()));
				
				Dpi.drawImage(g2, cachedImage, 0, 0);
			}
			finally
			{
				g2.dispose();
			}
		}
	}
	
	
	protected void paintWithFilter(Graphics2D g, Dimension targetSize, boolean preview)
	{
		if (getFilter() == null)
			paintContent(g, targetSize, preview);
		else
		{
			// The paint mode decides whether the item is drawn over the filter output
			switch (getFilter().getType())
			{
			case 1:
				paintFiltered(g, targetSize);
				break;
				
			case 0:
				paintFiltered(g, targetSize);
				paintContent(g, targetSize, preview);
				break;
			}
		}
	}
	
	
	private void paintFiltered(Graphics2D g, Dimension targetSize)
	{
		Graphics2D g2 = (Graphics2D)g.create();
		try
		{
			getFilter().draw(g2, this, targetSize);
		}
		finally
		{
			g2.dispose();
		}
	}
	
	
	protected abstract void paintContent(
			Graphics2D g, Dimension targetSize,
			boolean preview);

	
	void notifyChanged(String propertyName)
	{
		onPropertyChanged(this, propertyName);
	}
	
	
	@Override
	public void onPropertyChanged(WatermarkItem sender, String propertyName)
	{
		if (!"".equals(propertyName) &&
				!"".equals(propertyName) &&
				!strings[6].equals(propertyName) &&
				!strings[1].equals(propertyName))
		{
			clearFilterCache(propertyName);
		}
		
		if (!"".equals(propertyName) &&
				!"".equals(propertyName) &&
				!strings[6].equals(propertyName))
		{
			cacheValid = false;
		}
		
		super.onPropertyChanged(sender, propertyName);
	}
	

	/**
	 * Clears the filter cache (if appropriate).
	 */
	protected void clearFilterCache(String propertyName)
	{
		// Reset the filter
		if (this.filter != null)
			this.filter.invalidate();
	}
	
	
	

	/**
	 * Gets the pixel coordinates for the watermark item, based on
	 * the target size, item size and anchor point.
	 */
	protected Point2D.Double getItemLocation(Dimension targetSize, DoubleSize size)
	{
		return boundsStrategy.getLocation(targetSize, size);
	}
	
	
	/**
	 * Gets the effective opacity of the item (taking into account
	 * group opacity).
	 */
	protected float getEffectiveOpacity()
	{
		float effectiveOpacity = getOpacity() / 255.0f;
		
		GroupedWatermarkItem group = getGroup();
		while (group != null)
		{
			effectiveOpacity *= group.getOpacity() / 255.0f;
			group = group.getGroup();
		}
		
		return effectiveOpacity;
	}	
	
	/**
	 * Gets parameters indicating the pixel coordinates of the item, as well
	 * as how much it is scaled.
	 * @param targetSize The target image size.
	 */
	public ItemPlacement getGroupLayout(Dimension targetSize)
	{
		// Create an identity layout
		ItemPlacement layout = new ItemPlacement(this);
	
		if (getGroup() == null)
		{
			// No group: return an identity layout
			return layout;
		}
		
		// Apply the effect of the group
		GroupedWatermarkItem group = getGroup();
		Point2D groupOrigin = group.getItemLocation(targetSize, group.getNaturalSize());
		layout.offsetX = groupOrigin.getX();
		layout.offsetY = groupOrigin.getY();
		layout.scale = group.getScale();
		
		// Return the layout
		return layout;
	}

	
	/**
	 * Moves the item by the given amount, taking the anchor into account.
	 */
	public void nudge(double deltaX, double deltaY)
	{
		Anchor anchor = getAnchor();
		
		if (anchor == Anchor.EAST || anchor == Anchor.NORTHEAST || anchor == Anchor.SOUTHEAST)
			setX(getX() - deltaX);
		else
			setX(getX() + deltaX);
			
		if (anchor == Anchor.SOUTH || anchor == Anchor.SOUTHWEST || anchor == Anchor.SOUTHEAST)
			setY(getY() - deltaY);
		else
			setY(getY() + deltaY);
	}
	
	
	private void rotateTransform(AffineTransform transform, Dimension targetSize)
	{
		// Rotate
		if (hasRotation())
		{
			if (getGroup() != null)
			{
				Rectangle2D.Double bounds = getGroup().getBounds(targetSize);
				
				transform.rotate(getGroup().getRotationRadians(), bounds.getCenterX(), bounds.getCenterY());
			}
			else
			{
				Rectangle2D.Double bounds = getBounds(targetSize);
				
				transform.rotate(getRotationRadians(), bounds.getCenterX(), bounds.getCenterY());
			}
		}
	}
	
	
	
	private void rotateGraphics(Graphics2D g, Dimension targetSize)
	{
		// Rotate
		if (hasRotation())
		{
			if (getGroup() != null)
			{
				Rectangle2D.Double bounds = getGroup().getBounds(targetSize);
				
				g.rotate(getGroup().getRotationRadians(), bounds.getCenterX(), bounds.getCenterY());
			}
			else
			{
				Rectangle2D.Double bounds = getBounds(targetSize);
				
				g.rotate(getRotationRadians(), bounds.getCenterX(), bounds.getCenterY());
			}
		}		
	}
	
	private TargetBoundsStrategy createBoundsStrategy()
	{
		switch (anchor)
		{
		case NORTH:
			return new NorthTargetBoundsStrategy(this);
			
		case NORTHEAST:
			return new NorthEastTargetBoundsStrategy(this);
			
		case EAST:
			return new EastTargetBoundsStrategy(this);
			
		case SOUTHEAST:
			return new SouthEastTargetBoundsStrategy(this);
			
		case SOUTH:
			return new SouthTargetBoundsStrategy(this);
			
		case SOUTHWEST:
			return new SouthWestTargetBoundsStrategy(this);
			
		case WEST:
			return new WestTargetBoundsStrategy(this);
			
		case NORTHWEST:
			return new NorthWestTargetBoundsStrategy(this);
			
		case CENTER:
			return new CenterTargetBoundsStrategy(this);
			
		default:
			return null;
		}
	}
	
	
	static boolean isBoundsCachedOf(WatermarkItem item)
	{
		return item.boundsCached;
	}
	
	static double getLeftRatioOf(WatermarkItem item)
	{
		return item.leftRatio;
	}
	
	static double getRightRatioOf(WatermarkItem item)
	{
		return item.rightRatio;
	}
	
	static double getTopRatioOf(WatermarkItem item)
	{
		return item.topRatio;
	}
	
	static double getBottomRatioOf(WatermarkItem item)
	{
		return item.bottomRatio;
	}
	
	static double getCachedWidthOf(WatermarkItem item)
	{
		return item.cachedWidth;
	}
	
	static double getCachedHeightOf(WatermarkItem item)
	{
		return item.cachedHeight;
	}
	
	static double getLeftPxOf(WatermarkItem item)
	{
		return item.leftPx;
	}
	
	static double getRightPxOf(WatermarkItem item)
	{
		return item.rightPx;
	}
	
	static double getTopPxOf(WatermarkItem item)
	{
		return item.topPx;
	}
	
	static double getBottomPxOf(WatermarkItem item)
	{
		return item.bottomPx;
	}
	
	static double getItemX(WatermarkItem item)
	{
		return item.x;
	}
	
	static double getItemY(WatermarkItem item)
	{
		return item.y;
	}
	
	
	/**
	 * Copies each item of a list.
	 */
	public static List<WatermarkItem> copyItems(List<WatermarkItem> items)
	{
		List<WatermarkItem> copies = new java.util.Vector<>();
		for (WatermarkItem item : items)
			copies.add(item.clone());
		return copies;
	}
	
	/**
	 * Indicates whether two lists hold items with the same settings.
	 */
	public static boolean equalItems(List<WatermarkItem> items1, List<WatermarkItem> items2)
	{
		return Objects.equals(items1, items2);
	}
	
	/**
	 * Indicates whether any item of a list has an effect, so that the picture is drawn on as a copy.
	 */
	public static boolean anyHasFilter(List<WatermarkItem> items)
	{
		for (WatermarkItem item : items)
			if (item.getFilter() != null)
				return true;
		return false;
	}
	
	/**
	 * Flow-guard value; non-null on the normal path.
	 */
	static String getMessageRoot()
	{
		return "";
	}
	
	public static int branchGuard;
	
	private static final String[] strings;
	
	static
	{
		// Decode the string table
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		
		strings = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++)
		{
			char[] charArray = encoded[index].toCharArray();
			
			for (int i = 0; i < charArray.length; i++)
			{
				int rightAnd;
				switch (i % 5)
				{
					case 0: rightAnd = 0x66;
						break;
					case 1: rightAnd = 0x3f;
						break;
					case 2: rightAnd = 0xd;
						break;
					case 3: rightAnd = 0x37;
						break;
					default: rightAnd = 0x3f;
				}
				charArray[i] = (char) (charArray[i] ^ rightAnd);
			}
			
			strings[index] = new String(charArray).intern();
		}
	}
}
