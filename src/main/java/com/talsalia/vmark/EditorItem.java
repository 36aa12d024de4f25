package com.talsalia.vmark;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A page of the {@link WatermarkEditor} page stack.
 */
public abstract class EditorItem {

	/** The page stack this page is on, null while it is not on one. */
	public WatermarkEditor editor;

	private JComponent view;

	// Obfuscator flow flags: these values run the real path of WatermarkEditor
	static int getFlowMode() {
		return 1;
	}

	static int getSyncMode() {
		return 0;
	}

	public abstract String getTitle();

	protected abstract JComponent createView();

	/** The page's view, built once. */
	public JComponent getView() {
		if (view == null) {
			view = createView();
		}
		return view;
	}

	/** The toolbar's back action of this page, or null for the stack's own. */
	public Action getBackAction() {
		return null;
	}

	/** The toolbar actions of this page. */
	public Action[] getTools() {
		return null;
	}

	public void onAdded() {
	}

	public void onShown() {
	}
}
