/*
 * Turns a parenthesised array of character codes into a PairList, checking each completed pair
 * against a fixed table of masked keys and required value lengths. parse gathers the pairs and
 * calls isValid on each one, and isValid uses findIndex to find the key's row. decode unmasks the
 * table once when the class loads. The shared StringPair tracing flag cuts both the table scan and
 * the parse loop short.
 */
package pairs;

public abstract class PairParser {
	// Entries are stored masked and unmasked when the class loads.
	private static String[][] table = new String[][] {
		{decode("*6"), decode("+>")},
        {decode("*7"), decode("+2")},
        {decode("*4"), decode("+2")},
        {decode("+6"), "0"},
        {decode("+7"), "6"},
        {decode("+4"), "6"},
        {decode("+5"), "6"},
        {decode("+3"), "6"},
        {decode("+1"), "6"},
        {decode("(6"), "2"},
        {decode("(7"), "0"},
        {decode("(4"), "0"},
        {decode("(2_"), "0"},
        {decode(")7_U"), "6"},
        {decode(")4_U"), "6"},
        {decode(")?]U"), "0"},
        {decode(")?\\U"), "0"}
    };
	
	/**
	 * XORs each character with a mask chosen by its position modulo 5 (26, 6, 111, 45, 74 in
	 * turn), so applying it twice restores the input.
	 */
	private static String decode(String masked) {
		char[] chrs = masked.toCharArray();
		for (int pos = 0; pos < chrs.length; ++pos) {
			int mask;
			switch (pos % 5) {
				case 0: mask = 26; break;
				case 1: mask = 6; break;
				case 2: mask = 111; break;
				case 3: mask = 45; break;
				default: mask = 74; break;
			}
			chrs[pos] = (char)(chrs[pos] ^ mask);
		}
		return new String(chrs).intern();
	}
	
	/**
	 * A null or empty key, or a null value, fails. A key missing from the table passes with any
	 * value. A listed key passes when its length column is 0 or equals the value length, so a "2"
	 * row accepts "ab" and rejects "abc".
	 */
	private static boolean isValid(String key, String value) {
		int ipos;
		boolean isOk = false;
        
label1: {        	
        	if (key == null)
                return false;
            if (key.length() == 0)
                return false;
        	if (value == null)
                return false;
            try {
            	ipos = PairParser.findIndex(key);
            	if (ipos == -1)
                    return true;
            	else {
            		int vallen = Integer.parseInt(table[ipos][1]);
            		if (vallen == 0 || vallen == value.length())
            			return true;
            		else
            			break label1;
            	}
            }
            catch (Exception e) {
            	return false;
            }
        }
        return isOk;
    }
	
	/**
	 * Returns the first row whose key is equal to the given key. A row whose key ends in 'x' also
	 * matches a key of the same length that agrees on every earlier character and ends in a digit.
	 * Otherwise returns -1. With tracing set, only the first row and its first character are
	 * checked.
	 */
	private static int findIndex(String key) {
        boolean wasTracing = StringPair.tracing;
        int foundAt = -1;
        
label5: {
        	if (key == null)
                return foundAt;
            if (!(key.length() == 0)) {
            	int idx = 0;
            	while (idx < table.length) {
            		if (key.length() == table[idx][0].length()) {
            			if (table[idx][0].equals(key))
            				return idx;
            			else {
            				if (table[idx][0].charAt(table[idx][0].length() - 1) == 'x') {
                				int i = 0;
                				boolean onlyEndsIsDifferent = true;
                				
                				while (i < table[idx][0].length() - 1) {
                					if (key.charAt(i) != table[idx][0].charAt(i)) {
                						onlyEndsIsDifferent = false;
                						if (!wasTracing)
                							break;
                					}
                					if (wasTracing)
                						break;
                					++i;
                				}
                				onlyEndsIsDifferent = (onlyEndsIsDifferent ? (key.charAt(key.length() - 1) >= '0' && key.charAt(key.length() - 1) <= '9') : false);
                				if (onlyEndsIsDifferent)
            						return idx;
            				}
            			}
            		}
            		++idx;
            		if (wasTracing)
            			break label5;
            	}
            }
        }
        return foundAt;
    }
	
	/**
	 * Text inside parentheses becomes the key and text after ')' becomes the value, so
	 * "(ab)12(cd)34" yields ab=12 and cd=34.
	 */
	public static PairList parse(int[] ndx) { 
		boolean wasTracing = StringPair.tracing;
        String thisKey = "";
        String thisValue;
        PairList pairs;
        boolean inContent;
        boolean stillParsing = true;
        
        if (ndx == null || ndx.length == 0)
        	return null;
        if (ndx[0] != '(')
        	return null;
        pairs = new PairList();
        thisKey = "";
        thisValue = "";
        int pos = 0;
        inContent = false;

        while (pos < ndx.length) {
        	switch (ndx[pos]) {
        		case '(':
        			if (!thisKey.equals("") || !thisValue.equals("")) {
        				if (thisKey.equals("") || thisValue.equals(""))
        					thisKey = thisValue = "";
        				else if (isValid(thisKey, thisValue)) {
        					pairs.add(new StringPair(thisKey, thisValue));
        					if (wasTracing)
        						stillParsing = false;
        					else
        						thisKey = thisValue = "";
        				}
        				else
        					stillParsing = false;
        			}
        			// This is set even when parsing has stopped, so an invalid pair leads to the
        			// null result below.
        			inContent = true;
        			break;
        	     
        		case ')':
        			inContent = false;
        			break;

        		default:
        			if (inContent)
        				thisKey = thisKey + (char)ndx[pos];
        			else
        				thisValue = thisValue + (char)ndx[pos];
        	}
        	if (!stillParsing)
        		break;
        	++pos;
        	if (wasTracing)
        		break;
        }
        // Input that ends inside parentheses gives null. A final pair with both sides filled must
        // be valid, or the whole result is null.
        if (!inContent) {
        	if (!thisKey.equals("") && !thisValue.equals(""))
        		if (isValid(thisKey, thisValue)) {
        			pairs.add(new StringPair(thisKey, thisValue));
            		if (wasTracing)
                		return null;
        		} else
        			return null;
        	return pairs;
        } else {
            return null;
        }
    }
}
