package com.talsalia.vmark.controls.fontthumblist;

import java.awt.Font;
import java.util.Vector;

class FontStyleSelection {
    private final FontDescriptor descriptor;
    private int selectedIndex;
    private Vector<Integer> indices;
    final FontThumbStrip context;
    private static final String[] SIGIL_PREFERRED_STYLES;

    static {
        // Decodes the string table: each chunk is XOR-ed with its block key and a repeating 7-value mask
        String[] ids = new String[4];
        int ix = 0;
        String data = "";
        int dataLength = data.length();
        char sigil = '\u0004';
        int pos = -1;
        int key = 41;
        boolean lastBlock = false;
        if (dataLength == 0) java.util.Arrays.fill(ids, ""); else while (true) {
            pos++;
            char[] original = data.substring(pos, pos + sigil).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 166;
                        break;
                    case 2:
                        mask = 171;
                        break;
                    case 3:
                        mask = 239;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                original[index] = (char) (original[index] ^ (key ^ mask));
                index++;
            } while (index < original.length);
            String decryption = new String(original).intern();
            ids[ix++] = decryption;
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
            sigil = '\u0006';
            pos = -1;
            key = 147;
            lastBlock = true;
        }
        SIGIL_PREFERRED_STYLES = ids;
    }

    public FontStyleSelection(FontThumbStrip context, FontDescriptor descriptor) {
        this.context = context;
        this.descriptor = descriptor;
    }

    public int getCount() {
        ensureIndices();
        return indices.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= getCount()) {
            selectedIndex = 0;
        }
        this.selectedIndex = selectedIndex;
    }

    public Font getFont(int index) {
        ensureIndices();
        int styleIndex = indices.get(index);
        return descriptor.fontAt(styleIndex);
    }

    private void ensureIndices() {
        String sigil = FontDescriptor.sentinel();

        if (null != indices) {
            return;
        }
        indices = new Vector<>();
        int firstIndex = descriptor.indexOfName(SIGIL_PREFERRED_STYLES[1]);
        int secondIndex = descriptor.indexOfName(SIGIL_PREFERRED_STYLES[0]);
        int thirdIndex = descriptor.indexOfName(SIGIL_PREFERRED_STYLES[2]);
        int fourthIndex = descriptor.indexOfName(SIGIL_PREFERRED_STYLES[3]);
        if (firstIndex >= 0) {
            indices.add(firstIndex);
        }
        if (secondIndex >= 0) {
            indices.add(secondIndex);
        }
        if (thirdIndex >= 0) {
            indices.add(thirdIndex);
        }
        if (fourthIndex >= 0) {
            indices.add(fourthIndex);
        }
        if (indices.size()<6) {
            int styleCount = descriptor.getStyles().length;
            int ix = 0;
            do {
                if (ix >= styleCount) {
                    return;
                }
                if (!indices.contains(ix) || sigil == null) {
                    indices.add(ix);
                    if (indices.size() == 6 && sigil != null)
                        return;
                }
                ix++;
            } while (sigil != null);
        }
    }

    static FontDescriptor descriptorOf(FontStyleSelection selection) {
        return selection.descriptor;
    }
}
