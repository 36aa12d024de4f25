/*
 * Declares no members and serves only as a marker type.
 */
package com.talsalia.vmark.controls;

public interface SelectionMarker {
}
