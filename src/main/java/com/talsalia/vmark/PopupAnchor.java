package com.talsalia.vmark;

import java.awt.Point;

/** A popup anchor knows what it is attached to and returns
 *  a location to display the popup
 */
public interface PopupAnchor {
    Point getAnchorPoint();
    int getPopupWidth();

    /**
     * Gets the direction used to place the popup relative to the anchor.
     * @return The direction value, or -1 if none was given.
     */
    int getDirection();
}
