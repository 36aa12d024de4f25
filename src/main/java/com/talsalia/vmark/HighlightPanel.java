/*
 * Draws an antialiased rounded rectangle behind the output-folder label and field of the owning
 * controller, in that controller's background colour. Nothing is drawn while that colour is null.
 * The bounds are read from the components' live positions at each paint, so the highlight follows
 * layout changes.
 */
package com.talsalia.vmark;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class HighlightPanel extends JPanel {
		final int arc;
		final OutputSettingsController owner;

		HighlightPanel(OutputSettingsController owner, int arc) {
			this.owner = owner;
			this.arc = arc;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (OutputSettingsController.backgroundOf(owner) != null) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(OutputSettingsController.backgroundOf(owner));
				// The left edge sits four margins left of the label, the right edge two margins
				// past the field, and the top and bottom one margin outside the field.
				int margin = Dpi.scale(15);
				int x1 = OutputSettingsController.outputFolderLabelOf(owner).getX() - 4 * margin, y1 = owner.outputFolderField.getY() - margin;
				int x2 = owner.outputFolderField.getX() + owner.outputFolderField.getWidth() + 2 * margin;
				int y2 = owner.outputFolderField.getY() + owner.outputFolderField.getHeight()
						+ margin;
				// Makes the rectangle symmetric in the panel, with the smaller of the two side
				// gaps used for both. Example: width 500, x1 40, x2 480 gives a right gap of 19,
				// so x1 becomes 19 and x2 becomes 481.
				if (x1 > getWidth() - x2 - 1) {
					x1 = getWidth() - x2 - 1;
					x2 = getWidth() - x1;
				} else {
					x2 = getWidth() - x1;
				}
				g2d.fillRoundRect(x1, y1, x2 - x1, y2 - y1, arc, arc);
			}
		}
	}
