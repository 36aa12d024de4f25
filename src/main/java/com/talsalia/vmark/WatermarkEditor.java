package com.talsalia.vmark;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import com.talsalia.vmark.controls.AlignedImagePainter;
import com.talsalia.vmark.controls.PageToolBar;
import com.talsalia.vmark.controls.TransitionPanel;

public class WatermarkEditor extends ListenerSupport<WatermarkEditor>
{
    private TransitionPanel canvas;
    private PageToolBar toolbar;
    private JComponent overlay;
    private JButton helpButton;
    private final Vector<EditorItem> items = new Vector<EditorItem>();
    private final BackNavigationAction undoAction = new BackNavigationAction(this);
    private static final String[] STRINGS;

    static {
        // two encoded blocks of length-prefixed segments, each block with its own key
        String[] blocks = { "", "" };
        char[] firstLengths = { '\u000e', '\u0004' };
        int[] keys = { 244, 183 };
        String[] strings = new String[4];
        int count = 0;
        for (int b = 0; b < blocks.length; b++) {
            String block = blocks[b];
            int pos = 0;
            int len = firstLengths[b];
            if (block.isEmpty()) java.util.Arrays.fill(strings, ""); else while (true) {
                strings[count++] = decode(block.substring(pos, pos + len), keys[b]);
                pos += len;
                if (pos >= block.length())
                    break;
                len = block.charAt(pos);
                pos++;
            }
        }
        STRINGS = strings;
    }

    private static String decode(String text, int key)
    {
        char[] chars = text.toCharArray();
        int i = 0;
        // each char is XOR-ed with the key and a seven-step mask
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 47; break;
                case 1: mask = 137; break;
                case 2: mask = 190; break;
                case 3: mask = 25; break;
                case 4: mask = 112; break;
                case 5: mask = 88; break;
                default: mask = 63; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public WatermarkEditor(Container container) throws Exception
    {
        build(container);
    }

    @Override
    protected void finalize() throws Throwable {
        int syncMode = EditorItem.getSyncMode();
        if (canvas != null) {
            Runnable r = () -> {
                Container cp = canvas.getParent();
                if (cp != null) {
                    cp.remove(canvas);
                    cp.remove(toolbar);
                }
            };

            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
                if (syncMode != 0)
                    SwingUtilities.invokeAndWait(r);
            }
            else {
                SwingUtilities.invokeAndWait(r);
            }

            canvas = null;
            toolbar = null;
        }

        super.finalize();
    }

    public EditorItem getTop() {
        return items.size() == 0 ? null : items.lastElement();
    }

    public Action getUndoAction() {
        return undoAction;
    }

    public void push(EditorItem item, boolean animate) {
        this.fire(this, STRINGS[1]);
        int flowMode = EditorItem.getFlowMode();

        items.add(item);
        refresh();
        item.editor = this;
        item.onAdded();
        item.onShown();

        if (animate) {
            canvas.swapContent(item.getView(), new AlignedImagePainter(2), 400);
            if (flowMode == 0)
                canvas.swapContent(item.getView(), null, 0);
        }
        else {
            canvas.swapContent(item.getView(), null, 0);
        }

        this.fire(this, STRINGS[3]);
    }

    public void pop(boolean animate) {
        int flowMode = EditorItem.getFlowMode();
        if (items.size() == 0) {
            return;
        }

        EditorItem item = items.lastElement();
        item.editor = null;
        items.remove(item);
        refresh();

        item = getTop();
        if (item != null)
            item.onShown();

        JComponent content = item != null ? item.getView() : null;

        if (animate) {
            canvas.swapContent(content, new AlignedImagePainter(1), 400);
            if (flowMode == 0)
                canvas.swapContent(content, null, 0);
        }
        else {
            canvas.swapContent(content, null, 0);
        }

        this.fire(this, STRINGS[3]);
    }

    public PageToolBar getToolbar() {
        return toolbar;
    }

    public void setOverlay(JComponent overlay)
    {
        Container cp = canvas.getParent();

        if (this.overlay != null) {
            cp.remove(this.overlay);
        }

        this.overlay = overlay;

        if (this.overlay != null) {
            cp.add(this.overlay, JLayeredPane.PALETTE_LAYER);
        }

        cp.validate();
        getTop().getView().validate();
    }

    void build(Container container) throws Exception
    {
        canvas = new TransitionPanel();
        toolbar = new PageToolBar();

        buildHelp(container);

        // blank (hidden) constraints mean none: the pages simply fill the window
        boolean blank = STRINGS[0].isEmpty();
        container.setLayout(blank ? new BorderLayout() : new LenientMigLayout(STRINGS[0]));

        JLayeredPane layers = new LayeredHostPane(this);
        layers.add(canvas, JLayeredPane.DEFAULT_LAYER);
        layers.add(toolbar, JLayeredPane.PALETTE_LAYER);
        layers.add(helpButton, JLayeredPane.MODAL_LAYER);

        container.add(layers, blank ? BorderLayout.CENTER : STRINGS[2]);
    }

    private void buildHelp(Container container)
    {
        helpButton = new JButton(new HelpAction(this, Localizer.get(MessageKeys.HELP)));
        helpButton.setUI(new RoundButtonUI());

        helpButton.addMouseListener(new HelpButtonMouseListener(this, container));
    }

    void refresh()
    {
        int flowMode = EditorItem.getFlowMode();
        EditorItem top = getTop();

        if (top != null) {
            undoAction.refreshTitle();
            toolbar.setup(top.getBackAction() != null ? top.getBackAction() : undoAction, top.getTitle(), top.getTools());
            if (flowMode != 0)
                return;
        }
        toolbar.setup(null, null, null);
    }

    static PageToolBar toolbarOf(WatermarkEditor editor) {
        return editor.toolbar;
    }

    static JComponent overlayOf(WatermarkEditor editor) {
        return editor.overlay;
    }

    static TransitionPanel canvasOf(WatermarkEditor editor) {
        return editor.canvas;
    }

    static JButton helpButtonOf(WatermarkEditor editor) {
        return editor.helpButton;
    }

    static Vector itemsOf(WatermarkEditor editor) {
        return editor.items;
    }
}
