package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.ValueListener;
import com.talsalia.vmark.watermark.Placement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import com.talsalia.vmark.LenientMigLayout;

@SuppressWarnings("serial")
public class ResizePanel extends JPanel implements ValueListener<NumericTextField> {
    private final MigLayout layout;
    public final JComboBox<String> modeCombo;
    public final NumericTextField widthField;
    public final NumericTextField heightField;
    public final NumericTextField percentField;
    public final JCheckBox dontEnlargeCheck;
    private final JLabel captionLabel;
    private final JLabel suffixLabel;
    private final JLabel blankLabel;

    public ValueListener<ResizePanel> listener;

    public ResizePanel() {
        setOpaque(false);
        layout = new LenientMigLayout(texts[10], texts[11]);
        setLayout(layout);

        modeCombo = new JComboBox<String>(new String[]{
            Localizer.get(MessageKeys.RESIZE_SETTINGS_NO),
            Localizer.get(MessageKeys.RESIZE_SETTINGS_FIT_WIDTH),
            Localizer.get(MessageKeys.RESIZE_SETTINGS_FIT_HEIGHT),
            Localizer.get(MessageKeys.RESIZE_SETTINGS_FIT_WIDTH_AND_HEIGHT),
            Localizer.get(MessageKeys.RESIZE_SETTINGS_PERCENT)
        });
        modeCombo.setFocusable(false);
        modeCombo.addActionListener(new ResizeModeListener(this));
        add(modeCombo);

        widthField = new NumericTextField();
        heightField = new NumericTextField();
        percentField = new NumericTextField();

        widthField.setIntValue(1200);
        heightField.setIntValue(1200);
        percentField.setIntValue(100);

        widthField.addListener(this);
        heightField.addListener(this);
        percentField.addListener(this);

        blankLabel = new JLabel("");
        captionLabel = new JLabel(texts[9]);
        suffixLabel = new JLabel("");
        dontEnlargeCheck = new JCheckBox(Localizer.get(MessageKeys.RESIZE_SETTINGS_DONT_ENLARGE_SMALL_IMAGES));
        dontEnlargeCheck.setSelected(true);
        dontEnlargeCheck.addActionListener(evt -> notifyListener());
    }

    public Placement getResizeSettings() {
        switch (modeCombo.getSelectedIndex()) {
            case 0:
                return Placement.NONE;
            case 1:
                if (widthField.getIntValue() > 1 && widthField.getIntValue() <= 10000)
                    return new Placement(widthField.getIntValue(), 0, 0, dontEnlargeCheck.isSelected());
                else
                    return Placement.INVALID;
            case 2:
                if (heightField.getIntValue() > 1 && heightField.getIntValue() <= 10000)
                    return new Placement(0, heightField.getIntValue(), 0, dontEnlargeCheck.isSelected());
                else
                    return Placement.INVALID;
            case 3:
                if (widthField.getIntValue() > 1 && widthField.getIntValue() <= 10000
                        && heightField.getIntValue() > 1 && heightField.getIntValue() <= 10000)
                    return new Placement(widthField.getIntValue(), heightField.getIntValue(), 0, dontEnlargeCheck.isSelected());
                else
                    return Placement.INVALID;
            case 4:
                if (percentField.getIntValue() > 1 && percentField.getIntValue() < 2000)
                    return new Placement(0, 0, percentField.getIntValue(), false);
                else
                    return Placement.INVALID;
            default:
                return Placement.INVALID;
        }
    }

    public void setResizeSettings(final Placement settings) {
        if (settings == null || settings.equals(Placement.NONE))
            modeCombo.setSelectedIndex(0);
        else if (settings.percent > 0)
            modeCombo.setSelectedIndex(4);
        else if (settings.width > 0 && settings.height == 0)
            modeCombo.setSelectedIndex(1);
        else if (settings.width == 0 && settings.height > 0)
            modeCombo.setSelectedIndex(2);
        else
            modeCombo.setSelectedIndex(3);

        rebuildLayout();

        if (settings != null) {
            widthField.setIntValue(settings.width > 0 ? settings.width : 1024);
            heightField.setIntValue(settings.height > 0 ? settings.height : 1024);
            percentField.setIntValue(settings.percent > 0 ? settings.percent : 100);
            dontEnlargeCheck.setSelected(settings.dontEnlarge);
        } else {
            widthField.setIntValue(1024);
            heightField.setIntValue(1024);
            percentField.setIntValue(100);
            dontEnlargeCheck.setSelected(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        modeCombo.setEnabled(enabled);
        widthField.setEnabled(enabled);
        heightField.setEnabled(enabled);
        percentField.setEnabled(enabled);
        dontEnlargeCheck.setEnabled(enabled);
    }

    @Override
    public void changed(NumericTextField source, String newValue) {
        notifyListener();
    }

    private void clearLayout() {
        remove(widthField);
        remove(heightField);
        remove(blankLabel);
        remove(captionLabel);
        remove(dontEnlargeCheck);
        remove(percentField);
        remove(suffixLabel);
        repaint();
    }

    private void rebuildLayout() {
        clearLayout();
        switch (modeCombo.getSelectedIndex()) {
            case 0:
                layout.setRowConstraints(texts[11]);
                layout.setComponentConstraints(modeCombo, "");
                break;
            case 1:
                add(widthField, texts[7] + Dpi.scale(50) + texts[0] + Dpi.scale(15));

                add(captionLabel);
                add(dontEnlargeCheck);

                layout.setRowConstraints(texts[2] + Dpi.scale(15) + texts[11]);
                layout.setComponentConstraints(modeCombo, texts[5]);

                widthField.grabFocus();
                break;
            case 2:
                add(heightField, texts[7] + Dpi.scale(50) + texts[12] + Dpi.scale(15));

                add(captionLabel);
                add(dontEnlargeCheck);

                layout.setRowConstraints(texts[2] + Dpi.scale(15) + texts[11]);
                layout.setComponentConstraints(modeCombo, texts[5]);

                heightField.grabFocus();
                break;
            case 3:
                add(widthField, texts[7] + Dpi.scale(50) + texts[12] + Dpi.scale(15));
                add(blankLabel);
                add(heightField, texts[7] + Dpi.scale(50) + texts[13]);

                add(captionLabel, texts[3]);
                add(dontEnlargeCheck, texts[1] + Dpi.scale(15));

                layout.setRowConstraints(texts[2] + Dpi.scale(15) + texts[2]);
                layout.setComponentConstraints(modeCombo, texts[4]);

                widthField.grabFocus();
                break;
            case 4:
                add(percentField, texts[7] + Dpi.scale(50) + texts[12] + Dpi.scale(15));
                add(suffixLabel);

                layout.setRowConstraints(texts[2]);
                layout.setComponentConstraints(modeCombo, texts[6]);

                percentField.grabFocus();
                break;
        }

        invalidate();
        validate();
        setSize(this.getPreferredSize());

        if (getParent() != null) {
            getParent().invalidate();
            getParent().validate();
        }
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) listener.changed(this, texts[8]);
    }

    static void updateLayout(ResizePanel panel) {
        panel.rebuildLayout();
    }

    private static final String[] texts;

    static {
        // Strings are stored XOR-encoded in two chunks of length-prefixed entries.
        final int[] mask = {73, 255, 229, 186, 239, 67, 226};
        final String[] chunks = {"", ""};
        final int[] firstLengths = {'\u000b', '\f'};
        final int[] keys = {107, 192};
        String[] all = new String[14];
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
