/*
 * Paints toolbar buttons with stretched bitmap skins instead of the platform look. A static
 * initializer loads four image groups for the class. paint picks a group from the button's
 * segment-position client property and draws it in the normal, hot or pressed state, then lets the
 * basic UI draw text and icon on top. installDefaults makes the button transparent with white bold
 * text and saves the old font for uninstallDefaults to restore. Sizing never goes below the
 * standalone group's minimum size.
 */
package com.talsalia.vmark.controls.viewstoolbar;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.SegmentedImageGroup;
import com.talsalia.vmark.logging.UncaughtExceptionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

class CustomButtonUI extends BasicButtonUI
{
	public static final String IMAGE_BUTTON_SEPARATE_PRESSED = "images/button-pressed.png";
	public static final String IMAGE_BUTTON_SEPARATE_HOT = "images/button-hot.png";
	public static final String IMAGE_BUTTON_SEPARATE = "images/button.png";
	public static final String IMAGE_BUTTON_LEFT_PRESSED = "images/leftsegment-pressed.png";
	public static final String IMAGE_BUTTON_LEFT_HOT = "images/leftsegment-hot.png";
	public static final String IMAGE_BUTTON_LEFT = "images/leftsegment.png";
	public static final String IMAGE_BUTTON_MIDDLE_PRESSED = "images/middlesegment-pressed.png";
	public static final String IMAGE_BUTTON_MIDDLE_HOT = "images/middlesegment-hot.png";
	public static final String IMAGE_BUTTON_MIDDLE = "images/middlesegment.png";
	public static final String IMAGE_BUTTON_RIGHT_PRESSED = "images/rightsegment-pressed.png";
	public static final String IMAGE_BUTTON_RIGHT_HOT = "images/rightsegment-hot.png";
	public static final String IMAGE_BUTTON_RIGHT = "images/rightsegment.png";
	
    public final static SegmentedImageGroup standalone;
    public final static SegmentedImageGroup left;
    public final static SegmentedImageGroup right;
    public final static SegmentedImageGroup middle;

    // All groups are loaded together; a failure leaves the remaining ones null
    static
    {
    	// Locals let each static final be assigned exactly once after the try/catch, as
    	// definite-assignment rules require, wherever the failure happens.
    	SegmentedImageGroup _standalone = null;
    	SegmentedImageGroup _left = null;
    	SegmentedImageGroup _right = null;
    	SegmentedImageGroup _middle = null;
		try
		{
			_standalone = new SegmentedImageGroup(ImageLoader.loadResource(IMAGE_BUTTON_SEPARATE),
					ImageLoader.loadResource(IMAGE_BUTTON_SEPARATE_HOT),
					ImageLoader.loadResource(IMAGE_BUTTON_SEPARATE_PRESSED), 15, 113, 14, 15);
			_left = new SegmentedImageGroup(ImageLoader.loadResource(IMAGE_BUTTON_LEFT),
					ImageLoader.loadResource(IMAGE_BUTTON_LEFT_HOT),
					ImageLoader.loadResource(IMAGE_BUTTON_LEFT_PRESSED), 15, 29, 14, 15);
			_right = new SegmentedImageGroup(ImageLoader.loadResource(IMAGE_BUTTON_RIGHT),
					ImageLoader.loadResource(IMAGE_BUTTON_RIGHT_HOT),
					ImageLoader.loadResource(IMAGE_BUTTON_RIGHT_PRESSED), 4, 8, 14, 15);
			_middle = new SegmentedImageGroup(ImageLoader.loadResource(IMAGE_BUTTON_MIDDLE),
					ImageLoader.loadResource(IMAGE_BUTTON_MIDDLE_HOT),
					ImageLoader.loadResource(IMAGE_BUTTON_MIDDLE_PRESSED), 4, 16, 14, 15);
		}
		catch (Exception e)
		{
			UncaughtExceptionHandler.reportException(e);
		}
		standalone = _standalone;
		left = _left;
		right = _right;
		middle = _middle;
	}
    
    @Override
    protected void installDefaults(AbstractButton b)
    {
	    super.installDefaults(b);
	    // Not opaque, so the inherited update skips filling the bounds with the black background,
	    // leaving the image drawn in paint as the only backdrop.
	    b.setOpaque(false);
	    b.setForeground(Color.WHITE);
	    b.setBackground(Color.BLACK);
	    
	    // Saving the font before replacing it is what lets uninstallDefaults put it back; the new
	    // font keeps the family and only changes style and size.
	    oldFont = b.getFont();
	    b.setFont(new Font(oldFont.getName(), Font.BOLD, 12));
    }
    
