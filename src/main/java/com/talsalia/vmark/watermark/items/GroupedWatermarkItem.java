/*
 * Combines several watermark items into one item that is painted, sized, filtered and serialized
 * as a unit, with child coordinates kept relative to the group's top-left corner and multiplied by
 * the group scale. Children are linked back to the group after construction, cloning and
 * deserialization, and each child change is passed on as a group change. arrange and placeAt move
 * the group so it encloses its children's rendered rectangles, then rewrite child coordinates
 * relative to that union. splitIntoGroups can break a large, overlapping group into one item or
 * sub-group per nearest anchor.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.ValueListener;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.ImageListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupedWatermarkItem
		extends WatermarkItem
		implements ImageListener, ValueListener<WatermarkItem>, Serializable
{
	private static final long serialVersionUID = -3128948792127611374L;

	/**
	 * The array reference is final but its slots are not, and the public constructor keeps the
	 * caller's array without copying it.
	 */
	public final WatermarkItem[] items;

	public GroupedWatermarkItem(WatermarkItem... items)
	{
		this.items = items;
		this.linkChildren();
	}

	/**
	 * Clones each child and links the clones, so the copy's children report to the new group and
	 * not to the source.
	 */
	private GroupedWatermarkItem(GroupedWatermarkItem existing)
	{
		super(existing);

		this.items = new WatermarkItem[existing.items.length];
		for (int i = 0; i < existing.items.length; i++)
		{
			this.items[i] = existing.items[i].clone();
		}
		this.linkChildren();
		this.copyFrom(existing);
	}

	@Override
	public GroupedWatermarkItem clone()
	{
		return new GroupedWatermarkItem(this);
	}

	@Override
	protected boolean matches(WatermarkItem other)
	{
		// Children are compared in array order, so the same children in a different order do not
		// match.
		if (super.matches(other) && other instanceof GroupedWatermarkItem)
		{
			final GroupedWatermarkItem that = (GroupedWatermarkItem)other;
			if (this.items.length != that.items.length)
			{
				return false;
			}
			for (int i = 0; i < this.items.length; i++)
			{
				if (!this.items[i].equals(that.items[i]))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void paintContent(Graphics2D g, Dimension targetSize, boolean forPreview)
	{
		final DoubleSize size = this.getScaledSize(targetSize);
		final Rectangle2D.Double bounds = this.computeBounds(targetSize, size);

		for (WatermarkItem child : this.items)
		{
			// Each child draws on its own Graphics copy, translated to the group's bounds origin
			// and scaled by the group scale; disposing it in finally keeps one child's transform
			// from reaching the next.
			final Graphics2D g2 = (Graphics2D)g.create();
			g2.translate(bounds.x, bounds.y);
			g2.scale(this.getScale(), this.getScale());
			try
			{
				child.paintContent(g2, targetSize, forPreview);
			}
			finally
			{
				g2.dispose();
			}
		}
	}

	@Override
	public DoubleSize getNaturalSize()
	{
		// Unions child rectangles in group-local units and then applies the group scale, e.g.
		// children at (0,0) 100x50 and (80,20) 60x60 give 140x80, which becomes 70x40 at scale
		// 0.5.
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;
		double maxY = Double.MIN_VALUE;
		for (WatermarkItem item : this.items)
		{
			final DoubleSize itemSize = item.getNaturalSize();
			minX = Math.min(minX, item.getX());
			minY = Math.min(minY, item.getY());
			maxX = Math.max(maxX, item.getX() + itemSize.width);
			maxY = Math.max(maxY, item.getY() + itemSize.height);
		}
		final DoubleSize result = new DoubleSize(maxX - minX, maxY - minY);
		result.width *= this.getScale();
		result.height *= this.getScale();
		return result;
	}

	@Override
	public void setNaturalSize(DoubleSize maxSize)
	{
		// Only the width ratio is used, so the aspect ratio is kept; at scale 2 with content 100
		// wide the natural width is 200, and a target width of 100 gives scaleW 0.5, new scale 1,
		// natural width 100.
		final DoubleSize size = this.getNaturalSize();
		final double scaleW = maxSize.width / size.width;
		this.setScale(this.getScale() * scaleW);
	}

	@Override
	public void setFileInfo(ImageInfo info)
	{
		for (WatermarkItem item : this.items)
		{
			// Nested groups implement ImageListener too, so the info reaches items at every depth.
			if (item instanceof ImageListener)
			{
				((ImageListener)item).setFileInfo(info);
			}
		}
	}

	@Override
	public Filter getFilter()
	{
		// Returns the filter only when every child has an equal one; a mix of null and non-null,
		// or two unequal filters, gives null, as do children that all have none.
		Filter result = null;
		for (WatermarkItem item : this.items)
		{
			final Filter itemFilter = item.getFilter();
			if (itemFilter != null)
			{
				if (result == null)
				{
					result = item.getFilter();
				}
				else if (!result.equals(item.getFilter()))
				{
					return null;
				}
			}
			else if (result != null)
			{
				return null;
			}
		}
		return result;
	}

	@Override
	public void setFilter(Filter value)
	{
		for (WatermarkItem item : this.items)
		{
			if (value != null)
			{
				// Each child gets the result of its own clone() call instead of the same
				// reference.
				item.setFilter(value.clone());
			}
			else
			{
				item.setFilter(null);
			}
		}
	}

	/**
	 * Two-entry table read by changed, onPropertyChanged and toMap.
	 */
	private static final String[] strings;
	// decodes the packed string table
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 5;
		int offset = -1;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true)
		{
			offset++;
			// Each part is XORed character by character with a key picked by position modulo
			// seven, and the char after a part gives the length of the next part.
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do
			{
				int key;
				switch (pos % 7)
				{
					case 0:
						key = 31;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 196;
						break;
					case 3:
						key = 234;
						break;
					case 4:
						key = 123;
						break;
					case 5:
						key = 238;
						break;
					default:
						key = 229;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (81 ^ key));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength)
			{
				break;
			}
			partLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	@Override
	public void changed(WatermarkItem sender, String propertyName)
	{
		// Any child change, whatever its property name, is reported as the same single group-level
		// property.
		this.notifyChanged(strings[0]);
	}

	public void placeAt(Dimension renderSize, WatermarkItem relativeTo, Point2D whereTo)
	{
		// The lambda moves the origin of relativeTo's rendered rectangle to whereTo before the
		// group is refitted around all children.
		this.arrange(renderSize, relativeTo, point -> {
			point.x = whereTo.getX();
			point.y = whereTo.getY();
		});
	}

	/**
	 * locate may edit the rectangle of relativeTo only; if relativeTo is not a child it is never
	 * called and the group is only refitted around current positions.
	 */
	public void arrange(Dimension renderSize, WatermarkItem relativeTo, RectangleConsumer locate)
	{
		final int itemCount = this.items.length;
		final Rectangle2D.Double[] itemRects = new Rectangle2D.Double[itemCount];
		double minX = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = Double.MIN_VALUE;
		for (int i = 0; i < itemCount; i++)
		{
			final WatermarkItem item = this.items[i];
			final Rectangle2D.Double itemRect = item.getBounds(renderSize);
			if (item == relativeTo)
			{
				locate.accept(itemRect);
			}
			minX = Math.min(minX, itemRect.x);
			maxX = Math.max(maxX, itemRect.x + itemRect.width);
			minY = Math.min(minY, itemRect.y);
			maxY = Math.max(maxY, itemRect.y + itemRect.height);
			itemRects[i] = itemRect;
		}
		final DoubleSize newBoundsSize = new DoubleSize(maxX - minX, maxY - minY);
		final Point2D.Double newBoundsLocation = new Point2D.Double(minX, minY);
		// The bounds strategy turns the union's size and location into the group's own x and y for
		// the render size.
		final Point2D boundsOrigin = this.boundsStrategy.getCoordinates(renderSize, newBoundsSize, newBoundsLocation);
		this.setX(boundsOrigin.getX());
		this.setY(boundsOrigin.getY());
		final double scale = this.getScale();
		for (int i = 0; i < itemCount; i++)
		{
			final WatermarkItem item = this.items[i];
			final Rectangle2D.Double itemRect = itemRects[i];
			// Dividing by scale turns rendered offsets into group-local units, e.g. rects at x 50
			// and 110 with scale 2 give children x 0 and 30.
			item.setX((itemRect.x - minX) / scale);
			item.setY((itemRect.y - minY) / scale);
		}
	}

	@Override
	public void onPropertyChanged(WatermarkItem sender, String name)
	{
		super.onPropertyChanged(sender, name);
		// When the property named by strings[1] changes, every child filter that exists is
		// invalidated.
		if (strings[1].equals(name))
		{
			for (WatermarkItem item : this.items)
			{
				final Filter filter = item.getFilter();
				if (filter != null)
				{
					filter.invalidate();
				}
			}
		}
	}

	public boolean hasNoOverlap()
	{
		final Rectangle2D.Double[] itemRects = new Rectangle2D.Double[this.items.length];
		for (int i = 0; i < this.items.length; i++)
		{
			final DoubleSize itemSize = this.items[i].getNaturalSize();
			itemRects[i] = new Rectangle2D.Double(this.items[i].getX(), this.items[i].getY(), itemSize.width, itemSize.height);
		}
		for (Rectangle2D.Double rect1 : itemRects)
		{
			for (Rectangle2D.Double rect2 : itemRects)
			{
				// Returns false as soon as some pair has half its center distance greater than
				// both rectangles' widths and heights; otherwise true.
				final double dist = ImageGeometry.centerDistance(rect1, rect2) / 2;
				if (dist > rect1.width)
				{
					if (dist > rect2.width)
					{
						if (dist > rect1.height)
						{
							if (dist > rect2.height)
							{
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	public List<WatermarkItem> splitIntoGroups(Dimension renderSize)
	{
		Rectangle2D.Double bounds = this.getBounds(renderSize);
		// A group that hasNoOverlap, or whose bounds are under 80% of the render size in both
		// directions, stays whole, e.g. 700x600 on 1000x800 passes since 700 < 800 and 600 < 640.
		if (this.hasNoOverlap() || (bounds.width < renderSize.width * 0.8 && bounds.height < renderSize.height * 0.8))
		{
			return Collections.singletonList(this);
		}
		Anchor[] itemAnchors = new Anchor[this.items.length];
		for (int index = 0; index < this.items.length; index++)
		{
			itemAnchors[index] = this.items[index].nearestAnchor(renderSize);
		}

		boolean hasCollision = false;
		for (Anchor anchor1 : itemAnchors)
		{
			for (Anchor anchor2 : itemAnchors)
			{
				if (anchor1.collidesWith(anchor2))
				{
					hasCollision = true;
					break;
				}
			}
			if (hasCollision)
			{
				break;
			}
		}
		// Without any anchor collision splitting gains nothing, so the group is returned as its
		// only element.
		if (!hasCollision)
		{
			return Collections.singletonList(this);
		}
		return this.groupByAnchor(renderSize, itemAnchors);
	}

	private List<WatermarkItem> groupByAnchor(Dimension renderSize, Anchor[] anchors)
	{
		final Vector<WatermarkItem> result = new Vector<>();
		final Vector<WatermarkItem> anchorGroup = new Vector<>();
		// Output follows the order of Anchor.values(); anchors with no items add nothing, and
		// every item lands in exactly one anchor bucket.
		for (Anchor anchor : Anchor.values())
		{
			anchorGroup.clear();
			for (int i = 0; i < this.items.length; i++)
			{
				if (anchors[i] == anchor)
				{
					anchorGroup.add(this.items[i]);
				}
			}
			if (anchorGroup.size() == 1)
			{
				// a single item at this anchor is re-anchored in place
				final WatermarkItem singleItem = anchorGroup.get(0);
				final Rectangle2D.Double itemRect = singleItem.getBounds(renderSize);
				final WatermarkItem newItem = singleItem.clone();
				// Size, anchor and position are set from the rendered rectangle so the standalone
				// copy appears where it did inside the group.
				newItem.setScaledSize(renderSize, ImageGeometry.sizeOf(itemRect));
				newItem.setAnchor(anchor);
				newItem.setPosition(renderSize, ImageGeometry.originOf(itemRect));
				result.add(newItem);
			}
			else if (anchorGroup.size() > 1)
			{
				// multiple items at same anchor -> keep group but localize group and item coords
				double minX = Double.MAX_VALUE;
				double maxX = Double.MIN_VALUE;
				double minY = Double.MAX_VALUE;
				double maxY = Double.MIN_VALUE;
				final Rectangle2D.Double[] itemRects = new Rectangle2D.Double[anchorGroup.size()];
				for (int i = 0; i < anchorGroup.size(); i++)
				{
					final Rectangle2D.Double itemRect = anchorGroup.get(i).getBounds(renderSize);
					itemRects[i] = itemRect;
					minX = Math.min(minX, itemRect.x);
					minY = Math.min(minY, itemRect.y);
					maxX = Math.max(maxX, itemRect.getMaxX());
					maxY = Math.max(maxY, itemRect.getMaxY());
				}
				final WatermarkItem[] newItems = new WatermarkItem[anchorGroup.size()];
				for (int i = 0; i < anchorGroup.size(); i++)
				{
					final WatermarkItem srcItem = anchorGroup.get(i);
					final WatermarkItem destItem = srcItem.clone();
					final Rectangle2D.Double localizedRect = itemRects[i];

					// position relative to the group
					destItem.setAnchor(Anchor.NORTHWEST);
					// Offsets from the sub-group's minimum corner make each clone's position local
					// to the new group, whose own origin is set to that corner below.
					destItem.setX(localizedRect.x - minX);
					destItem.setY(localizedRect.y - minY);

					// keep the item's rendered size
					destItem.setNaturalSize(ImageGeometry.sizeOf(localizedRect));
					newItems[i] = destItem;
				}
				final GroupedWatermarkItem newItem = new GroupedWatermarkItem(newItems);
				newItem.setAnchor(Anchor.NORTHWEST);
				newItem.setX(minX);
				newItem.setY(minY);
				newItem.cacheBounds(renderSize);
				result.add(newItem);
			}
		}
		for (WatermarkItem item : result)
		{
			item.cacheBounds(renderSize);
		}
		return result;
	}

	/**
	 * defaultReadObject restores the children, and linkChildren then re-establishes the anchor
	 * lock, group back-reference and listener registration.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		this.linkChildren();
	}

	private void linkChildren()
	{
		for (WatermarkItem item : this.items)
		{
			// Children are held at NORTHWEST because their x and y are offsets from the group's
			// top-left corner.
			item.lockAnchor(Anchor.NORTHWEST);
			item.group = this;
			item.addListener(this);
		}
	}

	@Override
	public Map<String, Object> toMap()
	{
		final Map<String, Object> result = super.toMap();
		// Each child is written as its own map, stored under the same key that changed uses for
		// notifications.
		final Map<String, Object>[] itemMap = new Map[this.items.length];
		for (int i = 0; i < this.items.length; i++)
		{
			itemMap[i] = this.items[i].toMap();
		}
		result.put(strings[0], itemMap);
		return result;
	}
}
