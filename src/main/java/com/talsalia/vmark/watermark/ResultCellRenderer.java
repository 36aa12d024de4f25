package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import com.talsalia.vmark.LenientMigLayout;

class ResultCellRenderer implements TableCellRenderer {
	private Color alternateBackground;
	private Color primaryColor;
	private Color secondaryColor;
	private Color accentColor;

	private JLabel textLabel;
	private JPanel panel;

	private JLabel titleLabel;
	private JLabel resultLabel;

	final WatermarkTable owner;	// Not used

	private static final String[] strings;

	static {
		String[] decoded = new String[9];
		int count = unpack("", '\u0013', 130, decoded, 0);
		unpack("", '\u000f', 11, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a packed string into XOR-encoded segments. The first segment has the
	 * given length, every following one is prefixed by a char holding its length.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		int length = firstLength;
		int pos = 0;
		if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
		while (true) {
			out[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 86;
			case 1:
				return 8;
			case 2:
				return 41;
			case 3:
				return 39;
			case 4:
				return 175;
			case 5:
				return 22;
			default:
				return 85;
		}
	}

	public ResultCellRenderer(WatermarkTable owner) {
		this.owner = owner;
		EmptyBorder border = new EmptyBorder(0, WatermarkTable.rowPadding, 0, 0);
		alternateBackground = UIManager.getColor(strings[0]);
		
		ListenerSupport[] k = ProcessResult.getKeys();
		
		primaryColor = UIManager.getColor(strings[3]);
		secondaryColor = UIManager.getColor(strings[2]);
		accentColor = UIManager.getColor(strings[5]);
		
		textLabel = new JLabel();
		textLabel.setBorder(border);
		textLabel.setOpaque(true);
		
		panel = new JPanel();
		
		panel.setLayout(new LenientMigLayout(strings[4], strings[6]));
		
		titleLabel = new JLabel();
		titleLabel.setFont(UIManager.getFont(strings[7]));
		titleLabel.setText(strings[8]);
		panel.add(titleLabel);
		
		resultLabel = new JLabel();
		resultLabel.setForeground(accentColor);
		resultLabel.setText(Localizer.get(MessageKeys.REPORT_CONTROLLER_VIEW_RESULT));

		panel.add(resultLabel);
		
		if(k != null)
			ListenerSupport.setMarker(strings[1]);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		ProcessResult result = (ProcessResult)value;
		
		ListenerSupport[] k = ProcessResult.getKeys();
		
		Component c = null;
		if(column == 1) {
			c = panel;
			if(result.errorMessage != null || k != null) {
				textLabel.setText(result.errorMessage);
				textLabel.setForeground(primaryColor);
				c = textLabel;
				if(k != null) {
					textLabel.setText(result.inputPath);
					textLabel.setForeground(secondaryColor);
				}
			}
		} else {
			c = textLabel;
			textLabel.setText(result.inputPath);
			textLabel.setForeground(secondaryColor);
		}
		
		if(row % 2 == 0) {
			c.setBackground(table.getBackground());
			if(k == null)
				return c;
		}
		
		c.setBackground(alternateBackground);
		
		return c;
	}
	
}
