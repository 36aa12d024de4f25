package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;

import java.util.Timer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows reminder bubbles over a frame and records which ones the user has already seen. Each
 * reminder is identified by an int key built from two MessageKeys ordinals. shouldShow checks that
 * key against ids hidden for the session and against seen ids, which loadSeenIds reads lazily from
 * preferences under storageKey, and markSeen adds a key and writes the list back. scheduleDialog
 * runs a PeriodicCheckTask on a daemon Timer, and setVisible holds back showing while another
 * overlay covers the frame.
 */
public class RemindDialog extends OverlayDialog {

    /**
     * Null until the first loadSeenIds call; it is static, so every dialog shares it.
     */
    static Vector<Integer> seenIds;
    /**
     * Held only in memory and not written to preferences here; shouldShow consults it before
     * loading seen ids.
     */
    static Vector<Integer> hiddenIds;

    private final PopupAnchor callback;

    /**
     * Decoded in the static block by XOR-ing each character with a key combined with a seven-value
     * positional mask; the block also leaves seenIds null so that the first access loads it from
     * preferences.
     */
    private static final String storageKey;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 173;
                    break;
                case 2:
                    mask = 140;
                    break;
                case 3:
                    mask = 158;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 218;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ mask));
            index++;
        } while(index < chars.length);
        storageKey = new String(chars).intern();
        seenIds = null;
        hiddenIds = new Vector<Integer>();
    }

    public static RemindDialog showDialog(JFrame frame, MessageKeys titleKey, MessageKeys textKey, PopupAnchor popupCallback) {
        if(frame == null) {
            // With no frame given, the first entry of JFrame.getFrames is cast to JFrame, which
            // requires at least one existing frame that is a JFrame.
            frame = (JFrame) JFrame.getFrames()[0];
        }
        String title = Localizer.get(titleKey);
        String text = Localizer.get(textKey);
        RemindDialog dialog = new RemindDialog(frame, popupCallback);
        dialog.setMessage(title);
        dialog.setMessageText(text);
        dialog.setVisible(true);
        return dialog;
    }

    public static void scheduleDialog(BubbleTarget data) {
        PeriodicCheckTask task = new PeriodicCheckTask(data);
        // A daemon Timer does not keep the JVM alive; data.kind is passed as the delay before the
        // task runs.
        new Timer(true).schedule(task, data.kind);
    }

    public static int makeKey(MessageKeys labelKey, MessageKeys hintKey) {
        // The label ordinal goes into the high 16 bits and the hint ordinal into the low 16:
        // ordinals 3 and 5 give 0x00030005, which is 196613. Because keys come from ordinals,
        // reordering the enum constants changes keys that are already stored as seen.
        return ((labelKey.ordinal() << 16) & 0xFFFF0000) | (hintKey.ordinal() & 0xFFFF);
    }

    public static int keyOf(BubbleTarget<?> data) {
        return makeKey(data.labelKey, data.hintKey);
    }

    public static boolean shouldShow(int key) {
        // A hidden id returns false before any preference read.
        if(hiddenIds.contains(key)) {
            return false;
        }
        // Load seen ids from store
        loadSeenIds();
        return !seenIds.contains(key);
    }

    public static void markSeen(int key) {
        // Mark as seen and save the ids
        loadSeenIds();
        // Vector.add does not check for duplicates, so marking the same key twice stores it twice.
        seenIds.add(key);
        String guard = OverlayDialog.getSessionToken();
        StringBuilder buf = new StringBuilder();
        for(int id : seenIds) {
            buf.append(id).append("");
            if(guard != null) {
                return;
            }
        }
        // The whole list is rewritten under storageKey, not just the new id.
        IO.getPreferences().put(storageKey, buf.toString());
    }
    
    private static void loadSeenIds() {
        String guard = OverlayDialog.getSessionToken();
        // Preferences are read only on the first call; later calls reuse the cached list, so later
        // changes made outside it are not picked up.
        if(seenIds == null) {
            String idList = IO.getPreferences().get(storageKey, "");
            seenIds = new Vector<Integer>();
            if(!StringUtils.areEqual("", idList)) {
                String[] ids = idList.split("");
                for(String id : ids) {
                    seenIds.add(Integer.valueOf(id));
                    if(guard != null) {
                        break;
                    }
                }
            }
        }
    }
    
    public RemindDialog(JFrame dlg, PopupAnchor popupCallback) {
        super(dlg);
        this.callback = popupCallback;
    }

    /**
     * The cast holds because createContentPanel returns a TextView.
     */
    public void setMessageText(String text) {
        ((TextView)contentPanel).setText(text);
    }

    @Override
    public void setVisible(boolean visible) {
        // While the frame already shows an overlay, showing is retried through invokeLater on the
        // event thread, once per event cycle, until the overlay is gone; hiding always goes
        // straight to the superclass.
        if( ( visible ) && ( OverlayDialog.getOverlay(frame) != null )) {
            // Retry once the current overlay has been handled
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    RemindDialog.this.setVisible(true);
                }
            });
        }
        else {
            super.setVisible(visible);
        }
    }
    
    static PopupAnchor getCallback(RemindDialog thisInstance) {
        return thisInstance.callback;
    }

    @Override
    protected CenteredOverlay createGlassPane() {
        return new BubbleOverlay(this, frame, 200);
    }

    @Override
    protected TextViewBase createContentPanel() {
        return new TextView(this);
    }

}
