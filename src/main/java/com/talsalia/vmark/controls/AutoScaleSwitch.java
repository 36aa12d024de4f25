package com.talsalia.vmark.controls;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;

import java.awt.Font;

import javax.swing.JCheckBox;

/** Output setting: scale the watermark with each picture. */
public class AutoScaleSwitch extends JCheckBox {

    public AutoScaleSwitch() {
        super(Localizer.get(MessageKeys.ENABLED));
    }

    public boolean getValue() {
        return isSelected();
    }

    public void setValue(boolean value) {
        setSelected(value);
    }

    /** Emphasises the switch while the model suggests scaling. */
    public void setChecked(boolean checked) {
        setFont(getFont().deriveFont(checked ? Font.BOLD : Font.PLAIN));
    }
}
