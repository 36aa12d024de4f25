/*
 * Base for on-canvas controls: it keeps an integer interaction state and a selection flag, and
 * repaints the owning EditorWorkspace whenever either one actually changes. Subclasses supply
 * bounds and painting. A press sets state 2, highlight sets 1, and clearHighlight sets 0; release
 * sets 1 or 0 as onRelease decides.
 */
package com.talsalia.vmark.controls;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class Control {
  final EditorWorkspace canvas;
  private int state;
  private boolean selected;

  public Control(EditorWorkspace canvas) {
    this.canvas = canvas;
  }

  public int getState() {
    return this.state;
  }

  /**
   * Only a real change calls stateChanged, so repeated events with the same state cause no extra
   * repaint.
   */
  private void setState(int state) {
    if (this.state != state) {
      this.state = state;
      this.stateChanged();
    }
  }

  public boolean isSelected() {
    return this.selected;
  }

  void setSelected(boolean selected) {
    if (this.selected != selected) {
      this.selected = selected;
      this.selectionChanged();
    }
  }

  public abstract Rectangle getBounds();

  public abstract void paint(Graphics2D g);

  public boolean hitTest(Point p) {
    return this.getBounds().contains(p);
  }

  public void onPress(Point location) {
    this.setState(2);
  }

  /**
   * The location is tested against the bounds moved to 0,0, so it is expected relative to the
   * control's own corner. A release inside keeps state 1 when flowFlag() is true; any other case
   * ends at 0.
   */
  public void onRelease(Point location) {
    Rectangle bounds = this.getOriginBounds();
    boolean flag = EditorWorkspace.flowFlag();
    if (bounds.contains(location)) {
      this.setState(1);
      if (flag) {
        return;
      }
    }

    this.setState(0);
  }

  public void onDrag(Point location) {
  }

  public void highlight() {
    this.setState(1);
  }

  public void clearHighlight() {
    this.setState(0);
  }

  void stateChanged() {
    this.repaintCanvas();
  }

  void selectionChanged() {
    this.repaintCanvas();
  }

  Rectangle getOriginBounds() {
    Rectangle bounds = this.getBounds();
    bounds.x = 0;
    bounds.y = 0;
    return bounds;
  }

  void repaintCanvas() {
    this.canvas.repaint();
  }
}
