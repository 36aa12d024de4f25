/*
 * Bundles prioritized tasks; the array constructor keeps the given array itself, not a copy.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.PrioritizedTask;

public class ImageSet {
  public final PrioritizedTask[] images;

  public ImageSet(PrioritizedTask task) {
    this.images = new PrioritizedTask[]{task};
  }

  public ImageSet(PrioritizedTask[] tasks) {
    this.images = tasks;
  }
}
