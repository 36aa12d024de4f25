/*
 * Orders picture reports by the natural String order of fileName and flips the sign when
 * descending. Two comparators count as equal when they sort in the same direction.
 */
package com.talsalia.vmark.watermark.report;

import java.util.Comparator;

class ReportComparator implements Comparator<PictureReport>
{
	protected boolean isSortAsc;

	public ReportComparator(boolean sortAsc)
	{
		isSortAsc = sortAsc;
	}

	@Override
	public int compare(PictureReport o1, PictureReport o2)
	{
		int result = 0;
		// Throws NullPointerException if either fileName is null.
		result = o1.fileName.compareTo(o2.fileName);
		if (!isSortAsc)
		{
			result = -result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ReportComparator)
		{
			ReportComparator compObj = (ReportComparator) obj;
			if (compObj.isSortAsc == isSortAsc)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
}
