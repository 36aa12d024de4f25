/*
 * Drives the editor workspace with synthetic mouse events on a 400 by 300 picture that holds one
 * 100 by 100 shape item, and checks selection, a snapping move and centred resizing. It also
 * checks that loading a new picture refits the items. open writes a blank temporary PNG, builds
 * the model and lays out the workspace on the event thread. toScreen converts picture coordinates
 * to component pixels through the current layout, and mouse dispatches left-button events straight
 * to the workspace. Both read Swing state, so tests call them inside invokeAndWait after open has
 * run.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.UiConfig;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

class EditorCanvasTest {
	private static final Dimension PICTURE = new Dimension(400, 300);

	private EditorWorkspace canvas;
	private ShapeWatermarkItem item;

	/**
	 * The workspace width adds the side panel width to the picture width so the picture can be
	 * laid out at scale 1, which the selection test asserts.
	 */
	private void open() throws Exception {
		UiConfig.startAnimations();
		File picture = Files.createTempFile("canvas", ".png").toFile();
		ImageIO.write(new BufferedImage(PICTURE.width, PICTURE.height, BufferedImage.TYPE_INT_RGB), "png", picture);
		WatermarkModel model = new WatermarkModel();
		model.addPictures(List.of(picture.getPath()));
		item = new ShapeWatermarkItem(); // 100 x 100
		// Placing the 100 px item at (50, 50) puts its centre at (100, 100), which the click, move
		// and resize tests all rely on.
		item.setPosition(PICTURE, new Point2D.Double(50, 50));
		model.addItems(new WatermarkItem[] { item });
		// Workspace creation and layout run on the event dispatch thread, as Swing components
		// require.
		SwingUtilities.invokeAndWait(() -> {
			canvas = new EditorWorkspace(model);
			canvas.setSize(PICTURE.width + SidePanelLayout.sidePanelWidth, PICTURE.height);
			canvas.setPath(picture.getPath());
			canvas.doLayout();
		});
	}

	private Point toScreen(double x, double y) {
		CanvasLayout layout = canvas.getLayout();
		// Rounds to the nearest pixel; at scale 1, picture point (100, 100) becomes the image
		// origin plus (100, 100).
		return new Point((int) Math.round(layout.imageBounds.x + x * layout.scale),
				(int) Math.round(layout.imageBounds.y + y * layout.scale));
	}

	private void mouse(int id, Point p) {
		// dispatchEvent runs the workspace's own listeners synchronously, with button 1 held and a
		// click count of 1.
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false,
				MouseEvent.BUTTON1));
	}

	@Test
	void clickSelectsTheItemUnderThePointerAndClickingBesideItClearsTheSelection() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			// Scale 1 means screen offsets equal picture pixels, so the drag distances below need
			// no conversion.
			assertEquals(1.0, canvas.getLayout().scale, 1e-9);
			// (100, 100) is the item's centre; (300, 250) lies outside its 50 to 150 square, so
			// the second click clears the selection.
			mouse(MouseEvent.MOUSE_PRESSED, toScreen(100, 100));
			mouse(MouseEvent.MOUSE_RELEASED, toScreen(100, 100));
			assertSame(item, canvas.preview.getSelectedItem());
			assertNotNull(canvas.sidePanel);
			mouse(MouseEvent.MOUSE_PRESSED, toScreen(300, 250));
			mouse(MouseEvent.MOUSE_RELEASED, toScreen(300, 250));
			assertNull(canvas.preview.getSelectedItem());
		});
	}

	@Test
	void draggingTheMoveHandleSnapsToThePictureCentreUnlessSnappingIsOff() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			canvas.preview.setSelectedItem(item);
			// Relies on the move handle being the second-to-last control.
			Rectangle handle = canvas.controls.get(canvas.controls.size() - 2).getBounds();
			Point start = new Point(handle.x + handle.width / 2, handle.y + handle.height / 2);
			// the centre of the item lands 3 px right of the picture's centre line (x = 200)
			Point end = new Point(start.x + 103, start.y);
			mouse(MouseEvent.MOUSE_PRESSED, start);
			mouse(MouseEvent.MOUSE_DRAGGED, end);
			// The centre starts at 100, and a 103 px drag would put it at 203, but snapping pulls
			// it to the picture centre 200 and guides appear.
			assertEquals(200, item.getBounds(PICTURE).getCenterX(), 1e-6);
			assertNotNull(canvas.getGuides());
			canvas.setSnapEnabled(false);
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(end.x + 1, end.y));
			// With snapping off the item follows the pointer exactly: 100 + 104 = 204.
			assertEquals(204, item.getBounds(PICTURE).getCenterX(), 1e-6);
			mouse(MouseEvent.MOUSE_RELEASED, new Point(end.x + 1, end.y));
			// Releasing ends the drag, and the guides are cleared.
			assertNull(canvas.getGuides());
		});
	}

	@Test
	void aNewPictureRefitsTheItemsAfterOneThatNeedsNoFitting() throws Exception {
		// With auto-scale on, the second item has bounds cached for the 400x300 picture, so
		// loading an 800x600 picture doubles it from 100 to 200 px wide. The first item, which has
		// no cached bounds, must not stop the refit of the items after it.
		File big = Files.createTempFile("canvas", ".png").toFile();
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", big);
		WatermarkModel model = new WatermarkModel();
		model.settings.setAutoScale(true);
		ShapeWatermarkItem fitted = new ShapeWatermarkItem();
		fitted.cacheBounds(PICTURE);
		model.addItems(new WatermarkItem[] { new ShapeWatermarkItem(), fitted });
		new ImagePreview(model).loadFile(big.getPath());
		assertEquals(200, fitted.getBounds(new Dimension(800, 600)).width, 1e-6);
	}

	@Test
	void draggingTheResizeHandleGrowsTheItemAboutItsCentre() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			canvas.preview.setSelectedItem(item);
			// The last control is the resize handle.
			Rectangle handle = canvas.controls.get(canvas.controls.size() - 1).getBounds();
			Point start = new Point(handle.x + handle.width / 2, handle.y + handle.height / 2);
			mouse(MouseEvent.MOUSE_PRESSED, start);
			// A 25 px drag moves each edge 25 px about the fixed centre, so the width goes from
			// 100 to 150 and the height follows to keep the square.
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(start.x + 25, start.y));
			mouse(MouseEvent.MOUSE_RELEASED, new Point(start.x + 25, start.y));
			Rectangle2D.Double bounds = item.getBounds(PICTURE);
			assertEquals(150, bounds.width, 1e-6);
			assertEquals(150, bounds.height, 1e-6);
			assertEquals(100, bounds.getCenterX(), 1e-6);
			assertEquals(100, bounds.getCenterY(), 1e-6);
		});
	}
}
