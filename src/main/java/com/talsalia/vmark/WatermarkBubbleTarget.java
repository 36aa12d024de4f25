/*
 * Anchors a hint near the top of the watermark table, shown only while the results page tops the
 * editor stack. On hide it runs the base hook, then marks the hint seen.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.watermark.WatermarkTable;

import java.awt.Dimension;

class WatermarkBubbleTarget extends BubbleTarget<WatermarkTable>
{
    final ResultsPage owner;

    WatermarkBubbleTarget(ResultsPage owner, WatermarkTable component, int kind, MessageKeys labelKey, MessageKeys hintKey) {
        super(component, kind, labelKey, hintKey);
        this.owner = owner;
    }

    @Override
    public boolean hasWindow() {
        return super.hasWindow() && owner.editor.getTop() == owner;
    }

    @Override
    public PopupAnchor createBubble() {
        Dimension size = component.getSize();
        // A 600-pixel-wide table gives x = 300 + 100 = 400, with y fixed at 100.
        return new ComponentPopupAnchor(component, size.width / 2 + 100, 100, 150, 1);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        RemindDialog.markSeen(RemindDialog.keyOf(this));
    }
}
