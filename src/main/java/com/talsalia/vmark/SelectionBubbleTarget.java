/*
 * Aims a hint at the workspace side panel. It shows only when a window exists, a preview item is
 * selected and the owning panel tops the editor stack, and is marked seen once hidden.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.EditorWorkspace;

import java.awt.Dimension;
import java.awt.Rectangle;

class SelectionBubbleTarget extends BubbleTarget<EditorWorkspace>
{
    final ItemPanel owner;

    SelectionBubbleTarget(ItemPanel owner, EditorWorkspace component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        // The checks stop at the first failure, so selection and stack are read only once a window
        // exists.
        boolean r = super.hasWindow();
        if (r)
            r = component.preview.getSelectedItem() != null;
        if (r)
            r = owner.editor.getTop() == owner;
        return r;
    }

    @Override
    public PopupAnchor createBubble() {
        Rectangle r = component.sidePanel.getBounds();
        Dimension pd = component.sidePanel.getPreferredSize();

        // Bounds x=500 and width 200 with preferred height 300 give centre (600,150) and radius
        // 100.
        return new ComponentPopupAnchor(component, (int)Math.round(r.getCenterX()), pd.height / 2, r.width / 2);
    }

    @Override
    public void onHidden() {
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
