/*
 * Presents a report list as a read-only two-column table of HTML strings. The first column is a
 * linked picture name; the second is either an OK link to the result or red error text. The
 * constructor sorts the shared list in place, so row indices follow that sorted order, which
 * WatermarkingReportTable also indexes.
 */
package com.talsalia.vmark.watermark.report;

import java.io.File;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

class ReportTableModel extends AbstractTableModel
{
	final WatermarkingReport report;

	public ReportTableModel(WatermarkingReport report)
	{
		this.report = report;
		// This sorts the caller's own list, so rows stay aligned with it only while nothing
		// reorders the list afterwards.
		Collections.sort(this.report, new ReportComparator(true));
	}

	@Override
	public int getRowCount()
	{
		return report.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int col)
	{
		if (col == 0)
		{
			return "Picture";
		}
		else
		{
			return "Status";
		}
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
		{
			return getPictureCellAt(rowIndex);
		}
		else
		{
			return getStatusCellAt(rowIndex);
		}
	}

	private String getStatusCellAt(int rowIndex)
	{
		StringBuilder stb = new StringBuilder();
		PictureReport item = report.get(rowIndex);
		// A picture without error gets the OK text and result link; the error text goes into the
		// HTML unescaped.
		if (!item.isError())
		{
			stb.append("<html>OK. <a href=\"file://").append(item.targetFileName).append("\">View result</a></html>");
		}
		else
		{
			stb.append("<html><span style=\"color:red\">").append(item.errorString).append("</span></html>");
		}
		return stb.toString();
	}

	private String getPictureCellAt(int rowIndex)
	{
		StringBuilder stb = new StringBuilder();
		PictureReport item = report.get(rowIndex);
		// The link holds the full path while the visible text is only the last path element, e.g.
		// /a/b/p.jpg shows p.jpg.
		stb.append("<html><a href=\"file://").append(item.fileName).append("\">").append(new File(item.fileName).getName()).append("</a></html>");
		return stb.toString();
	}
}
