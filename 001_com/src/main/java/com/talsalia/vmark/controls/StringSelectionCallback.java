package com.talsalia.vmark.controls;

class StringSelectionCallback implements SelectionListener<String> {
  final WatermarkEditorPanel owner;

  StringSelectionCallback(WatermarkEditorPanel p) {
    owner = p;
  }

  @Override
  public void onSelect(String image) {
  }

  @Override
  public void onClear() {
    String filePath = owner.previewPanel.model.getSelectedValue();
    owner.setImage(filePath);
  }
}
