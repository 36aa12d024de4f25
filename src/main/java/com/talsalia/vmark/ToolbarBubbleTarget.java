/*
 * Aims a hint at the second child of a page toolbar while the panel's watermark is unmodified, and
 * marks it seen once hidden.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.PageToolBar;

import java.awt.Rectangle;

class ToolbarBubbleTarget extends BubbleTarget<PageToolBar>
{
    final ItemPanel owner;

    ToolbarBubbleTarget(ItemPanel owner, PageToolBar component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        return super.hasWindow() && ! ItemPanel.getWatermark(owner).isModified();
    }

    @Override
    public PopupAnchor createBubble() {
        // Index 1 needs at least two children, or getComponent throws.
        Rectangle r = component.getComponent(1).getBounds();

        // Bounds x=40 and width 32 give centre x 56 and radius 16.
        int radius = r.width / 2;
        return new ComponentPopupAnchor(component, (int)Math.round(r.getCenterX()), (int)Math.round(r.getCenterY()), radius);
    }

    @Override
    public void onHidden() {
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
