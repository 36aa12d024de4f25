/*
 * Reads a property list whose root dictionary maps names to inner dictionaries and collects the
 * string stored under one fixed key in each inner dictionary. parseStrings returns null when the
 * stream cannot be parsed or the root is not a dictionary. Otherwise it hands the collected values
 * to IO.prepareList.
 */
package com.talsalia.vmark.util;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

public class PlistReader {
	/**
	 * The key looked up in every inner dictionary, assigned once by the static block below.
	 */
	private static final String key;

	static {
		char[] chars = "".toCharArray();
		int len = chars.length, mask = 0;
		// t selects the length check; a single character is decoded before the length is checked
		boolean t = len != 1;
		char[] charsCopy = chars;
		for (;;) {
			if (t) {
				chars = charsCopy;
				if (len <= mask) {
					key = new String(chars).intern();
					break;
				}
				t = false;
				continue;
			}
			char k = charsCopy[mask];
			switch (mask % 7) {
			case 0:
				k ^= 226 ^ 139;
				break;
			case 1:
				k ^= 226 ^ 225;
				break;
			case 2:
				k ^= 226 ^ 217;
				break;
			case 3:
				k ^= 226 ^ 16;
				break;
			case 4:
				k ^= 226 ^ 75;
				break;
			case 5:
				k ^= 226 ^ 51;
				break;
			default:
				k ^= 226 ^ 191;
			}
			charsCopy[mask++] = k;
			if (mask != 0) {
				t = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> parseStrings(Object obj) throws Exception {
		boolean t = IO.isFlagSet();
		NSObject root = null;
		try {
			root = PropertyListParser.parse((InputStream) obj);
		} catch (Exception ex) {
			return null;
		}
		try {
			if (!(root instanceof NSDictionary)) {
				return null;
			}
		} catch (Exception e) {
			throw asException(e);
		}
		NSDictionary dict = (NSDictionary) root;
		Set<Map.Entry<String, NSObject>> entries = dict.entrySet();
		Vector<String> values = new Vector<String>();
		for (Map.Entry<String, NSObject> entry : entries) {
			// Each top-level value must be a dictionary holding a string under key. Any other
			// value type throws ClassCastException, and a missing key gives null, whose getContent
			// call throws a NullPointerException that is rethrown.
			NSDictionary table = (NSDictionary) entry.getValue();
			NSObject value = table.objectForKey(key);
			NSString text = (NSString) value;
			try {
				values.add(text.getContent());
				if (t) {
					return values;
				}
			} catch (Exception e) {
				throw asException(e);
			}
		}
		return IO.prepareList(values);
	}

	private static Exception asException(Exception ex) {
		return ex;
	}
}
