/*
 * Shows picture file names as thumbnail cells laid out by ThumbListLayout, keeping a vector of
 * names beside one ThumbListCell child per name. Every cell model shares the single
 * ThumbnailProvider created here, and that provider is disposed when the panel stops being
 * displayable while it is still working. A thumb size change is pushed to each cell model, which
 * clears its image so the next paint requests a new one.
 */
package com.talsalia.vmark.controls.thumblist;

import com.talsalia.vmark.imaging.thumbs.ThumbnailProvider;

import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.JPanel;

public class ThumbList extends JPanel {

	/**
	 * Public variables
	 */
	public final ThumbnailProvider provider;

	/**
	 * Internal variables
	 */
	private final Vector<String> pictures;
	/**
	 * These default to 150 by 150 and are copied into each new cell model by addPicture; direct
	 * writes from this package skip setThumbSize and so do not reach existing cells.
	 */
	int thumbWidth, thumbHeight;

	/**
	 * Constructor
	 */
	public ThumbList() {
		this.pictures = new Vector<String>();
		this.provider = new ThumbnailProvider();

		this.setLayout(new ThumbListLayout());

		this.thumbWidth = 150;
		this.thumbHeight = 150;

		this.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (!ThumbList.this.isDisplayable()) {
					if (ThumbList.this.provider.isWorking()) {
						ThumbList.this.provider.dispose();
					}
				}
			}
		});
	}

	/**
	 * Getters & setters
	 */
	public Dimension getThumbSize() {
		return new Dimension(this.thumbWidth, this.thumbHeight);
	}

	public void setThumbSize(int thumbWidth, int thumbHeight) {
		// Returning early on an unchanged size keeps every cell from resetting its thumbnail and
		// loading it again.
		if ((this.thumbWidth == thumbWidth) && (this.thumbHeight == thumbHeight)) {
			return;
		}
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
		int componentCount = this.getComponentCount();
		for (int i = componentCount - 1; i >= 0; i--) {
			// Every child is cast to ThumbListCell, so this panel must hold nothing else.
			ThumbListCell cell = (ThumbListCell) this.getComponent(i);
			cell.getModel().setSize(thumbWidth, thumbHeight);
		}
		this.invalidate();
	}

	public int getMaximumWidth() {
		return ((ThumbListLayout) this.getLayout()).getMaximumWidth();
	}

	public void setMaximumWidth(int value) {
		((ThumbListLayout) this.getLayout()).setMaximumWidth(value);
	}

	/**
	 * Methods
	 */
	public int getCount() {
		return this.pictures.size();
	}

	public String getSelected() {
		return null;
	}

	public String getPicture(int index) {
		return this.pictures.get(index);
	}

	/**
	 * Duplicate names are kept: each call adds one list entry and its own cell.
	 */
	public void addPicture(String picture) {
		this.pictures.add(picture);

		ThumbListCellModel model = new ThumbListCellModel(this.provider);
		model.setFileName(picture);
		model.setWidth(this.thumbWidth);
		model.setHeight(this.thumbHeight);

		ThumbListCell cell = new ThumbListCell(model);
		this.add(cell);
	}

	public void removePicture(String picture) {
		int componentCount = this.getComponentCount();
		for (int i = componentCount - 1; i >= 0; i--) {

			ThumbListCell cell = (ThumbListCell) this.getComponent(i);
			// The scan runs from the end and stops at the first match, so one call removes one
			// cell and, through removeElement, one list entry.
			if (cell.getModel().getFileName().equals(picture)) {

				this.remove(cell);
				break;
			}
		}
		this.pictures.removeElement(picture);
	}

	public void clearPictures() {
		this.pictures.clear();
		this.removeAll();
	}

	public Object[] getPictures() {
		return this.pictures.toArray();
	}

}
