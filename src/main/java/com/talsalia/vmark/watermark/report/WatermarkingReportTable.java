/*
 * Shows a report as a table whose cells respond to a single left click and whose cursor marks
 * which cells act on a click. Both listeners map the mouse point to a row and column and read the
 * same list the model sorted, so a row index reaches the same PictureReport in the table and in
 * the model.
 */
package com.talsalia.vmark.watermark.report;

import com.talsalia.vmark.util.IO;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class WatermarkingReportTable extends JTable
{
	private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	private static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
	final WatermarkingReport report;

	public WatermarkingReportTable(final WatermarkingReport report)
	{
		super(new ReportTableModel(report));
		this.report = report;

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getComponent().isEnabled())
				{
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
					{
						Point p = e.getPoint();
						int row = rowAtPoint(p);
						int column = columnAtPoint(p);
						// A point outside every cell gives -1 and is ignored.
						if (row < 0 || column < 0)
						{
							return;
						}

						PictureReport item = report.get(row);
						if (column == 0)
						{
							IO.open(item.fileName);
						}
						else
						{
							// The status column acts only when a target path exists.
							if (item.targetFileName != null)
							{
								IO.open(item.targetFileName);
							}
						}
					}
				}
			}
		});

		addMouseMotionListener(new MouseAdapter()
		{
			public void mouseExited(MouseEvent e)
			{
				setCursor(DEFAULT_CURSOR);
			}

			public void mouseMoved(MouseEvent e)
			{
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				int column = columnAtPoint(p);
				if (row < 0 || column < 0)
					return;

				// Error status cells keep the default cursor because they hold no link; picture
				// cells always get the hand.
				if ((column != 0) && report.get(row).isError())
				{
					setCursor(DEFAULT_CURSOR);
				}
				else
				{
					setCursor(HAND_CURSOR);
				}
			}
		});
	}
}