    private Font oldFont;
    
    @Override
    protected void uninstallDefaults(AbstractButton b)
    {
	    // Opacity and colors are reset to fixed system values rather than to what they were before
	    // install; only the font is restored exactly.
	    b.setOpaque(true);
	    b.setForeground(SystemColor.controlText);
	    b.setBackground(SystemColor.control);
	    
	    if(oldFont!=null)
	    	b.setFont(oldFont);
	    super.uninstallDefaults(b);
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {	
    	// Set by ViewsToolbar.setButtonLook; "only" or an absent property falls through to the
    	// standalone group.
    	String segmentPosition = (String) c.getClientProperty("JButton.segmentPosition"); 
    	SegmentedImageGroup group = getGroupBySegmentPosition(segmentPosition);
    	// The image is scaled to the whole component first, so the text and icon painted by
    	// super.paint land on top of it.
    	group.drawTo(g, 0, 0, c.getWidth(), c.getHeight(), getComponentState(c));
    	
    	super.paint(g, c);
    }
    
    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        // Replaces the basic pressed fill: it only turns on the text shift that paintText adds to
        // the enabled label position, so a pressed label moves instead of the background being
        // filled.
        setTextShiftOffset();
    }
    
    @Override
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
    {
    	ButtonModel model = b.getModel();
    	FontMetrics fm = b.getFontMetrics(b.getFont());
    	int mnemonicIndex = b.getDisplayedMnemonicIndex();

    	if (model.isEnabled()) {
	    /*** paint the text normally */
	    	g.setColor(b.getForeground());
	    	// The baseline is the top of the text rectangle plus the font ascent; the mnemonic
	    	// index picks the character to underline, with -1 underlining none.
	    	BasicGraphicsUtils.drawStringUnderlineCharAt(b, (Graphics2D) g, text, 
	    			mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
	    }
    	else {
	    /*** paint the text disabled ***/
	    	g.setColor(b.getForeground().darker());
	    	// Disabled text uses a darker foreground and ignores the pressed shift.
	    	BasicGraphicsUtils.drawStringUnderlineCharAt(b, (Graphics2D) g, text, mnemonicIndex, textRect.x, textRect.y + fm.getAscent());
	    }
    }
    
    @Override
    public Dimension getMinimumSize(JComponent c) {
    	// Minimum equals preferred, so a layout cannot squeeze the button below the skin's
    	// minimum.
    	return getPreferredSize(c);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
    	AbstractButton b = (AbstractButton ) c;
    	Dimension r = BasicGraphicsUtils.getPreferredButtonSize(b, b.getIconTextGap());
    	
    	// The standalone minimum applies to every segment position; for example, content 60 wide
    	// against a minimum of 100 gives 100, while content 140 wide stays 140.
    	Dimension minSize = standalone.getMinSize();
    	r.width = Math.max(r.width, minSize.width);
    	r.height = Math.max(r.height, minSize.height);
    	
    	return r;
    }
    
	private SegmentedImageGroup getGroupBySegmentPosition(String segmentPosition) {
		// "first" maps to the left cap, "last" to the right cap and "middle" to the middle piece;
		// any other value, including null, gets the standalone image.
		if(segmentPosition=="first")
    		return left;
    	if(segmentPosition=="last")
    		return right;
    	if(segmentPosition=="middle")
    		return middle;
		return standalone;
	}
	
	// 0 = normal, 255 = hot, 256 = pressed
	private int getComponentState(JComponent c)
    {
		if (c instanceof AbstractButton) {
		    ButtonModel model = ((AbstractButton) c).getModel();
		    // Rollover wins only when not selected or pressed, so a hovered selected toggle or
		    // pressed button stays drawn as pressed. Non-button components always get 0.
		    if (model.isRollover() && !model.isSelected() && !model.isPressed())
		    	return SegmentedImageGroup.STATE_HOT;
		    else if (model.isSelected() || model.isPressed() || model.isArmed())
		    	return SegmentedImageGroup.STATE_PRESSED;
		}
	    // Also returned for buttons that are neither hot nor selected, pressed or armed; the
	    // enabled flag plays no part in choosing the image.
	    return SegmentedImageGroup.STATE_NORMAL;
    }

}
