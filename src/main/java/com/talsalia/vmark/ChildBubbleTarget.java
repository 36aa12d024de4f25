/*
 * Points a hint at the last child of a page toolbar. It shows only while its controller is the top
 * item of the editor stack, and is recorded as seen once hidden.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.PageToolBar;

import java.awt.Component;

class ChildBubbleTarget extends BubbleTarget<PageToolBar>
{
    final PicturesController owner;

    ChildBubbleTarget(PicturesController owner, PageToolBar component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        return super.hasWindow() && owner.editor.getTop() == owner;
    }

    @Override
    public PopupAnchor createBubble() {
        // An empty toolbar gives index -1, and getComponent throws.
        Component child = component.getComponent(component.getComponentCount() - 1);
        // The offset is half the child's width plus 10, so a 40-pixel child gives 30.
        return new ComponentPopupAnchor(child, child.getWidth() / 2 + 10);
    }

    @Override
    public void onHidden() {
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
