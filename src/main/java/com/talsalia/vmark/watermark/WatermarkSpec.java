package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ImageWatermarkItem;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.util.Vector;

/** this class allows to create watermarks from text specs */
public class WatermarkSpec extends WatermarkRenderer {
	
	private final String spec;
	

    public WatermarkSpec(String spec) {
        this(spec, 2);
    }
    
    public WatermarkSpec(String spec, int type) {
        super(type);
        this.spec = spec;
        if (spec.length() == 0) {
        	throw new RuntimeException(STRINGS[11]);
        }
	}
    
    @Override
    public WatermarkItem[] createItems(ImageInfo imageInfo) {
    	WatermarkItem item = parseItem(spec, 0).item;
        try {
        	// initialize as image listener
        	if (item instanceof ImageListener) {
				((ImageListener)item).setFileInfo(imageInfo);
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		item.fitToSize(imageInfo.width, imageInfo.height);
		return new WatermarkItem[] { item };
	}
    
    /** parse group */
    private WatermarkItem parseGroup(String text) {
    	WatermarkItem[] items = parseItems(text, 0);
    	return new GroupedWatermarkItem(items);
    }
    
    /** parse items */
    private WatermarkItem[] parseItems(String text, int index) { 
		Vector list = new Vector();
		boolean keep = WatermarkRenderer.isEnabled();
		int pos = index;
		int size = -1;
		while (pos < text.length()) {
    		ParsedItem placement = parseItem(text, pos);
    		list.add(placement.item);
    		pos = placement.index + 1;
    		if (!keep) {
    			size = pos;
    			break;
    		}
    		pos++;
		}
		if (size < 0) {
			size = list.size();
		}
		WatermarkItem[] items = new WatermarkItem[size];
		for (int i = 0; i < list.size(); i++) {
			try {
				if (!keep) {
					return items;
				}
				items[i] = (WatermarkItem)list.get(i);
			} catch (RuntimeException e) {
				throw rethrow(e);
			}
		}
		return items;
    }
    
    /** parse item */
    ParsedItem parseItem(String text, int index) {
    	boolean print = WatermarkRenderer.isDisabled();
    	try {
    		if (text.charAt(index) != '[') {
        		throw new RuntimeException(STRINGS[3] + index);
        	}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		
    	try {
			if (text.charAt(index + 2) != ':') {
				throw new RuntimeException(STRINGS[3] + (index + 2));
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
    	
		int endIndex = findMatchingBracket(text, index);
		try {
			if (endIndex < 0) {
				throw new RuntimeException(STRINGS[1] + index);
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		
		String content = text.substring(index + 3, endIndex);
		WatermarkItem item;
		switch (text.charAt(index + 1)) {
		case 't': // text
			item = parseTextItem(content);
			if (!print) {
				break;
			}
		case 'i': // image
			item = parseImageItem(content);
			if (!print) {
				break;
			}
		case 'g': // group
			item = parseGroup(content);
			if (!print) {
				break;
			}
		default:
			throw new RuntimeException(STRINGS[9] + text.charAt(index + 1) + STRINGS[0] + (index + 1));
		}
		ParsedItem placement = new ParsedItem(this);
		placement.item = item;
		placement.index = endIndex;
		if (ListenerSupport.getMarker() != null) {
			setEnabled(!print);
		}
		return placement;    
    }
    
    private WatermarkItem parseImageItem(String content) {
    	ImageWatermarkItem imageItem = new ImageWatermarkItem();
    	imageItem.setImage(ImageWatermarkItem.placeholderImage);
    	
    	try {
			if (content == null || content.equals("")) {
				return imageItem;
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
    	
    	String[] parts = content.split("");
		if (parts.length > 0) {
			imageItem.setX(Double.parseDouble(parts[0]));
		}
    	
    	try {
			if (parts.length > 1) {
				imageItem.setY(Double.parseDouble(parts[1]));
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
    	
    	try {
			if (parts.length > 2) {
				imageItem.setScale(Double.parseDouble(parts[2]));
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
    	return imageItem;
    }
    
    private WatermarkItem parseTextItem(String content) {
		boolean print = WatermarkRenderer.isDisabled();
		TextWatermarkItem textItem = new TextWatermarkItem();
		String[] params = content.split("");
		try {
			if (params.length > 0) {
				textItem.setX(Double.parseDouble(params[0]));
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		
		try {
			if (params.length > 1) {
				textItem.setY(Double.parseDouble(params[1]));
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		
		try {
			if (params.length > 2) {
				textItem.setText(params[2]);
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		if (params.length > 3) {
			String fontName = STRINGS[10];
			String styleName = params[3];
			int style = -1;
			// dispatch on the hash first, then confirm with equals
			switch (styleName.hashCode()) {
			case 98:
				if (!styleName.equals("")) {
					break;
				}
				style = 0;
				if (!print) {
					break;
				}
			case 105:
				if (!styleName.equals("")) {
					break;
				}
				style = 1;
				if (!print) {
					break;
				}
			case 3143:
				if (!styleName.equals(STRINGS[2])) {
					break;
				}
				style = 2;
				if (!print) {
					break;
				}
			case 3353:
				if (styleName.equals(STRINGS[4])) {
					style = 3;
				}
				break;
			}
			switch (style) {
			case 0:
				fontName = STRINGS[5];
				if (!print) {
					break;
				}
			case 1:
				fontName = STRINGS[6];
				if (!print) {
					break;
				}
			case 2:
			case 3:
				fontName = STRINGS[7];
			}
			textItem.setStyleIndex(textItem.getFont().indexOfName(fontName));
		}
		if (params.length > 4) {
			textItem.setScale(Float.parseFloat(params[4]));
		}
		return textItem;
    }
    
    /** find matching bracket */
    private int findMatchingBracket(String text, int start) {
    	boolean print = WatermarkRenderer.isDisabled();
		try {
			if (text.charAt(start) != '[') {
				throw new RuntimeException(STRINGS[8]);
			}
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
		
		int level = 0;
		int index = start;
		while (index < text.length()) {
			char chr = text.charAt(index);
			switch (chr) {
			case '[':
				try {
					level++;
					if (print) {
						return chr;
					}
				} catch (RuntimeException e) {
					throw rethrow(e);
				}
				break;
			case ']':
				try {
					level--;
					if (level == 0) {
						return index;
					}
				} catch (RuntimeException e) {
					throw rethrow(e);
				}
				break;
			}
			index++;
			if (print) {
				break;
			}
		}
    	return -1;
    }

	private static final String[] STRINGS;
	// decodes the packed string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int seed = 193;
		boolean lastBank = false;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 208;
					break;
				case 1:
					key = 161;
					break;
				case 2:
					key = 186;
					break;
				case 3:
					key = 56;
					break;
				case 4:
					key = 223;
					break;
				case 5:
					key = 19;
					break;
				default:
					key = 75;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBank) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			seed = 199;
			lastBank = true;
		}
		STRINGS = decoded;
	}
	
	private static RuntimeException rethrow(RuntimeException e) {
		 return e;
	}
}
