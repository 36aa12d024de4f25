/*
 * Contract for starting, applying, checking and resetting an edit on an item.
 */
package com.talsalia.vmark.controls;

public interface Editable<T> {
  ImageSet startInteraction(T item, int size, ResultCallback<T> callback);

  void apply(ImageSet images);

  boolean isActive();

  void reset();
}
