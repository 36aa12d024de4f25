/*
 * Holds one cell's file name, target size and thumbnail, and loads the thumbnail lazily. getThumb
 * starts an asynchronous request through the shared ThumbnailProvider, and its thumbLoaded
 * callback stores the image or sets the error flag, firing a change event. Changing the name or
 * size runs reset, which clears the image and both flags so the next getThumb requests again.
 */
package com.talsalia.vmark.controls.thumblist;

import com.talsalia.vmark.imaging.thumbs.IThumbCallback;
import com.talsalia.vmark.imaging.thumbs.ThumbnailProvider;
import com.talsalia.vmark.listeners.ChangeProvider;
import com.talsalia.vmark.StringUtils;

import java.awt.image.BufferedImage;

public class ThumbListCellModel extends ChangeProvider<ThumbListCellModel> implements IThumbCallback {

	/**
	 * Internal variables
	 */
	private final ThumbnailProvider provider;
	private String fileName;
	private int width;
	private int height;
	protected BufferedImage thumb;
	boolean isThumbRequested, isError;

	/**
	 * Constructor
	 */
	public ThumbListCellModel(ThumbnailProvider provider) {
		this.provider = provider;
	}

	/**
	 * Getters & setters
	 */
	public boolean isLoading() {
		// Loading means a request went out and neither an image nor an error has come back yet.
		if (this.isThumbRequested && !this.isError && (this.thumb == null)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isError() {
		return this.isError;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String value) {
		if (StringUtils.areEqual(this.fileName, value)) {
			return;
		}
		this.fileName = value;
		// reset runs before the event so listeners already see the cleared image and flags.
		this.reset();
		this.changed("fileName");
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int value) {
		if (this.width == value) {
			return;
		}
		this.width = value;
		this.reset();
		this.changed("width");
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int value) {
		if (this.height == value) {
			return;
		}
		this.height = value;
		this.reset();
		this.changed("height");
	}

	/**
	 * Both dimensions change with a single reset and one event named by the empty string instead
	 * of separate width and height events.
	 */
	public void setSize(int width, int height) {
		if ((this.width == width) && (this.height == height)) {
			return;
		}
		this.width = width;
		this.height = height;
		this.reset();
		this.changed("");
	}

	public BufferedImage getThumb() {
		if (this.fileName.equals("") || (this.width <= 0) || (this.height <= 0)) {
			return null;
		}
		// A request is issued when there is no image and no error and either none was sent yet or
		// the provider has stopped working, so a request lost to a stopped provider is sent again
		// on the next paint.
		if ((this.thumb == null) && !this.isError && (!this.isThumbRequested || !this.provider.isWorking())) {
			this.isThumbRequested = true;
			this.provider.loadThumbAsync(this.fileName, this.width, this.height, this);
		}
		return this.thumb;
	}

	private void setThumb(BufferedImage value) {
		if (this.thumb == value) {
			return;
		}
		this.thumb = value;
		this.changed("thumb");
	}

	/**
	 * IThumbCallback implementation
	 */
	public void thumbLoaded(String fileName, BufferedImage img, Exception e) {
		// A result for any name other than the current one is dropped, so a late callback after
		// setFileName cannot overwrite the new picture.
		if (!this.fileName.equals(fileName)) {
			return;
		}
		if (e != null) {
			this.isError = true;
			this.changed("thumb");
		} else {
			this.setThumb(img);
		}
	}

	/**
	 * Internal methods
	 */
	protected void changed(String property) {
		super.changed(this, property);
	}

	private void reset() {
		this.setThumb(null);
		this.isThumbRequested = false;
		this.isError = false;
	}

}
