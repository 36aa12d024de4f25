/*
 * Wizard page for editing the watermark over the selected picture, backed by a WatermarkEdit built
 * on the task. It is enabled only while the task holds pictures. It reloads the editor's image
 * when the page opens or the selected picture changes, and it invalidates the editor when items
 * change. Its actions add a text or image item and select it in the editor, or remove the selected
 * item.
 */
package com.talsalia.vmark.wizard;

import com.talsalia.vmark.controls.wedit.WatermarkEdit;
import com.talsalia.vmark.controls.wedit.WatermarkEditModel;
import com.talsalia.vmark.listeners.ChangeListener;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.watermark.imageitem.ImageWatermarkItem;
import com.talsalia.vmark.watermark.textitem.TextWatermarkItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class WatermarkView extends ProgramView
{
	public WatermarkEdit editor;
	
	public WatermarkView(WatermarkTask watermark)
	{ 
		super(watermark);
		
		// Change events bring later updates, so the enabled state must reflect pictures the task
		// already holds at construction.
		updateEnabled();
	}
	
	public String getTitle()
	{
		return "Watermark";
	}
	
	public WatermarkEdit getEditor()
	{
		ensureUI();
		return editor;
	}
	
	protected JComponent createUI()
	{
		this.editor = new WatermarkEdit(watermark);
		updateEditorPicture();
		return editor;
	}
	
	@Override
	protected Action[] createActions()
	{
		return new Action[] {
			new AddTextItemAction("Add Text"),
			new AddImageItemAction("Add Image"),
			new RemoveItemAction("Remove"),
		};
	}
	
	@Override
	public void onOpening()
	{
		super.onOpening();
		
		updateEditorPicture();
	}
	
	@Override
	public void onClosing()
	{
		super.onClosing();

		// Clearing the editor's selected item on closing means no item is still selected when the
		// page is shown again.
		if (editor != null && editor.model != null)
		{
			editor.model.setSelectedItem(null);
		}
	}
	
	public void changed(WatermarkChangeEvent e)
	{
		switch (e.index)
		{
			// picture list changes
			case WatermarkChangeEvent.PICTURES_ADDED:
			case WatermarkChangeEvent.PICTURES_REMOVED:
			case WatermarkChangeEvent.PICTURES_CLEARED:
			{
				updateEnabled();
			}
			break;
			
			// selected picture changed
			case WatermarkChangeEvent.SELECTED_PICTURE_CHANGED:
			{
				updateEditorPicture();
			}
			break;
			
			// watermark item changes
			case WatermarkChangeEvent.ITEM_ADDED:
			case WatermarkChangeEvent.ITEM_REMOVED:
			case WatermarkChangeEvent.ITEMS_CLEARED:
			case WatermarkChangeEvent.ITEM_INVALIDATED:
			{
				if (editor != null)
				{
					editor.invalidate();
				}
			}
			break;
		}
	}
	
	private void updateEditorPicture()
	{
		String selectedPicture = watermark.getSelectedPicture();
		// Nothing is loaded before the UI exists or while no picture is selected; createUI and
		// onOpening call this again later.
		if (editor != null && selectedPicture != null)
		{
			editor.loadImage(selectedPicture);					
		}
	}
	
	private void updateEnabled()
	{
		setEnabled(watermark.pictures.size() > 0);
	}
	
	protected class AddTextItemAction extends AbstractAction
	{
		public AddTextItemAction(String name)
		{
			super(name);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			TextWatermarkItem item = new TextWatermarkItem();
			watermark.addItem(item);
			
			// editor stays null until the UI is built; the item is added to the task either way.
			if (editor != null)
			{
				editor.model.setSelectedItem(item);
			}
		}
	}
	
	protected class AddImageItemAction extends AbstractAction
	{
		public AddImageItemAction(String name)
		{
			super(name);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			ImageWatermarkItem image = new ImageWatermarkItem();
			// If the chooser returns false, the new item is dropped and the task is left
			// unchanged.
			if (!image.showFileChooser(getUI())) return;

			watermark.addItem(image);

			if (editor != null)
			{
				editor.model.setSelectedItem(image);
			}
		}
	}
	
	protected class RemoveItemAction extends AbstractAction implements ChangeListener<WatermarkEditModel>
	{
		public RemoveItemAction(String name)
		{
			super(name);
			
			// The listener needs the editor's model, so creating this action forces the UI to be
			// built.
			if (editor == null) ensureUI();
			editor.model.addListener(this);
			updateEnabled();
		}
		
		public void actionPerformed(ActionEvent e)
		{
			watermark.removeItem(editor.model.getSelectedItem());
		}
		
		public void changed(WatermarkEditModel object, String property)
		{
			if (property == "selectedItem")
			{
				updateEnabled();
			}
		}
		
		private void updateEnabled()
		{
			// Remove is enabled only while the editor has a selected item.
			setEnabled(editor != null && editor.model.getSelectedItem() != null);
		}
	}
}
