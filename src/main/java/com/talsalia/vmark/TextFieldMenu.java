package com.talsalia.vmark;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Mouse listener of the text fields: opens the context menu with Cut, Copy, Paste and Select All on the
 * field clicked.
 */
public class TextFieldMenu extends MouseAdapter {
    private final JPopupMenu menu = new JPopupMenu();
    private JTextComponent target;

    public TextFieldMenu() {
        menu.add(new CutAction(this, Localizer.get(MessageKeys.CUT)));
        menu.add(new CopyAction(this, Localizer.get(MessageKeys.COPY)));
        menu.add(new PasteAction(this, Localizer.get(MessageKeys.PASTE)));
        menu.addSeparator();
        menu.add(new SelectAllAction(this, Localizer.get(MessageKeys.SELECT_ALL)));
    }

    /** The text field the menu was last opened on. */
    static JTextComponent getTextComponent(TextFieldMenu consumer) {
        return consumer.target;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        target = (JTextComponent) e.getComponent();
        target.requestFocusInWindow();
        menu.show(target, e.getX(), e.getY());
    }
}
