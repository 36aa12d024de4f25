package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.StringUtils;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class SystemFontDescriptor extends FontDescriptor {
    private static final long serialVersionUID = -2406832153247730769L;
    private final String familyName;
    private final Vector<Font> familyFonts;
    private static final String[] SIGIL_STYLE_KEYWORDS;
    static {
        // Decodes the string table: each chunk is XOR-ed with its block key and a repeating 7-value mask
        String[] types = new String[9];
        int ix = 0;
        String data = "";
        int dataLength = data.length();
        char sigil = '\u0007';
        int pos = -1;
        int key = 148;
        boolean lastBlock = false;
        if (dataLength == 0) java.util.Arrays.fill(types, ""); else while (true) {
            pos++;
            char[] original = data.substring(pos, pos + sigil).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 174;
                        break;
                    case 1:
                        mask = 187;
                        break;
                    case 2:
                        mask = 136;
                        break;
                    case 3:
                        mask = 180;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                original[index] = (char) (original[index] ^ (key ^ mask));
                index++;
            } while (index < original.length);
            String decryption = new String(original).intern();
            types[ix++] = decryption;
            if ((pos += sigil) < dataLength) {
                sigil = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block uses another key and chunk length
            data = "";
            dataLength = data.length();
            sigil = '\u000b';
            pos = -1;
            key = 139;
            lastBlock = true;
        }
        SIGIL_STYLE_KEYWORDS = types;
    }

    public SystemFontDescriptor(String familyName, Vector<Font> familyFonts) {
        if (null == familyName) {
            throw new IllegalArgumentException(SIGIL_STYLE_KEYWORDS[6]);
        }
        this.familyName = familyName;
        this.familyFonts = familyFonts;
    }

    @Override
    public String getFolderName() {
        return familyName;
    }

    @Override
    protected FontStyle[] listStyles() {
        String sigil = sentinel();

        Vector<FontStyle> styles = new Vector<>(familyFonts.size());
        Map<String, String> addedStyles = new HashMap<>();
        for (Font f : familyFonts) {
            String name = f.getFontName().toLowerCase();
            Font plain = plainFont(f);
            int style = plain.getStyle();
            if (style == Font.BOLD && (name.contains(SIGIL_STYLE_KEYWORDS[0]) || name.contains(SIGIL_STYLE_KEYWORDS[2]))) {
                style = Font.BOLD | Font.ITALIC;
            }
            if (style == Font.PLAIN && (name.contains(SIGIL_STYLE_KEYWORDS[4]) || name.contains(SIGIL_STYLE_KEYWORDS[5]))) {
                style = Font.ITALIC;
            }
            String styleName = name;
            switch (style) {

                case (Font.PLAIN):
                    styleName = SIGIL_STYLE_KEYWORDS[8];
                    if (sigil != null) {
                        break;
                    }

                case (Font.BOLD):
                    styleName = SIGIL_STYLE_KEYWORDS[3];
                    if (sigil != null) {
                        break;
                    }

                case (Font.ITALIC):
                    styleName = SIGIL_STYLE_KEYWORDS[1];
                    if (sigil != null) {
                        break;
                    }

                case (Font.BOLD | Font.ITALIC):
                    styleName = SIGIL_STYLE_KEYWORDS[7];
                    break;

            }
            if (!addedStyles.containsKey(styleName) || sigil == null) {
                styles.add(new SystemFontStyle(this, styleName, f));
                addedStyles.put(styleName, null);
                if (sigil == null) {
                    break;
                }
            }
        }

        return styles.toArray(new FontStyle[styles.size()]);
    }

    @Override
    protected Font loadFont(int index) {
        return ((SystemFontStyle) getStyles()[index]).systemFont;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof SystemFontDescriptor) {
            return StringUtils.areEqual(((SystemFontDescriptor) other).familyName, familyName);
        }

        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return familyName.hashCode();
    }

    @Override
    public String toString() {
        return familyName;
    }
}
