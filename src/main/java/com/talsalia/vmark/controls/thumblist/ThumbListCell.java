/*
 * Paints one thumbnail through ThumbListCellUI and listens to its ThumbListCellModel, repainting
 * or invalidating as the model's properties change.
 */
package com.talsalia.vmark.controls.thumblist;

import com.talsalia.vmark.listeners.ChangeListener;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ThumbListCell extends JComponent implements ChangeListener<ThumbListCellModel> {

	ThumbListCellModel model;

	public ThumbListCell(ThumbListCellModel model) {
		// The UI delegate is installed before the model, because setModel already invalidates and
		// repaints.
		this.updateUI();
		this.setModel(model);
		
		// Schedules a repaint whenever the component becomes displayable
		this.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (ThumbListCell.this.isDisplayable()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ThumbListCell.this.repaint();
						}
					});
				}
			}
		});
	}

	public ThumbListCellModel getModel() {
		return this.model;
	}

	public void setModel(ThumbListCellModel value) {
		// Skipping an identical model keeps this cell from registering as its listener twice.
		if (this.model == value) {
			return;
		}
		if (this.model != null) {
			this.model.removeListener(this);
		}
		this.model = value;
		if (this.model != null) {
			this.model.addListener(this);
		}
		this.invalidate();
		this.repaint();
	}

	@Override
	public void updateUI() {
		this.setUI(new ThumbListCellUI());
	}

	public void changed(ThumbListCellModel object, String property) {
		// Thumbnail, file name and the empty name sent by setSize only repaint; width or height
		// changes also invalidate, since they alter the preferred size.
		if ("thumb".equals(property) || "fileName".equals(property) || ("".equals(property))) {
			this.repaint();
		} else {
			this.invalidate();
			this.repaint();
		}
	}

}
