/*
 * Empty marker type; ColorPickerMouseHandler and RepaintListener accept an instance and ignore it.
 */
package com.talsalia.vmark.controls;

class AccessMarker {
}
