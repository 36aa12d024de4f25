/*
 * Wizard page that shows the task's pictures as thumbnails in a vertically scrolling list, with
 * actions to add pictures through a file chooser and to clear them. The list is never edited
 * directly. Actions change the WatermarkTask, and the change events that follow reach both the
 * view and each action. Those events update the list, the add button's title and the clear
 * button's enabled state. Adding is capped at MAX_PIC_COUNT pictures in total, and on closing the
 * page writes the selected picture, or else the first one, back to the task.
 */
package com.talsalia.vmark.wizard;

import com.talsalia.vmark.Application;
import com.talsalia.vmark.controls.MacScrollPane;
import com.talsalia.vmark.controls.PopupPane;
import com.talsalia.vmark.controls.UIConstants;
import com.talsalia.vmark.controls.thumblist.ThumbList;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class PicturesView extends ProgramView
{
	/**
	 * Upper bound on the total picture count in the task; AddPicturesAction drops new selections
	 * beyond it.
	 */
	public static final int MAX_PIC_COUNT = 5;
	
	ThumbList list;
	JScrollPane scrollPane;	
	
	public PicturesView(WatermarkTask watermark)
	{ 
		super(watermark); 
	}
	
	public String getTitle()
	{
		return "Pictures";
	}
	
	@Override
	protected JComponent createUI()
	{
		JPanel ui = new JPanel();
		
		ui.setLayout(new MigLayout("fill, insets 0"));
		ui.setOpaque(false);

		list = new ThumbList();
		list.setThumbSize(UIConstants.DEFAULT_THUMB_WIDTH, UIConstants.DEFAULT_THUMB_HEIGHT);
		list.setOpaque(false);
		
		scrollPane = new MacScrollPane(list);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(200);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		// The list's maximum width follows the scroller's usable width each time the scroller is
		// resized or shown, since horizontal scrolling is turned off.
		scrollPane.addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent e)
			{
				updateMaximumWidth();
			}
			public void componentMoved(ComponentEvent e)
			{
			}
			public void componentShown(ComponentEvent e)
			{
				updateMaximumWidth();
			}
			public void componentHidden(ComponentEvent e)
			{
			}
			
			private void updateMaximumWidth()
			{
				list.setMaximumWidth(getScrollerSize().width);
			}
		});
		ui.add(scrollPane, "grow");

		return ui;
	}
	
	private Dimension getScrollerSize()
	{
		Insets insets = scrollPane.getInsets();
		int width = scrollPane.getWidth() - insets.left - insets.right;
		// Usable width is the total width minus insets, minus the vertical scrollbar when it is
		// displayable, minus one more pixel; e.g. a 400-wide pane with 2-pixel side insets and a
		// 15-wide scrollbar gives 400-2-2-15-1 = 380.
		if (scrollPane.getVerticalScrollBar().isDisplayable())
		{
			width -= scrollPane.getVerticalScrollBar().getWidth();
		}
		width--; 
		
		int height = scrollPane.getHeight() - insets.top - insets.bottom;
		return new Dimension(width, height);
	}
	
	@Override
	protected Action[] createActions()
	{
		return new Action[] {
			new AddPicturesAction("Select Pictures"),
			new ClearPicturesAction("Clear")
		};
	}
	
	@Override
	public void onClosing()
	{
		super.onClosing();

		if (list != null && watermark != null)
		{
			// With nothing selected the first picture is used; if the list is empty, null is
			// written to the task.
			String selectedPicture = list.getSelected();
			if (selectedPicture == null && list.getCount() > 0)
			{
				selectedPicture = list.getPicture(0);
			}
			watermark.setSelectedPicture(selectedPicture);
		}
	}
	
	public void changed(WatermarkChangeEvent e)
	{
		super.changed(e);

		// The list mirrors the event: cleared empties it, while added or removed apply each name
		// in e.pictures in turn. Any other event kind leaves the list's contents alone but still
		// relays it out and repaints it.
		if (e.index == WatermarkChangeEvent.PICTURES_CLEARED)
		{
			list.clearPictures();
		}
		else if (e.index == WatermarkChangeEvent.PICTURES_ADDED || 
				 e.index == WatermarkChangeEvent.PICTURES_REMOVED)
		{
			for (String fileName : e.pictures)
			{
				if (e.index == WatermarkChangeEvent.PICTURES_ADDED)
				{
					list.addPicture(fileName);
				}
				else
				{
					list.removePicture(fileName);
				}
			}
		}

		list.doLayout();
		list.repaint();
	}

	class AddPicturesAction extends AbstractAction implements WatermarkListener
	{
		PopupPane popup;

		public AddPicturesAction(String name)
		{
			super(name);
			// Listening to the task keeps the button title in step with whether any pictures
			// exist.
			watermark.addListener(this);
			updateTitle();
		}

		public void actionPerformed(ActionEvent e)
		{
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select some pictures for watermarking");
			fc.setFileFilter(ImageLoader.getFileExtensionFilter());
			fc.setMultiSelectionEnabled(true);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

			int returnVal = fc.showOpenDialog(ui != null && ui.isDisplayable() ? ui : null);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File[] files = fc.getSelectedFiles();
				Vector<String> fileNames = IO.getSupportedFiles(files);

				// Trimming removes names from the end until the total fits; e.g. with 3 pictures
				// and 4 new files, the last two are dropped and 2 are added. If the task already
				// holds 5 or more, every new name is removed and the loop exits through break.
				if (watermark.pictures.size() + fileNames.size() > MAX_PIC_COUNT)
				{
					while (watermark.pictures.size() + fileNames.size() > MAX_PIC_COUNT)
					{
						if (fileNames.size() > 0)
						{
							fileNames.remove(fileNames.size() - 1);
						}
						else
						{
							break;
						}
					}

					// The popup is built on the page component, so it is shown only while that
					// component is displayable.
					if (ui != null && ui.isDisplayable())
					{
						showPhotoLimitPopup();
					}
				}

				if (fileNames.size() > 0)
				{
					watermark.addPictures(fileNames);
				}
			}
		}

		public void changed(WatermarkChangeEvent e)
		{
			updateTitle();
		}

		private void updateTitle()
		{
			if (watermark.pictures.size() > 0)
			{
				putValue(NAME, "Add More Pictures");
			}
			else
			{
				putValue(NAME, "Select Pictures");
			}
		}

		public void watermarking(WatermarkStatusEvent e)
		{
		}

		protected void showPhotoLimitPopup()
		{
			// An existing popup is hidden and shown again rather than rebuilt, so repeated
			// overflows reuse the same label and button.
			if (popup != null)
			{
				popup.hide();
			}
			else
			{
				popup = new PopupPane(ui);
				popup.setHideTimeout(10 * 1000);
				popup.setBackground(new Color(0x7C1621));

				JLabel label = new JLabel("Free version can handle up to " + MAX_PIC_COUNT + " photos only.");
				label.setForeground(new Color(0xF2EFDC));
				label.setFont(label.getFont().deriveFont(20f));
				popup.add(label);

				JButton button = new JButton(new AbstractAction("Buy Full Version")
				{
					public void actionPerformed(ActionEvent e)
					{
						Application.buy();
					}
				});
				button.setCursor(new Cursor(Cursor.HAND_CURSOR));
				button.setOpaque(false);
				popup.add(button);
			}
			popup.show();
		}
	}

	class ClearPicturesAction extends AbstractAction implements WatermarkListener
	{
		PopupPane popup;

		public ClearPicturesAction(String name)
		{
			super(name);
			watermark.addListener(this);
			updateEnabled();
		}

		public void actionPerformed(ActionEvent e)
		{
			watermark.clearPictures();
		}

		public void changed(WatermarkChangeEvent e)
		{
			updateEnabled();
		}

		public void watermarking(WatermarkStatusEvent e)
		{
		}

		private void updateEnabled()
		{
			// Clearing is enabled only while the task holds at least one picture.
			setEnabled(watermark.pictures.size() > 0);
		}
	}
}
