/*
 * Records one picture's result: its source file name, its target file name and an error text,
 * where isError treats null or empty text as success.
 */
package com.talsalia.vmark.watermark.report;

public class PictureReport
{
	public final String fileName;
	public final String targetFileName;
	public final String errorString;
	
	public PictureReport(String fileName, String targetFileName, String errorString)
	{
		this.fileName = fileName;
		this.targetFileName = targetFileName;
		this.errorString = errorString;
	}
	
	public boolean isError()
	{
		return errorString != null && errorString.equals("") == false;
	}
}
