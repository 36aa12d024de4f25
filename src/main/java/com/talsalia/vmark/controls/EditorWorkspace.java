package com.talsalia.vmark.controls;

import com.talsalia.vmark.ValueListener;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * The editing canvas: the current picture with the watermark items on it, their selection frames, the move and
 * resize handles, the snap guides and, on the right, the side panel with the selected item's editor.
 */
@SuppressWarnings("serial")
public class EditorWorkspace extends JComponent implements ValueListener<ImagePreview>, WatermarkListener {
	public final WatermarkModel watermark;
	public final ImagePreview preview;
	final List<Control> controls = new ArrayList<>();
	/** Painted over the controls: the margins of the selected item. */
	final WatermarkGuideOverlay frame;
	public final WatermarkHintPanel sidePanel;
	private final ImageControl mover;
	private final ValueListener<WatermarkItem> itemListener = (item, property) -> repaint();
	private final List<WatermarkItem> shownItems = new ArrayList<>();
	private Collection<Line2D> guides;
	private boolean snapEnabled = true;
	/** Held here: the preview keeps its listeners weakly. */
	private ImageSelectionHandler selectionHandler;
	private WatermarkItem editedItem;
	/** Whether the selection is being moved with the arrow keys. */
	boolean moving;

	public EditorWorkspace(WatermarkModel watermark) {
		this.watermark = watermark;
		preview = new ImagePreview(watermark);
		preview.addListener(this);
		watermark.addListener(this);
		frame = new WatermarkGuideOverlay(this);
		mover = new ImageControl(this);
		setLayout(new SidePanelLayout());
		sidePanel = new WatermarkHintPanel(this);
		add(sidePanel);
		setUI(new WatermarkCanvasUI());
		setFocusable(true);
		new CanvasMouseHandler(this);
		new ArrowKeyMover(this);
		refresh();
	}

	@Override
	public CanvasLayout getLayout() {
		return (CanvasLayout) super.getLayout();
	}

	public String getPath() {
		return preview.getFilePath();
	}

	public void setPath(String path) {
		preview.loadFile(path);
		preview.setSelectedItem(null);
		refresh();
		revalidate();
	}

	public void setSelectionHandler(ImageSelectionHandler handler) {
		selectionHandler = handler;
		preview.addListener(handler);
	}

	/** The selection control of the item, or null if it has none. */
	public WatermarkSelectionControl getView(WatermarkItem item) {
		for (Control control : controls) {
			if (control instanceof WatermarkSelectionControl && ((WatermarkSelectionControl) control).item == item) {
				return (WatermarkSelectionControl) control;
			}
		}
		return null;
	}

	/** Makes one selection control per item (a group's members after the group), then the two handles. */
	public void refresh() {
		List<WatermarkItem> items = new ArrayList<>();
		for (WatermarkItem item : preview.getWatermarkItems()) {
			items.add(item);
			if (item instanceof GroupedWatermarkItem) {
				items.addAll(List.of(((GroupedWatermarkItem) item).items));
			}
		}
		if (!sameItems(items)) {
			for (WatermarkItem item : shownItems) {
				item.removeListener(itemListener);
			}
			shownItems.clear();
			shownItems.addAll(items);
			controls.clear();
			for (WatermarkItem item : items) {
				item.addListener(itemListener);
				controls.add(new WatermarkSelectionControl(this, item));
			}
			controls.add(mover);
			controls.add(new ResizableControl(this));
			sidePanel.repaint();
		}
		repaint();
	}

	private boolean sameItems(List<WatermarkItem> items) {
		if (items.size() != shownItems.size()) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != shownItems.get(i)) {
				return false;
			}
		}
		return true;
	}

	public void refreshItem(WatermarkItem item) {
		repaint();
	}

	public Iterable<Line2D> getGuides() {
		return guides;
	}

	public void setGuideLines(Collection<Line2D> guides) {
		this.guides = guides;
		repaint();
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	/** Starts moving the selection by key strokes from the given point. */
	void resetDrag(Point start) {
		moving = true;
		mover.recordDragStart(start);
	}

	void moveSelection(double dx, double dy) {
		mover.moveBy(dx, dy);
	}

	void endDrag() {
		moving = false;
		mover.onDragEnd();
		moveFinished();
	}

	/** The selection was moved: its margins are shown. */
	void moved() {
		frame.show();
		repaint();
	}

	void moveFinished() {
		repaint();
	}

	@Override
	public void changed(ImagePreview source, String property) {
		WatermarkItem selected = preview.getSelectedItem();
		if (selected != editedItem) {
			editedItem = selected;
			if (selected != null) {
				sidePanel.showItem(selected);
			} else {
				sidePanel.clearItems();
			}
		}
		refresh();
		sidePanel.revalidate();
		sidePanel.repaint();
	}

	@Override
	public void changed(WatermarkChangeEvent event) {
		refresh();
	}

	@Override
	public void watermarking(WatermarkStatusEvent event) {
	}

	// Obfuscator flow flags: these values run the real paths of the controls
	static boolean flowFlag() {
		return true;
	}

	static boolean altFlowFlag() {
		return false;
	}

	static boolean checkA() {
		return true;
	}

	static boolean checkB() {
		return true;
	}

	static boolean isAltPaint() {
		return false;
	}

	static boolean isFastPath() {
		return false;
	}

	static boolean isShortPath() {
		return true;
	}

	static boolean isStrict() {
		return false;
	}

	static boolean isSynchronous() {
		return true;
	}

	static boolean stateFlag() {
		return true;
	}
}
