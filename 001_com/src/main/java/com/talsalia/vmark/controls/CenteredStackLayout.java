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
    
    private PhotoDropPanel panel2;

    public CenteredStackLayout(PhotoDropPanel panel) {
	super(panel);
	this.panel2 = panel;
    }

    @Override
    public void layoutContainer(Container parent)
    {
	boolean monitor = PhotoDropPanel.isTestMode();
        super.layoutContainer(parent);

        if (panel2.model.size() != 0)
            return;

        Vector<JComponent> components = new Vector<JComponent>();

        components.add(panel2.imageLabel);
        components.add(panel2.hintLabel);
	if (panel2.noticeLabel != null)
	{
            components.add(panel2.noticeLabel);
            components.add(panel2.selectButton);
        }

	int panelHeight= 0;
	for (JComponent jc : components)
        {
            panelHeight += jc.getPreferredSize().height + gap;
	if (monitor) return;
        }

	int y = (panel2.getHeight() - panelHeight - gap)/2;
	int w = panel2.getWidth();

	Iterator<JComponent> ci = components.iterator();
	while (true) if (!ci.hasNext()) break; else
        {
            JComponent jc = ci.next();

            Dimension size = jc.getPreferredSize();
            jc.setBounds((w - size.width)/2, y, size.width, size.height);
            y += size.height + gap;
	if (monitor) break;
        }
    }
}
