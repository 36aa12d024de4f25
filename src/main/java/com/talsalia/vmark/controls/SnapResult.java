/*
 * Carries the outcome of SnapGuides.snap: the adjusted top-left location, the guide lines it
 * matched, and the SnapGuides that produced it.
 */
package com.talsalia.vmark.controls;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Collection;

public class SnapResult {

    final SnapGuides owner;

    public final Collection<Line2D> lines;
    public final Point2D.Double snappedPoint;

    /**
     * lines is a raw Collection, so its elements are not checked here to be Line2D.
     */
    public SnapResult(SnapGuides owner, Collection lines, Point2D.Double snappedPoint) {
        this.owner = owner;
        this.lines = lines;
        this.snappedPoint = snappedPoint;
    }
}
