/*
 * Supplies the two wizard views in order, pictures first and then watermark, so the pictures view
 * starts as current.
 */
package com.talsalia.vmark.wizard;

import com.talsalia.vmark.watermark.WatermarkTask;

public class ProgramViewsModel extends AbstractProgramViewsModel
{
	public ProgramViewsModel(WatermarkTask watermark)
	{
		super(watermark);
	}
	
	@Override
	protected void createViews(WatermarkTask watermark)
	{
		views.add(new PicturesView(watermark)); 
		views.add(new WatermarkView(watermark)); 
	}
}
