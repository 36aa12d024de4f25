/*
 * Fires the first two entries of the item chooser list and checks that each one adds an item to
 * the model, a text item then an image item, and calls the return action once. The text item's
 * natural size is then compared with the outline of the same string set in its primary font at 48
 * pt. Its width-to-height ratio must match within 3 percent.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.UiConfig;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.items.ImageWatermarkItem;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;

class TemplateChooserTest {

	@Test
	void choosingAPresetAddsItsItemToTheWatermarkAndReturnsToTheEditor() throws Exception {
		UiConfig.startAnimations();
		File picture = Files.createTempFile("chooser", ".png").toFile();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		WatermarkModel model = new WatermarkModel();
		model.addPictures(List.of(picture.getPath()));
		// A one-element array lets the anonymous action count its calls, since inner classes can
		// only capture effectively final locals.
		int[] returned = { 0 };
		SwingUtilities.invokeAndWait(() -> {
			ItemListPanel chooser = new ItemListPanel(new JPanel(), model, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					returned[0]++;
				}
			});
			// Both selections fire on the event thread; the results are checked only after
			// invokeAndWait has returned.
			chooser.list.fireSelected(0);
			chooser.list.fireSelected(1);
		});
		assertEquals(2, returned[0]);
		assertEquals(2, model.getItems().size());
		TextWatermarkItem text = assertInstanceOf(TextWatermarkItem.class, model.getItems().get(0));
		assertInstanceOf(ImageWatermarkItem.class, model.getItems().get(1));

		// the text keeps the proportions of its font
		text.setText("iiiiiiii");
		Font font = text.getFont().primaryFont();
		// The render context has no transform and uses antialiasing and fractional metrics; the
		// bounds of the outline give the reference ratio.
		Rectangle2D reference = new TextLayout(text.getText(), font.deriveFont(48f),
				new FontRenderContext(null, true, true)).getOutline(null).getBounds2D();
		DoubleSize size = text.getNaturalSize();
		// The tolerance is 3 percent of the reference ratio.
		assertEquals(reference.getWidth() / reference.getHeight(), size.width / size.height,
				0.03 * reference.getWidth() / reference.getHeight());
	}
}
