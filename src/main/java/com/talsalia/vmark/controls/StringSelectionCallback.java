/*
 * When the selection is cleared, reloads the editor's image from the path selected in its preview
 * list; selecting a path does nothing.
 */
package com.talsalia.vmark.controls;

class StringSelectionCallback implements SelectionListener<String> {
  final WatermarkEditorPanel owner;

  StringSelectionCallback(WatermarkEditorPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onSelect(String path) {
  }

  @Override
  public void onClear() {
    String filePath = owner.previewPanel.model.getSelectedValue();
    owner.setImage(filePath);
  }
}
