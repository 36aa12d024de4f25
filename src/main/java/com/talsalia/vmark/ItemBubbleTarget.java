/*
 * Aims a hint at the first watermark item drawn in the workspace. It shows only while nothing in
 * the preview is selected, and is marked seen once hidden.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.EditorWorkspace;

import java.awt.Rectangle;

class ItemBubbleTarget extends BubbleTarget<EditorWorkspace>
{
    final ItemPanel owner;

    ItemBubbleTarget(ItemPanel owner, EditorWorkspace component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        return super.hasWindow() && component.preview.getSelectedItem() == null;
    }

    @Override
    public PopupAnchor createBubble() {
        // get(0) needs at least one item. Its view bounds locate the target.
        Rectangle r = component.getView(ItemPanel.getWatermark(owner).getItems().get(0)).getBounds();
        // Multiplying before dividing keeps integer precision: 80x40 bounds give 80*3/8 = 30.
        int radius = Math.max(r.width, r.height) * 3 / 8;
        return new ComponentPopupAnchor(component, (int)Math.round(r.getCenterX()), (int)Math.round(r.getCenterY()), radius);
    }

    @Override
    public void onHidden() {
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
