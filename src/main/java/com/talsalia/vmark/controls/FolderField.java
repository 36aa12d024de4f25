/*
 * Shows a chosen folder path in a read-only text field, with a Change button beside it. The button
 * opens a folder dialog, a Mac-specific one when AppConfig.isMac, and passes the choice to
 * setFolder. updateFolder shows the path only if it names an existing directory and otherwise
 * shows the "Not set" text; it then notifies the change listeners unless silent. getPath turns the
 * "Not set" text back into null.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.dialogs.OpenFolderDialog;
import com.talsalia.vmark.dialogs.OpenFolderDialogMac;
import com.talsalia.vmark.listeners.ChangeListener;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FolderField extends JPanel {

	public static final String PROPERTY_PATH = "path";

	public static final String VALUE_NOT_SET = "Not set";

	private final JTextField label;
	private final JButton button;

	private final EventListenerList listenerList = new EventListenerList();


	public FolderField() {
		// The text field takes the spare width, with a gap of 4 before the button.
		setLayout(new MigLayout("insets 0, fill", "[grow]4[]"));

		label = new JTextField();
		label.setEditable(false);
		label.setText(VALUE_NOT_SET);
		add(label, "growx, baseline");

		button = new JButton(new AbstractAction("Change") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (AppConfig.isMac) {
					// The path is the Mac dialog's directory joined with its file.
					Window root = SwingUtilities.getWindowAncestor(FolderField.this);
					final OpenFolderDialogMac dialog = root instanceof Frame ? new OpenFolderDialogMac((Frame) root) : new OpenFolderDialogMac((Dialog) root);
					dialog.setVisible(true);
					String file = dialog.getDirectory() + dialog.getFile();
					// Only a returned file counts as a choice; otherwise the joined string is
					// ignored.
					if (dialog.getFile() != null) {
						setFolder(file);
					}
				} else {
					final OpenFolderDialog dialog = new OpenFolderDialog();
					// Only an approved selection is applied.
					if (dialog.showOpenDialog(FolderField.this) == JFileChooser.APPROVE_OPTION) {
						setFolder(dialog.getSelectedFile().getAbsolutePath());
					}
				}
			}
		});
		add(button);
	}


	public String getPath() {
		if (VALUE_NOT_SET.equals(label.getText())) {
			return null;
		}
		return label.getText();
	}

	/** Lets the user choose the folder, as the Change button does. */
	public void chooseFolder() {
		// doClick runs the button's action before returning.
		button.doClick();
	}

	public void setFolder(String value) {
		updateFolder(value, false);
	}

	/**
	 * Shows the folder; silent leaves the listeners uninformed.
	 */
	public void updateFolder(String value, boolean silent) {
		if (value == null) {
			label.setText(VALUE_NOT_SET);
			// A null value clears the field without notifying listeners, even when not silent.
			return;
		}
		File file = new File(value);
		if (file.exists() && file.isDirectory()) {
			label.setText(value);
		} else {
			// A missing path or a plain file also shows "Not set", and listeners are still told.
			label.setText(VALUE_NOT_SET);
		}
		if (!silent) {
			changed(PROPERTY_PATH);
		}
	}


	public void addChangeListener(ChangeListener<FolderField> l) {
		listenerList.add(ChangeListener.class, l);
	}
	public void removeListener(ChangeListener<FolderField> l) {
		listenerList.remove(ChangeListener.class, l);
	}
	@SuppressWarnings("unchecked")
	protected void changed(String property) {
		final Object[] listeners = listenerList.getListenerList();
		// The list holds class and listener pairs, so stepping by two from the end visits the
		// newest listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener<FolderField>) listeners[i + 1]).changed(this, property);
			}
		}
	}
}
