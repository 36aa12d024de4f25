package com.talsalia.vmark.controls;

import com.talsalia.vmark.ButtonUIBase;
import com.talsalia.vmark.FlatScrollBarUI;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.talsalia.vmark.LenientMigLayout;

@SuppressWarnings("serial")
public class WatermarkEditorPanel extends JPanel {
    public final PhotoDropPanel previewPanel;
    public final EditorWorkspace workspace;

    public final WatermarkModel model;
    private Runnable onChange = () -> {};

    public WatermarkEditorPanel(WatermarkModel model, Runnable action) {
        setOpaque(false);
        setLayout(new LenientMigLayout(texts[1], "" + Dpi.scale(150) + texts[4]));
        this.model = model;

        previewPanel = new PhotoDropPanel(model);
        previewPanel.setLayout(new FullWidthGridLayout(previewPanel));
        previewPanel.applyUI(new FramedUIWithoutBackground(this));
        previewPanel.setOpaque(false);
        previewPanel.scrollBar.setUI(new FlatScrollBarUI());
        previewPanel.setInitialized(false);
        previewPanel.addListener(new StringSelectionCallback(this));
        add(previewPanel, texts[0]);

        workspace = new EditorWorkspace(model);
        workspace.setSelectionHandler(new ImageSelectionHandler(this));
        add(workspace, texts[3]);

        if (model.pictures.size() > 0)
            setImage(model.pictures.get(0));

        JButton btn = new JButton(new RunnableAction(this, action));
        btn.setUI(new ButtonUIBase());
        add(btn, texts[2]);
        setComponentZOrder(btn, 0);
    }

    public void resetToDefault() {
        // Selects the first picture of the strip, otherwise reloads the first image.
        if (previewPanel.model.size() > 0) {
            previewPanel.model.setSelectedIndex(0);
            return;
        }

        if (model.pictures.size() > 0)
            setImage(model.pictures.get(0));
    }

    private List<WatermarkItem> getItems() {
        return WatermarkItem.copyItems(this.model.getItems());
    }

    public String getImagePath() {
        return workspace.getPath();
    }

    public void setImage(String path) {
        if (StringUtils.areEqual(path, "") || StringUtils.areEqual(path, getImagePath()))
            return;

        onChange.run();

        boolean containedInPreviousProject = model.containsImage(path);
        boolean imageIsFirstInSet = path.equals(model.pictures.get(0));
        if (!containedInPreviousProject && !imageIsFirstInSet) {
            model.putItems(path, getItems());
        }

        workspace.setPath(path);

        if (containedInPreviousProject || imageIsFirstInSet) {
            onChange = () -> {};
        } else {
            final List<WatermarkItem> oldWatermarkState = WatermarkItem.copyItems(model.getItems(getImagePath()));
            onChange = () -> {
                if (WatermarkItem.equalItems(model.getItems(getImagePath()), oldWatermarkState)) {
                        model.removeItems(getImagePath());
                }
            };
        }

        if (workspace.preview.getSelectedItem() == null) {
            workspace.preview.setSelectedIndex(0);
        }
    }

    public void runUpdate() {
        onChange.run();
    }

    private static final String[] texts;

    static {
        // Strings are stored XOR-encoded in two chunks of length-prefixed entries.
        final int[] mask = {101, 175, 114, 180, 137, 139, 150};
        final String[] chunks = {"", ""};
        final int[] firstLengths = {'\u0004', '\u001d'};
        final int[] keys = {35, 165};
        String[] all = new String[5];
        int count = 0;
        for (int chunk = 0; chunk < chunks.length; chunk++) {
            String data = chunks[chunk];
            int length = firstLengths[chunk];
            int pos = 0;
            if (data.isEmpty()) java.util.Arrays.fill(all, ""); else while (true) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[chunk] ^ mask[index % 7]));
                } while (++index < chars.length);
                all[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }
        texts = all;
    }
}
