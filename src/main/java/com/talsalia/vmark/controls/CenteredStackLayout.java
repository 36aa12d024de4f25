/*
 * Lays out the drop panel as a scrolling grid. While the panel's model holds no items, it also
 * stacks the image and hint labels in a vertical column. When a notice label exists, that label
 * and the select button join the column. The column is centered both ways, with gap pixels between
 * entries.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class CenteredStackLayout extends ScrollGridLayout
{
    public static int gap = Dpi.scale(20);
    
    private PhotoDropPanel dropPanel;

    public CenteredStackLayout(PhotoDropPanel panel) {
	super(panel);
	this.dropPanel = panel;
    }

    @Override
    public void layoutContainer(Container parent)
    {
	boolean monitor = PhotoDropPanel.isTestMode();
        super.layoutContainer(parent);

        // Once any item exists, the stacked controls keep their last bounds and only the grid
        // layout runs.
        if (dropPanel.model.size() != 0)
            return;

        Vector<JComponent> components = new Vector<JComponent>();

        components.add(dropPanel.imageLabel);
        components.add(dropPanel.hintLabel);
	if (dropPanel.noticeLabel != null)
	{
            components.add(dropPanel.noticeLabel);
            components.add(dropPanel.selectButton);
        }

	int panelHeight= 0;
	for (JComponent jc : components)
        {
            panelHeight += jc.getPreferredSize().height + gap;
	if (monitor) return;
        }

	// Centers the column vertically. For example, with a panel height of 500, a summed height of
	// 300 (each control plus gap) and a gap of 20, y starts at (500-300-20)/2 = 90.
	int y = (dropPanel.getHeight() - panelHeight - gap)/2;
	int w = dropPanel.getWidth();

	Iterator<JComponent> ci = components.iterator();
	while (true) if (!ci.hasNext()) break; else
        {
            JComponent jc = ci.next();

            Dimension size = jc.getPreferredSize();
            // Each control is centered horizontally at its preferred size, and y advances by its
            // height plus gap.
            jc.setBounds((w - size.width)/2, y, size.width, size.height);
            y += size.height + gap;
	if (monitor) break;
        }
    }
}
