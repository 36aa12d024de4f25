package com.talsalia.vmark.controls;

public interface Editable<T> {
  ImageSet startInteraction(T target, int mode, ResultCallback<T> callback);

  void apply(ImageSet images);

  boolean isActive();

  void reset();
}
