package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;

import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;

class PreferenceSaveWorker extends SwingWorker<Integer, Void> {

    final ClipboardUtil owner;

    PreferenceSaveWorker(ClipboardUtil clipboardUtil) {
        owner = clipboardUtil;
    }

    @Override
    protected Integer doInBackground() throws IOException {
        return ClipboardUtil.performTask(owner);
    }

    @Override
    protected void done() {
        ClipboardUtil.taskFinished();
        try {
            ClipboardUtil.setTaskResult(owner, get());
            //用户偏好 配置
            Preferences prefs = IO.getPreferences();
            String f = prefs.get(keys[2], "");
            String t = ClipboardUtil.toPreferenceValue(ClipboardUtil.currentSetting(owner));
            if (!StringUtils.areEqual(f, t)) {
                prefs.put(keys[2], t);
            }
        } catch (Exception e) {
            ClipboardUtil.setTaskResult(owner, -1);
        }
        owner.fire(owner, keys[0]);
        ClipboardUtil.setWorker(owner, null);
        if (ListenerSupport.getMarker() != null) {
            ClipboardUtil.showMessage(keys[1]);
        }
    }

    private static final String[] keys;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0006';
        int position = -1;
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 141;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 177;
                        break;
                    case 5:
                        mask = 160;
                        break;
                    default:
                        mask = 174;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        keys = decoded;
    }

}
