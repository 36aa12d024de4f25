/*
 * Base for pages bound to a watermark model: it registers itself as a model listener on
 * construction and builds the toolbar actions once, appending the default action after the others.
 * Both listener callbacks do nothing here, for subclasses to override.
 */
package com.talsalia.vmark;

import javax.swing.Action;

import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

/**
 * A page that works on the watermark model: its actions, with the default action last, go to the toolbar.
 */
public abstract class PanelController extends EditorItem implements WatermarkListener {

	public final WatermarkModel model;

	private Action[] tools;

	public PanelController(WatermarkModel model) {
		this.model = model;
		model.addListener(this);
	}

	protected Action[] createActions() {
		return new Action[0];
	}

	protected Action createDefaultAction() {
		return null;
	}

	@Override
	public Action[] getTools() {
		// Built on the first call and cached; with two actions and a default action, the array has
		// three entries and the default is at index 2.
		if (tools == null) {
			Action[] actions = createActions();
			Action defaultAction = createDefaultAction();
			tools = actions;
			if (defaultAction != null) {
				tools = java.util.Arrays.copyOf(actions, actions.length + 1);
				tools[actions.length] = defaultAction;
			}
		}
		return tools;
	}

	@Override
	public void changed(WatermarkChangeEvent event) {
	}

	@Override
	public void watermarking(WatermarkStatusEvent event) {
	}
}
