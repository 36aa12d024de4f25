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
		} catch (Exception ex2) {
			throw asException(ex2);
		}
		NSDictionary dict = (NSDictionary) root;
		Set<Map.Entry<String, NSObject>> entries = dict.entrySet();
		Vector<String> v = new Vector<String>();
		for (Map.Entry<String, NSObject> entry : entries) {
			NSDictionary table = (NSDictionary) entry.getValue();
			NSObject acc = table.objectForKey(key);
			NSString acc2 = (NSString) acc;
			try {
				v.add(acc2.getContent());
				if (t) {
					return v;
				}
			} catch (Exception ex3) {
				throw asException(ex3);
			}
		}
		v = (Vector<String>) IO.prepareList(v);
		return v;
	}

	private static Exception asException(Exception ex) {
		return ex;
	}
}
