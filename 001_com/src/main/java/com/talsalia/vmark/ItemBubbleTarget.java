package com.talsalia.vmark;

import com.talsalia.vmark.controls.EditorCanvas;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Rectangle;

class ItemBubbleTarget extends BubbleTarget<EditorCanvas>
{
    final ItemPanel owner;

    ItemBubbleTarget(ItemPanel owner, EditorCanvas component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        return super.hasWindow() && component.model.getSelection() == null;
    }

    @Override
    public PopupAnchor createBubble() {
        Rectangle r = component.viewOf((WatermarkItem)ItemPanel.getWatermark(owner).getItems().get(0)).getItemBounds();
        int radius = Math.max(r.width, r.height) * 3 / 8;
        return new ComponentPopupAnchor(component, (int)Math.round(r.getCenterX()), (int)Math.round(r.getCenterY()), radius);
    }

    @Override
    public void onHidden() {
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
