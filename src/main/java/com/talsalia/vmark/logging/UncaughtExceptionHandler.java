/*
 * Reports uncaught exceptions by posting a text report to a fixed logging URL. The report holds
 * the version passed to the constructor, the stack trace, the task's picture list and the selected
 * view. The task and views model are held through static weak references, so every instance shares
 * them and they empty once those objects are collected. Any failure while sending is printed and
 * swallowed.
 */
package com.talsalia.vmark.logging;

import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.wizard.AbstractProgramViewsModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final static String LOGGING_URL = "http://www.vendor-logs.example/logging/javaexception.php";
	/**
	 * Sends e to whatever handler is the JVM default, which need not be this class; if none is
	 * set, the call throws NullPointerException.
	 */
	public static void reportException(Exception e)
	{
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	}
	
	private final String version;
	/**
	 * Static, so setting the task through any instance changes it for all. The weak reference
	 * keeps the task collectable, and get() then returns null.
	 */
	private static WeakReference<WatermarkTask> watermark;
    private static WeakReference<AbstractProgramViewsModel> views;
    
	public WatermarkTask getWatermarkTask() {
		return watermark != null ? watermark.get() : null;
	}

	public void setWatermarkTask(WatermarkTask value) {
		watermark = new WeakReference<WatermarkTask>(value);
	}

	public AbstractProgramViewsModel getViewsModel() {
		return views != null ? views.get() : null;
	}

	public void setViewsModel(AbstractProgramViewsModel value) {
		views = new WeakReference<AbstractProgramViewsModel>(value);
	}

	public UncaughtExceptionHandler(String version)
	{
		this.version = version;
	}
	
    /**
     * Method invoked when the given thread terminates due to the given uncaught exception.
     * <p>Any exception thrown by this method will be ignored by the Java Virtual Machine.
     * @param t the thread
     * @param e the exception
     */	
	@Override
	public void uncaughtException(Thread t, Throwable e) 
	{		
		handle(e);
	}
	
	/**
	 * Writes "text=" plus the message as the request body, then reads one response line so the
	 * request completes. Catching Throwable means nothing escapes to the caller.
	 */
	public void handle(Throwable e)
	{
		try
        {
			String message = getMessage(e);
			
            URL reportURL = new URL(LOGGING_URL);
            URLConnection conn = reportURL.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write("text=" + message);
            wr.flush();

            // Get the response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            rd.readLine();
            wr.close();
            rd.close();
        } 
		catch (Throwable t) 
		{
        	t.printStackTrace();
        }    
	}

	/**
	 * Sections are separated by blank CRLF lines: version, stack trace, one picture per line (or a
	 * note that the task is null), then the current view (or a note that the model is null).
	 */
	String getMessage(Throwable e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String message = "Version: " + version + "\r\n\r\n";		
		message += sw.toString() + "\r\n\r\n";
		
		WatermarkTask wt = getWatermarkTask();
		if (wt != null) {
			message += "Pictures:\r\n";
			for (int i = 0; i < wt.pictures.size(); i++) {
				message += wt.pictures.get(i) + "\r\n";
			}
		} else {
			message += "WatermarkTask is null\r\n";
		}
		
		message += "\r\n\r\n";
		AbstractProgramViewsModel pvm = getViewsModel();
		if (pvm != null) {
			message += "Selected view: " + pvm.getCurrentView().toString() + "\r\n";
		} else {
			message += "ProgramViewsModel is null\r\n";
		}
		
		return message;		
	}
	
	/**
	 * Percent-escapes every character as its hex code, padded to two digits: 'A' gives %41 and a
	 * newline gives %0a. Codes above 0xFF give more digits, so 'é' gives %e9 and 'Ā' gives %100.
	 */
	String encodeString(String s)
	{
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			int value = s.charAt(i);
			String hex = Integer.toHexString(value);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			res.append("%" + hex);
		}
		
		return res.toString();
	}
}
