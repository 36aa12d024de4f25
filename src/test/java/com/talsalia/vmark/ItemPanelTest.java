/*
 * Tests the watermark editor page and the font list. The first test builds a model with two blank
 * 400 by 300 pictures and one shape item placed at 50,50, then switches the editor between the
 * pictures: the first picture shows the template itself, the second gets its own copy, and that
 * copy is dropped on leaving if it was left unchanged but kept if it was moved. The second test
 * checks that ItemList shifts indices on insert and gives no thumbnail while it sits in no panel.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.controls.ItemList;
import com.talsalia.vmark.controls.WatermarkEditorPanel;
import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.controls.fontthumblist.FontThumbFactory;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

class ItemPanelTest {

	@Test
	void switchingPicturesKeepsChangedItemsPerPictureAndDropsUnchangedCopies() throws Exception {
		UiConfig.startAnimations();
		Dimension size = new Dimension(400, 300);
		File dir = Files.createTempDirectory("editor").toFile();
		File a = new File(dir, "a.png");
		File b = new File(dir, "b.png");
		ImageIO.write(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), "png", a);
		ImageIO.write(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), "png", b);
		WatermarkModel model = new WatermarkModel();
		model.addPictures(List.of(a.getPath(), b.getPath()));
		ShapeWatermarkItem template = new ShapeWatermarkItem();
		template.setPosition(size, new Point2D.Double(50, 50));
		model.addItems(new WatermarkItem[] { template });
		ItemPanel page = new ItemPanel(model);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(page.getView());
			frame.setSize(1000, 600);
			frame.validate();
			page.setPicture(a.getPath());
			WatermarkEditorPanel editor = (WatermarkEditorPanel) page.getView().getComponent(0);
			// Picture a shows the template object itself, not a copy.
			assertSame(template, editor.workspace.preview.getWatermarkItems().get(0));

			// an unchanged copy is dropped when leaving the picture
			editor.setImage(b.getPath());
			// Just opening b registers it in the model; leaving it untouched removes that entry
			// again.
			assertTrue(model.containsImage(b.getPath()));
			editor.setImage(a.getPath());
			assertFalse(model.containsImage(b.getPath()));

			// a changed one is kept and shown again
			editor.setImage(b.getPath());
			WatermarkItem copy = editor.workspace.preview.getWatermarkItems().get(0);
			// b now shows a copy, so moving the copy to 10,10 must leave the template at 50,50
			// when picture a is shown.
			assertNotSame(template, copy);
			copy.setPosition(size, new Point2D.Double(10, 10));
			editor.setImage(a.getPath());
			assertEquals(50, editor.workspace.preview.getWatermarkItems().get(0).getBounds(size).x, 1e-6);
			editor.setImage(b.getPath());
			// Going back to b shows the same moved copy object, not a fresh copy of the template.
			assertSame(copy, editor.workspace.preview.getWatermarkItems().get(0));
			assertEquals(10, copy.getBounds(size).x, 1e-6);
		});
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void fontListKeepsIndicesAfterAnInsertAndMakesNoPreviewWithoutItsPanel() {
		FontDescriptor[] fonts = FontDescriptor.getAll();
		ItemList<FontDescriptor> list = new ItemList<>(new FontThumbFactory());
		// Inserting at index 0 twice pushes fonts[1] from index 0 to 1, and indexOf must follow
		// that shift.
		list.insertItem(0, fonts[1]);
		list.insertItem(0, fonts[0]);
		assertEquals(1, list.indexOf(fonts[1]));
		// imageForSize gives null here because the list has not been put into a panel.
		assertNull(list.itemAt(0).imageForSize(100));
	}
}
