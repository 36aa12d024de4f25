/*
 * Base for color models that keep one DefaultBoundedRangeModel per component and link JSliders and
 * ChangeListeners to them; subclasses supply the ranges and getRgb. A listener added to each
 * component in the constructor reacts to any value change by writing the changed slot and the
 * current color into the client properties of every attached slider, then notifying the registered
 * listeners. attachSlider binds a slider to one slot and records this model and the slot on the
 * slider. detachSlider reverses that only when this model is the recorded owner. The client
 * property keys come from a static table built once at class load.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the {@code DefaultBoundedRangeModel}s for all components.
 */
abstract class SliderColorModel implements Serializable {

    /**
     * Indexed by slot; subclasses read and write these directly.
     */
    final DefaultBoundedRangeModel[] models;
    /**
     * Sliders currently bound to this model, in attach order.
     */
    private final LinkedList<JSlider> sliders = new LinkedList<>();
    private final LinkedList<ChangeListener> listeners = new LinkedList<>();

    /**
     * Client property keys by use: 0 owning model, 1 current color, 2 last changed slot, 3 bound
     * slot.
     */
    private final static String[] propertyKeys;

    static {
        // The source text is read as chunks: the first has a fixed length, and each later one is
        // preceded by a character giving its length. Every chunk is decoded by XOR with a key and
        // a salt picked by position modulo 7, then stored in order. When the first source runs
        // out, a second one is read the same way with another key, and the table is published once
        // that one is exhausted too.
        String[] decoded = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0010';
        int offset = -1;
        if (sourceLength == 0) { java.util.Arrays.fill(decoded, ""); propertyKeys = decoded; } else outer: while (true) {
            int key = 44;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int seed = key;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (charCount <= pos) {
                            String text = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    propertyKeys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    offset = -1;
                                    break;
                            }
                            key = 125;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int mask = seed;
                    char[] buffer = chars;
                    int index = pos;
                    while (true) {
                        char ch = buffer[index];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 60;
                                break;
                            case 1:
                                salt = 237;
                                break;
                            case 2:
                                salt = 198;
                                break;
                            case 3:
                                salt = 230;
                                break;
                            case 4:
                                salt = 61;
                                break;
                            case 5:
                                salt = 222;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        buffer[index] = (char) (ch ^ (mask ^ salt));
                        pos++;
                        if (seed != 0) {
                            phase = 1;
                            break;
                        }
                        mask = seed;
                        buffer = chars;
                        index = seed;
                    }
                }
            }
        }
    }

    SliderColorModel(final DefaultBoundedRangeModel[] models) {
        this.models = models;
        for (int i = 0; i < models.length; i++) {
            final int slot = i;
            // Each lambda captures its own copy of the slot; sliders are refreshed before
            // listeners fire, so listeners see the updated slider properties.
            models[i].addChangeListener(e -> {
                refreshSliders(slot);
                fireStateChanged();
            });
        }
    }

    public void attachSlider(int slot, JSlider slider) {
        // Unbinds the slider from any model it is on, this one included, so attaching again moves
        // it rather than binding it to two models.
        if (slider.getClientProperty(propertyKeys[0]) != null) {
            ((SliderColorModel) slider.getClientProperty(propertyKeys[0])).detachSlider(slider);
        }
        // The slider shares the component's model, so dragging it changes the component directly.
        slider.setModel(getModel(slot));
        slider.putClientProperty(propertyKeys[0], this);
        slider.putClientProperty(propertyKeys[3], slot);
        addSlider(slider);
    }

    void detachSlider(JSlider slider) {
        // Identity check: a slider owned by another model, or by none, is left alone.
        if (slider.getClientProperty(propertyKeys[0]) == this) {
            // A fresh model cuts the link so the slider no longer drives this component.
            slider.setModel(new DefaultBoundedRangeModel());
            slider.putClientProperty(propertyKeys[0], null);
            slider.putClientProperty(propertyKeys[3], null);
            removeSlider(slider);
        }
    }

    DefaultBoundedRangeModel getModel(int slot) {
        return models[slot];
    }

    public int getValue(int slot) {
        return models[slot].getValue();
    }

    public void setValue(int slot, int value) {
        // DefaultBoundedRangeModel clamps the value into its range, e.g. 400 in HsbColorModel's
        // hue slot becomes 359, and fires change listeners only when the value actually changes.
        models[slot].setValue(value);
    }

    void addSlider(JSlider slider) {
        sliders.add(slider);
    }

    void removeSlider(JSlider slider) {
        sliders.remove(slider);
    }

    public void addListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(ChangeListener l) {
        listeners.remove(l);
    }

    abstract protected int getRgb();

    void refreshSliders(int slot) {
        // The color is computed once, so every slider gets the same value for this change.
        Color color = getColor();
        for (JSlider slider : sliders) {
            slider.putClientProperty(propertyKeys[2], slot);
            slider.putClientProperty(propertyKeys[1], color);
        }
    }

    void fireStateChanged() {
        // One event per notification, delivered to listeners in registration order.
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(e);
        }
    }

    public Color getColor() {
        // new Color(int) treats the value as opaque RGB and ignores any alpha bits.
        return new Color(getRgb());
    }
}
