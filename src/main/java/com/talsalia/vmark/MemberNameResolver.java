/*
 * Maps class, method and field names to replacement names by hashing a lookup key built from the
 * name and matching that hash against a table of known digests. The three public translate methods
 * build the key and call lookupTranslation. That method hashes the key with the shared
 * MessageDigest, finds the stored name in digestToName, and recovers it through decryptName.
 * Method and field lookups that miss on the class itself retry with each superclass and interface
 * name from getSuperTypeNames. Results and misses are cached in static maps, and every translate
 * method returns its input unchanged when digest is null, nothing matches, or anything throws.
 */
package com.talsalia.vmark;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class MemberNameResolver {

	private static int counter;
	/**
	 * Appended to the lookup key before hashing in decryptName, so the XOR keystream differs from
	 * the digest used to find the entry.
	 */
	private static String salt;
	/**
	 * Encoding used to turn keys into bytes for both the lookup hash and the decryption hash.
	 */
	private static String charsetName;
	
	/**
	 * Shared hasher reused by lookupTranslation and decryptName, which is why each use starts with
	 * reset(); while it is null every translate method returns its input.
	 */
	private static MessageDigest digest;
	/**
	 * Maps a BigInteger form of a key's digest to the encrypted replacement name, filled by
	 * loadEncodedEntries.
	 */
	private static HashMap digestToName;
	/**
	 * Per-Class internal name used for parameter types in method keys, taking precedence over the
	 * name derived from Class.getName().
	 */
	private static HashMap classNameOverrides;
	
	private static final boolean enabled = false;
	
	/**
	 * Separator placed between class name, member name and each parameter type when building keys.
	 */
	private static String delimiter;
	
	/**
	 * Key to decrypted name, or the empty string for a key already known to have no mapping.
	 */
	private static HashMap translationCache;
	/**
	 * Class.getName() to the ordered list of supertype internal names built by collectSuperTypes.
	 */
	private static HashMap hierarchyCache;
	
	/**
	 * Indexed in parallel with decodedStrings: getDecodedString reads entry i here and caches its
	 * decoded form at the same index there.
	 */
	private static final String[] encodedStrings = {};
	private static final String[] decodedStrings = {};

	// Each entry is a length-prefixed name followed by a length-prefixed base-36 digest key.
	private static void loadEncodedEntries(HashMap table, String concatenatedString) {
		int concatStringLength = concatenatedString.length();
		int currentPos = 0;
		
		do {

			// The length is the char's own numeric value, so one char prefixes up to 65535 chars.
			// A char of value 3 followed by "abcxyz" yields name "abc" and leaves currentPos on
			// "x".
			int currentStringLength = concatenatedString.charAt(currentPos ++);
			String name = concatenatedString.substring(currentPos, currentPos + currentStringLength);
			currentPos += name.length();
				
			currentStringLength = concatenatedString.charAt(currentPos ++);
			String digestKey = concatenatedString.substring(currentPos, currentPos + currentStringLength);
			currentPos += digestKey.length();
				
			// The key text is read in radix 36, so "z" is 35 and "10" is 36. Because the loop is
			// do-while, an empty input fails on the first charAt.
			table.put(
					new BigInteger(digestKey, 36),
					name);
				
		} while (currentPos < concatStringLength);
	}
	
	/**
	 * Each call decodes one table entry through getDecodedString and parses it as a run of
	 * name/digest pairs into the same table.
	 */
	private static void addDefaultMappings(HashMap table) {
		loadEncodedEntries(table, getDecodedString(-12078, -4142));
		loadEncodedEntries(table, getDecodedString(-12074, 28565));
		loadEncodedEntries(table, getDecodedString(-12075, 17325));
	}
	
	private static void addReserved1(HashMap table) { }
	private static void addReserved2(HashMap table) { }
	private static void addReserved3(HashMap table) { }
	private static void addReserved4(HashMap table) { }
	private static void addReserved5(HashMap table) { }
	private static void addReserved6(HashMap table) { }
	private static void addReserved7(HashMap table) { }
	private static void addReserved8(HashMap table) { }
	private static void addReserved9(HashMap table) { }
	private static void addReserved10(HashMap table) { }	

	//
	// Name-translation methods
	//
	
	public static String translateTypeName(String originalName) {
		// With no digest configured there is nothing to match against, so the name passes through
		// untouched.
		if (digest == null) {
			return originalName;
		}
		
		try {
			// Counts leading brackets by position of the last one: "[[Lcom.x.A;" has its last '['
			// at index 1, giving 2 dimensions.
			int arrayDimCount = originalName.lastIndexOf("[") + 1;
									
			String simpleName = originalName.substring(arrayDimCount);
		
			// Single-letter array element types such as the "I" in "[I" are primitives and have no
			// mapping.
			if (arrayDimCount > 0 && simpleName.length() == 1) {
				return originalName; //primitive
			}		
			
			boolean isDelimited = false;
			// Strips the L...; wrapper so only the class name is hashed; the flag lets the wrapper
			// be restored afterwards. An empty remainder throws here and falls to the catch.
			if (simpleName.charAt(0) == 'L' && simpleName.charAt(simpleName.length() - 1) == ';') {
				isDelimited = true;
				simpleName = simpleName.substring(1, simpleName.length() - 1);
			}
			
			// Keys use slash-separated names, so dotted input is converted here and the result
			// converted back below.
			boolean isExternalFormat = simpleName.indexOf('.') > -1;
			
			if (isExternalFormat) {
				simpleName = simpleName.replace('.', '/');
			}
		
			// A type key is the class name plus a trailing delimiter, which keeps it apart from
			// field keys that continue with a field name.
			simpleName = simpleName + delimiter;
			
			String translatedName = lookupTranslation(simpleName);
			if (translatedName == null) {
				return originalName;
			}
			
			if (isExternalFormat) {
				translatedName = translatedName.replace('/', '.');
			}
			
			// Rebuilds the input's shape around the translated name. Example: "[Lcom.x.A;" gives 1
			// dimension, becomes "com/x/A" plus delimiter for lookup, and a result "q/r" is
			// returned as "[Lq.r;".
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < arrayDimCount; i++) {
				buffer.append('[');
			}
			
			if (isDelimited) {
				buffer.append('L');
			} 
			
			buffer.append(translatedName);
			
			if (isDelimited) {
				buffer.append(';');
			}
			
			return buffer.toString();
			
		} catch (Throwable th) {
			return originalName;
		}
		
	}
	
	public static String translateMethodName(String originalMethodName, Class clazz, Class[] paramTypes) {
		if (digest == null || clazz == null) {
			return originalMethodName;
		}
		
		try {
			String classOriginalName = clazz.getName();
			String classInternalName = classOriginalName.replace('.', '/');
			
			// Key suffix is delimiter, method name, delimiter, then each parameter type followed
			// by a delimiter. For foo(String) on com.x.A the full key is "com/x/A" + d + "foo" + d
			// + "java/lang/String" + d. Null or empty paramTypes end the suffix after the method
			// name's delimiter.
			StringBuilder buffer = new StringBuilder();
			buffer.append(delimiter);
			buffer.append(originalMethodName);
			buffer.append(delimiter);
						
			if (paramTypes != null && paramTypes.length > 0) {
				for (int i = 0; i < paramTypes.length; i ++) {
					Class paramType = paramTypes[i];
					buffer.append(resolveClassPath(paramType));
					buffer.append(delimiter);
				}
			}
			
			String searchSuffix = buffer.toString();
			
			String searchString = classInternalName + searchSuffix;
			// The declaring class is tried first; only a miss there falls back to supertypes,
			// where the first match in list order wins.
			String translatedName = lookupTranslation(searchString);
			if (translatedName != null) {
				return translatedName;
			}
			
			translatedName = lookupInHierarchy(clazz, searchSuffix);
			if (translatedName == null) {
				return originalMethodName;
			}
			
			return translatedName;
		} catch (Throwable th) {
			return originalMethodName;
		}
	}
	
	public static String translateFieldName(Class clazz, String originalFieldName) {
		if (digest == null || clazz == null) {
			return originalFieldName;
		}
		
		try {
			String classOriginalName = clazz.getName();
			String classInternalName = classOriginalName.replace('.', '/');
			
			// Field keys have no trailing delimiter, unlike method keys, so a field and a
			// no-argument method of the same name hash differently.
			StringBuilder buffer = new StringBuilder();
			buffer.append(delimiter);
			buffer.append(originalFieldName);

			String searchSuffix = buffer.toString();
			String searchString = classInternalName + searchSuffix;
			
			String translatedName = lookupTranslation(searchString);
			if (translatedName != null) {
				return translatedName;
			}
			
			// Inherited fields are found by retrying the same suffix under each supertype name.
			translatedName = lookupInHierarchy(clazz, searchSuffix);
			if (translatedName == null) {
				return originalFieldName;
			}
			
			return translatedName;
			
		} catch (Throwable th) {
			
			return originalFieldName;
		}
	}
		
	//
	// Utility methods
	//
	
	private static String lookupTranslation(String searchString) {
		// A cached value is either a decrypted name or the empty-string miss marker.
		String translatedName = (String)translationCache.get(searchString);
		
		// Hashing runs only when the key was never seen; a cached miss skips it.
		if (translatedName == null && translatedName != "") {
			// The digest is shared with decryptName, so any earlier state must be cleared.
			digest.reset();
			
			try {
				digest.update(searchString.getBytes(charsetName));
			} catch (UnsupportedEncodingException ex) { }
			
			byte[] digestArray = digest.digest();
			
			// Interprets the digest bytes as a signed number; it must equal the base-36 key stored
			// by loadEncodedEntries. A first byte of 0x80 or above gives a negative value, so such
			// stored keys carry a leading minus sign.
			BigInteger bi = new BigInteger(digestArray);
			
			translatedName = (String)digestToName.get(bi);
			

			if (translatedName != null) {
				// Stored names are encrypted under their own key, so the plain key is passed in to
				// rebuild the keystream.
				translatedName = decryptName(searchString, translatedName);
				
				translationCache.put(searchString, translatedName);
				
			} else {
				// Caching the empty string records the miss so later calls with this key skip
				// hashing.
				translationCache.put(searchString, "");
			}
		}
		
		// Compared by reference against the literal stored as the miss marker and turned into null
		// for callers.
		if (translatedName == "") {
			return null;
		} else {
			return translatedName;
		}
	}
	
	private static String decryptName(String searchString, String encryptedNewName) {
		digest.reset();
		
		byte[] bytes = null;
		
		try {
			// Hashing key plus salt gives the keystream bytes.
			bytes = (searchString + salt).getBytes(charsetName);
		} catch (UnsupportedEncodingException ex) { }
		
		digest.update(bytes);
		byte[] hashBytes = digest.digest();
		
		char[] encryptedCharArray = encryptedNewName.toCharArray();
		StringBuilder buffer = new StringBuilder(encryptedCharArray.length);

		// Each char is XORed with one hash byte. The byte is sign-extended by the cast, so a byte
		// of -1 becomes 0xFFFF and flips all 16 bits of the char.
		for (int i = 0; i < encryptedCharArray.length; i ++) {
			char ch = encryptedCharArray[i];

			byte keyByte;
			
			// Both branches pick the same byte while i is inside the hash. Past it, the modulo
			// wraps, so for an n-byte digest char n reuses byte 0.
			if (i < hashBytes.length - 1) {
				keyByte = hashBytes[i];
			} else {
				keyByte = hashBytes[i % hashBytes.length];
			}
			
			buffer.append((char) (ch ^ (char) keyByte) );
		}				
	
		return buffer.toString();
	}	
		
	private static String lookupInHierarchy(Class clazz, String searchSuffix) {
		// Supertype names come back in the depth-first order built by collectSuperTypes, and the
		// first one with a mapping decides the result.
		ArrayList superiorClassInternalNames = getSuperTypeNames(clazz);
		
		int size = superiorClassInternalNames.size();
			
		for (int i = 0; i < size; i ++) {
			String superiorClassInternalName = (String)superiorClassInternalNames.get(i);
			String searchString = superiorClassInternalName + searchSuffix;

			String translatedName = lookupTranslation(searchString);
			
			if (translatedName != null) {
				return translatedName;
			}
		}
		
		return null;
	}

	private static String resolveClassPath(Class clazz) {
		// Override names let a parameter type map to a different internal name than its runtime
		// class name.
		if (classNameOverrides.containsKey(clazz) ) {
			return (String)classNameOverrides.get(clazz);
		} else {
			// Array classes keep their descriptor form, e.g. "[Ljava.lang.String;" becomes
			// "[Ljava/lang/String;".
			return clazz.getName().replace('.', '/');
		}
	}

	private static ArrayList getSuperTypeNames(Class clazz) {
		String className = clazz.getName();
		
		// The cached list is returned as is, so callers share one instance per class name and must
		// not modify it.
		ArrayList cached = (ArrayList)hierarchyCache.get(className);
		if (cached != null) {
			return cached;
		}
		
		ArrayList superTypes = new ArrayList();
		
		// Tracks classes already added so diamond-shaped interface graphs contribute each type
		// once.
		HashMap processedClasses = new HashMap();		
		collectSuperTypes(clazz, superTypes, processedClasses);
		
		hierarchyCache.put(className, superTypes);
		
		return superTypes;
	}
	
	private static void collectSuperTypes(Class clazz, ArrayList superTypes, HashMap processedClasses) {
		// Interfaces report a null superclass, so for them only the interface loop below runs.
		Class superClass = clazz.getSuperclass();
		if (superClass != null && !processedClasses.containsKey(superClass)) {
			// The superclass is added and fully walked before this class's own interfaces. For C
			// extends B implements I, with B implements J, the list is B, java/lang/Object, J, I.
			superTypes.add(toInternalName(superClass));
			processedClasses.put(superClass, superClass);
			collectSuperTypes(superClass, superTypes, processedClasses);
		}
		
		Class[] interfaces = clazz.getInterfaces();
		
		for (int i = 0; i < interfaces.length; i ++) {
			Class interfaceClass = interfaces[i];
			
			if (!processedClasses.containsKey(interfaceClass)) {
				superTypes.add(toInternalName(interfaceClass));
				processedClasses.put(interfaceClass, interfaceClass);
				collectSuperTypes(interfaceClass, superTypes, processedClasses);
			}
		}
	}

	private static String toInternalName(Class clazz) {
		return clazz.getName().replace('.', '/');
	}
	
	// Decodes one entry of the encoded string table and caches the result.
	private static String getDecodedString(int seed, int key) {
		// Only the low 16 bits of the seed XORed with the constant select the table index.
		int index = ( seed ^ 0xffffd0d6) & 65535;
		
		// Each entry is decoded once; later calls return the cached, interned string.
		if (decodedStrings[index] == null) {
			
			char[] chars = encodedStrings[index].toCharArray();
			
			int baseKey = 0;
			
			// The first char's low byte selects a base offset from a fixed 256-entry table, and
			// the default covers 255.
			switch (chars[0] & 255) {
				case 0: baseKey = 46; break;
				case 1: baseKey = 243; break;
				case 2: baseKey = 87; break;
				case 3: baseKey = 120; break;
				case 4: baseKey = 121; break;
				case 5: baseKey = 102; break;
				case 6: baseKey = 55; break;
				case 7: baseKey = 37; break;
				case 8: baseKey = 81; break;
				case 9: baseKey = 33; break;
				case 10: baseKey = 228; break;
				case 11: baseKey = 86; break;
				case 12: baseKey = 157; break;
				case 13: baseKey = 216; break;
				case 14: baseKey = 194; break;
				case 15: baseKey = 60; break;
				case 16: baseKey = 18; break;
				case 17: baseKey = 101; break;
				case 18: baseKey = 9; break;
				case 19: baseKey = 189; break;
				case 20: baseKey = 143; break;
				case 21: baseKey = 127; break;
				case 22: baseKey = 6; break;
				case 23: baseKey = 163; break;
				case 24: baseKey = 140; break;
				case 25: baseKey = 31; break;
				case 26: baseKey = 203; break;
				case 27: baseKey = 91; break;
				case 28: baseKey = 184; break;
				case 29: baseKey = 22; break;
				case 30: baseKey = 156; break;
				case 31: baseKey = 67; break;
				case 32: baseKey = 200; break;
				case 33: baseKey = 192; break;
				case 34: baseKey = 5; break;
				case 35: baseKey = 21; break;
				case 36: baseKey = 61; break;
				case 37: baseKey = 34; break;
				case 38: baseKey = 50; break;
				case 39: baseKey = 217; break;
				case 40: baseKey = 145; break;
				case 41: baseKey = 179; break;
				case 42: baseKey = 16; break;
				case 43: baseKey = 88; break;
				case 44: baseKey = 138; break;
				case 45: baseKey = 114; break;
				case 46: baseKey = 65; break;
				case 47: baseKey = 172; break;
				case 48: baseKey = 168; break;
				case 49: baseKey = 236; break;
				case 50: baseKey = 210; break;
				case 51: baseKey = 68; break;
				case 52: baseKey = 196; break;
				case 53: baseKey = 159; break;
				case 54: baseKey = 160; break;
				case 55: baseKey = 54; break;
				case 56: baseKey = 62; break;
				case 57: baseKey = 251; break;
				case 58: baseKey = 4; break;
				case 59: baseKey = 111; break;
				case 60: baseKey = 137; break;
				case 61: baseKey = 0; break;
				case 62: baseKey = 123; break;
				case 63: baseKey = 20; break;
				case 64: baseKey = 41; break;
				case 65: baseKey = 72; break;
				case 66: baseKey = 75; break;
				case 67: baseKey = 167; break;
				case 68: baseKey = 23; break;
				case 69: baseKey = 49; break;
				case 70: baseKey = 249; break;
				case 71: baseKey = 175; break;
				case 72: baseKey = 152; break;
				case 73: baseKey = 148; break;
				case 74: baseKey = 103; break;
				case 75: baseKey = 223; break;
				case 76: baseKey = 169; break;
				case 77: baseKey = 45; break;
				case 78: baseKey = 149; break;
				case 79: baseKey = 181; break;
				case 80: baseKey = 125; break;
				case 81: baseKey = 204; break;
				case 82: baseKey = 147; break;
				case 83: baseKey = 126; break;
				case 84: baseKey = 171; break;
				case 85: baseKey = 220; break;
				case 86: baseKey = 154; break;
				case 87: baseKey = 119; break;
				case 88: baseKey = 82; break;
				case 89: baseKey = 248; break;
				case 90: baseKey = 78; break;
				case 91: baseKey = 56; break;
				case 92: baseKey = 173; break;
				case 93: baseKey = 238; break;
				case 94: baseKey = 1; break;
				case 95: baseKey = 106; break;
				case 96: baseKey = 209; break;
				case 97: baseKey = 43; break;
				case 98: baseKey = 97; break;
				case 99: baseKey = 73; break;
				case 100: baseKey = 221; break;
				case 101: baseKey = 208; break;
				case 102: baseKey = 252; break;
				case 103: baseKey = 188; break;
				case 104: baseKey = 205; break;
				case 105: baseKey = 83; break;
				case 106: baseKey = 231; break;
				case 107: baseKey = 76; break;
				case 108: baseKey = 29; break;
				case 109: baseKey = 250; break;
				case 110: baseKey = 80; break;
				case 111: baseKey = 40; break;
				case 112: baseKey = 93; break;
				case 113: baseKey = 142; break;
				case 114: baseKey = 113; break;
				case 115: baseKey = 26; break;
				case 116: baseKey = 3; break;
				case 117: baseKey = 64; break;
				case 118: baseKey = 135; break;
				case 119: baseKey = 28; break;
				case 120: baseKey = 197; break;
				case 121: baseKey = 105; break;
				case 122: baseKey = 96; break;
				case 123: baseKey = 109; break;
				case 124: baseKey = 198; break;
				case 125: baseKey = 206; break;
				case 126: baseKey = 247; break;
				case 127: baseKey = 193; break;
				case 128: baseKey = 117; break;
				case 129: baseKey = 225; break;
				case 130: baseKey = 232; break;
				case 131: baseKey = 32; break;
				case 132: baseKey = 48; break;
				case 133: baseKey = 63; break;
				case 134: baseKey = 47; break;
				case 135: baseKey = 122; break;
				case 136: baseKey = 233; break;
				case 137: baseKey = 12; break;
				case 138: baseKey = 124; break;
				case 139: baseKey = 52; break;
				case 140: baseKey = 131; break;
				case 141: baseKey = 107; break;
				case 142: baseKey = 150; break;
				case 143: baseKey = 133; break;
				case 144: baseKey = 139; break;
				case 145: baseKey = 212; break;
				case 146: baseKey = 39; break;
				case 147: baseKey = 254; break;
				case 148: baseKey = 237; break;
				case 149: baseKey = 69; break;
				case 150: baseKey = 214; break;
				case 151: baseKey = 229; break;
				case 152: baseKey = 79; break;
				case 153: baseKey = 219; break;
				case 154: baseKey = 38; break;
				case 155: baseKey = 240; break;
				case 156: baseKey = 112; break;
				case 157: baseKey = 99; break;
				case 158: baseKey = 134; break;
				case 159: baseKey = 174; break;
				case 160: baseKey = 183; break;
				case 161: baseKey = 94; break;
				case 162: baseKey = 146; break;
				case 163: baseKey = 144; break;
				case 164: baseKey = 218; break;
				case 165: baseKey = 141; break;
				case 166: baseKey = 191; break;
				case 167: baseKey = 92; break;
				case 168: baseKey = 241; break;
				case 169: baseKey = 115; break;
				case 170: baseKey = 235; break;
				case 171: baseKey = 100; break;
				case 172: baseKey = 108; break;
				case 173: baseKey = 13; break;
				case 174: baseKey = 155; break;
				case 175: baseKey = 44; break;
				case 176: baseKey = 25; break;
				case 177: baseKey = 182; break;
				case 178: baseKey = 132; break;
				case 179: baseKey = 116; break;
				case 180: baseKey = 165; break;
				case 181: baseKey = 224; break;
				case 182: baseKey = 176; break;
				case 183: baseKey = 7; break;
				case 184: baseKey = 178; break;
				case 185: baseKey = 244; break;
				case 186: baseKey = 222; break;
				case 187: baseKey = 90; break;
				case 188: baseKey = 35; break;
				case 189: baseKey = 71; break;
				case 190: baseKey = 158; break;
				case 191: baseKey = 207; break;
				case 192: baseKey = 15; break;
				case 193: baseKey = 85; break;
				case 194: baseKey = 24; break;
				case 195: baseKey = 226; break;
				case 196: baseKey = 118; break;
				case 197: baseKey = 53; break;
				case 198: baseKey = 11; break;
				case 199: baseKey = 30; break;
				case 200: baseKey = 77; break;
				case 201: baseKey = 253; break;
				case 202: baseKey = 202; break;
				case 203: baseKey = 245; break;
				case 204: baseKey = 185; break;
				case 205: baseKey = 51; break;
				case 206: baseKey = 186; break;
				case 207: baseKey = 170; break;
				case 208: baseKey = 66; break;
				case 209: baseKey = 14; break;
				case 210: baseKey = 2; break;
				case 211: baseKey = 74; break;
				case 212: baseKey = 153; break;
				case 213: baseKey = 177; break;
				case 214: baseKey = 130; break;
				case 215: baseKey = 27; break;
				case 216: baseKey = 162; break;
				case 217: baseKey = 8; break;
				case 218: baseKey = 128; break;
				case 219: baseKey = 239; break;
				case 220: baseKey = 104; break;
				case 221: baseKey = 242; break;
				case 222: baseKey = 211; break;
				case 223: baseKey = 190; break;
				case 224: baseKey = 136; break;
				case 225: baseKey = 84; break;
				case 226: baseKey = 36; break;
				case 227: baseKey = 255; break;
				case 228: baseKey = 110; break;
				case 229: baseKey = 213; break;
				case 230: baseKey = 70; break;
				case 231: baseKey = 187; break;
				case 232: baseKey = 234; break;
				case 233: baseKey = 201; break;
				case 234: baseKey = 180; break;
				case 235: baseKey = 59; break;
				case 236: baseKey = 19; break;
				case 237: baseKey = 230; break;
				case 238: baseKey = 195; break;
				case 239: baseKey = 58; break;
				case 240: baseKey = 166; break;
				case 241: baseKey = 95; break;
				case 242: baseKey = 10; break;
				case 243: baseKey = 199; break;
				case 244: baseKey = 17; break;
				case 245: baseKey = 42; break;
				case 246: baseKey = 164; break;
				case 247: baseKey = 129; break;
				case 248: baseKey = 161; break;
				case 249: baseKey = 98; break;
				case 250: baseKey = 151; break;
				case 251: baseKey = 227; break;
				case 252: baseKey = 89; break;
				case 253: baseKey = 57; break;
				case 254: baseKey = 246; break;
				default: baseKey = 215; break;
			}
			
			// The low byte of key gives the starting key for even positions, minus the base mod
			// 256. A low byte of 10 with base 20 gives -10, wrapped to 246.
			int evenKey = (key & 255) - baseKey;
			if (evenKey < 0) {
				evenKey += 256;
			}
			
			// The second byte of key gives the starting key for odd positions, reduced the same
			// way.
			int oddKey = ((key & 65535) >>> 8) - baseKey;
			if (oddKey < 0) {
				oddKey += 256;
			}

			// Even and odd positions each have their own running key, including position 0 that
			// chose the base.
			for (int position = 0; position < chars.length; position ++) {
				int flag = position % 2;
				if (flag == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);			
				
					// After decoding, the 8-bit key is rotated right by 3 and mixed with the
					// decoded char. Each output therefore depends on all earlier plaintext at the
					// same parity, so decoding must run in order from the start.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
					
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);			
				
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;

				} 
			}
			
			// Interning makes equal decoded strings share one instance.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	
}
