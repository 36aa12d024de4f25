package com.talsalia.vmark.watermark;

import java.util.Comparator;

// This sorts by the input file path (ignoring the output), success/error is not considered
class ResultComparator implements Comparator<ProcessResult> {
	
	private final boolean ascending;
	
	public ResultComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(ProcessResult a, ProcessResult b) {
		int value = a.inputPath.compareTo(b.inputPath);
		return ascending ? value : -value;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj != null &&
			   obj instanceof ResultComparator &&
			   ((ResultComparator)obj).ascending == ascending;
	}
}
