/*
 * Paints single items, groups, tiles and filtered items onto fresh ARGB pictures filled with a
 * background colour, checks chosen pixels, and then checks serialisation. render paints the item
 * at the picture's own size with the last flag false. logo makes an all-red image item at scale 1,
 * circle makes a shape at half scale that is 50 px wide in a 100 px picture, and text makes a
 * white sans-serif text item. The last test writes items with ObjectOutputStream, reads them back
 * through CompatibleObjectInputStream and compares them with equals.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.controls.fontthumblist.FontStyle;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.SerializableImage;
import com.talsalia.vmark.watermark.items.BackgroundFilter;
import com.talsalia.vmark.watermark.items.DropShadowFilter;
import com.talsalia.vmark.watermark.items.Filter;
import com.talsalia.vmark.watermark.items.GlassFilter;
import com.talsalia.vmark.watermark.items.GradientFilter;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ImageWatermarkItem;
import com.talsalia.vmark.watermark.items.MultiFilter;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Items drawn onto a picture made here: where they land and what their effects do.
 */
class WatermarkItemsTest {
	/**
	 * ARGB values with full alpha, as getRGB returns them.
	 */
	private static final int RED = 0xFFFF0000, BLACK = 0xFF000000, GRAY = 0xFF808080;

	private static BufferedImage render(WatermarkItem item, int w, int h, Color background) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		item.paint(g, new Dimension(w, h), false);
		g.dispose();
		return img;
	}

	private static ImageWatermarkItem logo(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageWatermarkItem item = new ImageWatermarkItem();
		item.setImage(image);
		item.setScale(1);
		return item;
	}

	private static ShapeWatermarkItem circle() {
		ShapeWatermarkItem item = new ShapeWatermarkItem();
		item.setScale(0.5); // a 50 px circle in the middle of a 100 px picture
		return item;
	}

	private static TextWatermarkItem text(String value) {
		TextWatermarkItem item = new TextWatermarkItem();
		item.setFont(FontDescriptor.forName(Font.SANS_SERIF), 0);
		item.setText(value);
		item.setColor(Color.WHITE);
		return item;
	}

	@Test
	void anchorsPlaceTheLogoFromTheirCorner() {
		ImageWatermarkItem item = logo(20, 10);
		// Anchored NORTHWEST at (5, 7), the 20x10 logo covers x 5 to 24 and y 7 to 16, so (4, 7)
		// and (25, 17) stay black.
		item.setAnchor(Anchor.NORTHWEST);
		item.setX(5);
		item.setY(7);
		BufferedImage img = render(item, 100, 80, Color.BLACK);
		assertEquals(RED, img.getRGB(5, 7));
		assertEquals(RED, img.getRGB(24, 16));
		assertEquals(BLACK, img.getRGB(4, 7));
		assertEquals(BLACK, img.getRGB(25, 17));

		// SOUTHEAST measures the same offsets from the bottom-right corner: x runs from 100 - 5 -
		// 20 = 75 to 94, and y from 80 - 7 - 10 = 63 to 72.
		item.setAnchor(Anchor.SOUTHEAST);
		img = render(item, 100, 80, Color.BLACK);
		assertEquals(RED, img.getRGB(75, 63));
		assertEquals(RED, img.getRGB(94, 72));
		assertEquals(BLACK, img.getRGB(95, 72));
		assertEquals(BLACK, img.getRGB(74, 63));
	}

	@Test
	void rotationTurnsTheItemAboutItsCentre() {
		ImageWatermarkItem item = logo(40, 10);
		// Centred in 100x100, the 40x10 logo spans x 30 to 69 at y 45 to 54; turned 90 degrees it
		// spans y 30 to 69 at x 45 to 54 instead.
		assertEquals(RED, render(item, 100, 100, Color.BLACK).getRGB(35, 50));
		item.setRotationAngle(90);
		BufferedImage img = render(item, 100, 100, Color.BLACK);
		assertEquals(RED, img.getRGB(50, 35));
		assertEquals(BLACK, img.getRGB(35, 50));
	}

	@Test
	void shapeAndTextAreDrawnInsideTheirBounds() {
		// The circle has radius 25 about (50, 50): (50, 27) lies just inside its top edge, while
		// (27, 27) is 32.5 px from the centre and so outside it.
		BufferedImage img = render(circle(), 100, 100, Color.BLACK);
		assertEquals(0xFFFFFFFF, img.getRGB(50, 50));
		assertEquals(0xFFFFFFFF, img.getRGB(50, 27));
		assertEquals(BLACK, img.getRGB(27, 27));

		TextWatermarkItem item = text("MMM");
		// Only the width of 80 is asserted for the bounds; every bright pixel must then fall
		// within them, with 1 px of slack on the low sides, and more than 100 pixels must be lit.
		item.setNaturalSize(new DoubleSize(80, 0));
		Dimension size = new Dimension(120, 60);
		Rectangle2D.Double bounds = item.getBounds(size);
		assertEquals(80, bounds.width, 0.5);
		img = render(item, size.width, size.height, Color.BLACK);
		int lit = 0;
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				if ((img.getRGB(x, y) & 0xFF) > 128) {
					lit++;
					assertTrue(bounds.getMinX() - 1 <= x && x <= bounds.getMaxX() && bounds.getMinY() - 1 <= y && y <= bounds.getMaxY(),
							"pixel " + x + "," + y + " outside " + bounds);
				}
		assertTrue(lit > 100);
	}

	@Test
	void groupDrawsItsItemsFromItsOriginAndTilesRepeat() {
		ImageWatermarkItem a = logo(10, 10), b = logo(10, 10);
		GroupedWatermarkItem group = new GroupedWatermarkItem(a, b);
		// b's x of 30 is relative to the group's origin, so with the group anchored top-left at
		// (10, 20), a lands at (10, 20) and b at (40, 20), which b's bounds report in picture
		// coordinates.
		b.setX(30);
		group.setAnchor(Anchor.NORTHWEST);
		group.setX(10);
		group.setY(20);
		BufferedImage img = render(group, 100, 100, Color.BLACK);
		assertEquals(RED, img.getRGB(10, 20));
		assertEquals(RED, img.getRGB(40, 20));
		assertEquals(BLACK, img.getRGB(25, 25));
		assertEquals(new Rectangle2D.Double(40, 20, 10, 10), b.getBounds(new Dimension(100, 100)));

		ImageWatermarkItem tile = logo(10, 10);
		tile.setTile(true);
		// With a tile span of 1 the 10 px logo repeats every 20 px: row 47 is red at 6, 26, 46, 66
		// and 86 and black in the gaps, such as x 16 and y 16.
		tile.setTileSpan(1);
		img = render(tile, 100, 100, Color.BLACK);
		for (int p : new int[] { 6, 26, 46, 66, 86 })
			assertEquals(RED, img.getRGB(p, 47), "tile at " + p);
		assertEquals(BLACK, img.getRGB(16, 47));
		assertEquals(BLACK, img.getRGB(47, 16));
	}

	@Test
	void backgroundAndShadowDrawBehindTheItem() {
		ShapeWatermarkItem item = circle();
		// The blue background reaches (17, 17) around the circle's 25 to 75 square but not (12,
		// 12), while the circle itself stays white.
		item.setFilter(new BackgroundFilter(0.2, 0, Color.BLUE));
		BufferedImage img = render(item, 100, 100, Color.BLACK);
		assertEquals(0xFF0000FF, img.getRGB(17, 17));
		assertEquals(0xFFFFFFFF, img.getRGB(50, 50));
		assertEquals(BLACK, img.getRGB(12, 12));

		item.setFilter(new DropShadowFilter(0.1, 0.2, 10));
		// The gray background makes the dark shadow measurable below and right of the circle at
		// (70, 80), while (20, 20) stays untouched.
		img = render(item, 100, 100, Color.GRAY);
		assertEquals(0xFFFFFFFF, img.getRGB(50, 50));
		assertTrue((img.getRGB(70, 80) & 0xFF) < 0x60, "shadow below right");
		assertEquals(GRAY, img.getRGB(20, 20));

		// The default shadow darkens a point beside the item too.
		item.setFilter(new DropShadowFilter());
		img = render(item, 100, 100, Color.GRAY);
		assertTrue((img.getRGB(68, 72) & 0xFF) < 0x60, "default shadow beside the item");
	}

	@Test
	void glassAndGradientReplaceTheItem() {
		ShapeWatermarkItem item = circle();
		// Glass leaves the circle's centre showing the black background, with more than 20 reddish
		// pixels at its edges.
		item.setFilter(new GlassFilter(Color.RED));
		BufferedImage img = render(item, 100, 100, Color.BLACK);
		assertEquals(BLACK, img.getRGB(50, 50));
		assertTrue(countColored(img, 0xFF0000) > 20, "red edges");

		// With the last argument false the gradient runs red at the top to blue at the bottom,
		// sampled just inside the circle at y 28 and y 72.
		item.setFilter(new GradientFilter(Color.RED, Color.BLUE, false));
		img = render(item, 100, 100, Color.BLACK);
		Color top = new Color(img.getRGB(50, 28)), bottom = new Color(img.getRGB(50, 72));
		assertTrue(top.getRed() > top.getBlue() && bottom.getBlue() > bottom.getRed(), top + " " + bottom);
	}

	@Test
	void multiFilterCombinesOneOfEachKind() {
		// Background and shadow both draw behind the item and may not be combined; a gradient,
		// which replaces the item, may be combined with a background.
		assertThrows(IllegalArgumentException.class, () -> new MultiFilter(new BackgroundFilter(), new DropShadowFilter()));
		ShapeWatermarkItem item = circle();
		item.setFilter(new MultiFilter(new GradientFilter(Color.RED, Color.RED, false), new BackgroundFilter(0.2, 0, Color.BLUE)));
		BufferedImage img = render(item, 100, 100, Color.BLACK);
		// The background still shows at (17, 17), and the all-red gradient replaces the white
		// circle.
		assertEquals(0xFF0000FF, img.getRGB(17, 17));
		assertEquals(RED, img.getRGB(50, 50));
	}

	@Test
	void propertiesCarryTheLogoPixels() throws Exception {
		// Takes the first String value in the item's map, decodes it from Base64 into an image and
		// expects the logo's bottom-right pixel to be red.
		Object encoded = logo(20, 10).toMap().values().stream().filter(String.class::isInstance).findFirst().get();
		BufferedImage image = SerializableImage.fromBytes(Base64.getDecoder().decode((String) encoded));
		assertEquals(RED, image.getRGB(19, 9));
	}

	@Test
	void textWhoseFontCannotBeCreatedDrawsNothing() {
		TextWatermarkItem item = text("abc");
		// The descriptor lists one null style and its loader returns null, so painting must draw
		// nothing and leave the centre black.
		item.setFont(new FontDescriptor() {
			public String getFolderName() {
				return "missing";
			}

			protected FontStyle[] listStyles() {
				return new FontStyle[1];
			}

			protected Font loadFont(int index) {
				return null;
			}
		}, 0);
		assertEquals(BLACK, render(item, 60, 40, Color.BLACK).getRGB(30, 20));
	}

	/**
	 * Counts strongly red pixels: red above 40, with green and blue below 20.
	 */
	private static int countColored(BufferedImage img, int rgb) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				Color c = new Color(img.getRGB(x, y));
				if (c.getRed() > 40 && c.getGreen() < 20 && c.getBlue() < 20)
					n++;
			}
		return n;
	}

	@Test
	void templateRoundTripKeepsTheItems() throws Exception {
		ImageWatermarkItem child = logo(10, 10);
		child.setFilter(new DropShadowFilter());
		List<WatermarkItem> items = new ArrayList<>(Arrays.asList(text("abc"), logo(20, 10), circle(),
				new GroupedWatermarkItem(child, new ShapeWatermarkItem())));
		items.get(0).setRotationAngle(30);
		items.get(1).setAnchor(Anchor.SOUTHWEST);
		items.get(2).setFilter(new GlassFilter());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The count is written first so the reader knows how many objects follow.
			out.writeInt(items.size());
			for (WatermarkItem item : items)
				out.writeObject(item);
		}
		List<WatermarkItem> read = new ArrayList<>();
		try (ObjectInputStream in = new CompatibleObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			for (int n = in.readInt(); n > 0; n--)
				read.add((WatermarkItem) in.readObject());
		}
		// Equality must survive for the rotated text, the anchored logo, the glass filter and the
		// group with its shadowed child.
		assertEquals(items, read);
		// The southwest-anchored logo paints the same bottom-left pixel before and after the round
		// trip.
		assertEquals(render(items.get(1), 60, 40, Color.BLACK).getRGB(0, 39), render(read.get(1), 60, 40, Color.BLACK).getRGB(0, 39));
		Filter changed = new GlassFilter(Color.BLACK);
		// Changing one filter after reading makes the lists unequal, so equals takes filters into
		// account.
		read.get(2).setFilter(changed);
		assertNotEquals(items, read);
	}
}
