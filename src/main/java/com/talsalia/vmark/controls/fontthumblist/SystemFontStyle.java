/*
 * Font style entry that also keeps the AWT Font it was built from, which
 * SystemFontDescriptor.loadFont reads back.
 */
package com.talsalia.vmark.controls.fontthumblist;

import java.awt.Font;

class SystemFontStyle extends FontStyle {
    private static final long serialVersionUID = 7954828349518407063L;
    public final Font systemFont;

    SystemFontStyle(SystemFontDescriptor owner, String name, Font systemFont) {
        super(owner, name);
        this.systemFont = systemFont;
    }
}
