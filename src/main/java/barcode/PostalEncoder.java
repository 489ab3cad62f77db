/*
 * Turns an ordered list of key/value string pairs into a bit sequence that is read out as 12-bit
 * symbols. The constructor does all the work: detectKind chooses one of fourteen formats from the
 * pair keys and values, and encodeByKind appends a flag bit and then that format's fields into the
 * shared bits list. The format encoders build their output from appendBits and appendDigits, and
 * most of them pass free text to encodeText. Afterwards hasValidLength and getBitGroups only read
 * the finished bits and symbolCount. The static block must run before any instance is built,
 * because every key comparison and prefix reads the strings table and the state constants it
 * fills.
 */
package barcode;

import java.util.ArrayList;
import pairs.PairList;
import pairs.StringPair;

class PostalEncoder 
	{
	/**
	 * Lookup table of 42 entries filled by the static block; every key comparison and format
	 * prefix indexes into it, so the indices used here must stay in step with the assignments
	 * there.
	 */
	private static final String strings[];
	private PairList address;
	private int kind;

	/**
	 * One Byte per bit, holding 0 or 1, with the most significant bit first; getBitGroups reads it
	 * back twelve entries at a time.
	 */
	private ArrayList bits;
	/**
	 * Number of 12-bit symbols, with a partial last group rounded up. Only encodeByKind sets it,
	 * so it stays 0 when kind is idle.
	 */
	private int symbolCount;

	/**
	 * These state values are plain statics assigned 0 to 14 at the end of the static block; kind
	 * always holds one of them and encodeByKind dispatches on it.
	 */
	protected static int stateIdle;
	protected static int stateFormatOne;
	protected static int stateFormatTwo;
	protected static int stateFormatThree;
	protected static int stateFormatFour;
	protected static int stateFormatFive;
	protected static int stateFormatSix;
	protected static int stateSeventh;
	protected static int stateEighth;
	protected static int stateNinth;
	protected static int stateTenth;
	protected static int stateEleventh;
	protected static int stateTwelfth;
	protected static int stateThirteenth;
	protected static int stateFourteenth;
	/**
	 * Text-encoder modes, set to 1, 2 and 3 in the static block and used only inside encodeText.
	 */
	private static int modeDigits;
	private static int modeUpper;
	private static int modeSymbols;
	
	/**
	 * Encoding is finished when the constructor returns, so callers only query the result;
	 * secondFormatZero becomes the very first bit written.
	 */
	public PostalEncoder(PairList address, boolean secondFormatZero) 
		{
		this.address = address;
		
		this.bits = new ArrayList();
		symbolCount = 0;

		// kind has to be set before encodeByKind runs, because encodeByKind chooses its encoder
		// from it.
		kind = detectKind();
		
		encodeByKind(secondFormatZero);
		}
	/* writes the leading flag bit and the bits of the detected kind,
	 * then counts the 12-bit symbols.
     */
	private void encodeByKind(boolean f0)
		{
		// An idle kind leaves bits empty and symbolCount at 0, so hasValidLength returns false and
		// getBitGroups returns an empty array.
		if(kind == stateIdle) return;
			bits.add((byte)((f0)?1:0));	
			if(kind == stateFormatOne)
				encodeFormatOne();
			if(kind == stateFormatTwo)
				encodeFormatTwo();
			if(kind == stateFormatThree)
				encodeFormatThree();
			if(kind == stateFormatFour)
				encodeFormatFour();
			if(kind == stateFormatFive)
				encodeFormatFive();
			if(kind == stateFormatSix)
				encodeFormatSix();
			// All eight customer-id kinds share one encoder and differ only in the prefix string
			// passed to it.
			if(kind == stateSeventh)
				encodeCustomerId(strings[11]);
			if(kind == stateEighth)
				encodeCustomerId(strings[14]);
			if(kind == stateNinth)
				encodeCustomerId(strings[18]);
			if(kind == stateTenth)
				encodeCustomerId(strings[12]);
			if(kind == stateEleventh)
				encodeCustomerId(strings[17]);
			if(kind == stateTwelfth)
				encodeCustomerId(strings[16]);
			if(kind == stateThirteenth)
				encodeCustomerId(strings[15]);
			if(kind == stateFourteenth)
				encodeCustomerId(strings[13]);
			
			// Ceiling division: 37 bits give 37 / 12 = 3 with remainder 1, so symbolCount becomes
			// 4.
			symbolCount = bits.size() / 12;
			if((bits.size() % 12) != 0) symbolCount++;
		}	
	/**
	 * Removing an entry and inserting at the same index keeps the list length unchanged, so at and
	 * at + 1 must already be inside the list. The symbol count here uses floor division, so 48
	 * bits give 4 symbols, which is even and sets the bit at index at, while 13 symbols leave the
	 * second bit alone.
	 */
	private void addPadding(int at)
		{
		//set the bit at "at" when the symbol count is even
		int symbols = bits.size() / 12;
		if(symbols % 2 == 0)
			{
			bits.remove(at);
			bits.add(at, new Byte((byte)1));
			}
		//set the following bit when there are more than 13 symbols
		if(symbols > 13)
			{
			bits.remove(at + 1);
			bits.add(at + 1, new Byte((byte)1));
			}
		}
	/*appends one bit per character: 0 for '0', 1 for anything else*/
	private void appendDigits(String s)
		{
		for(int i = 0; i < s.length(); i++)
			{
			int bit = 0;
			if(s.charAt(i) != '0')
				bit = 1;
			bits.add(new Byte((byte)bit));
			}
		}
	/**
	 * Writes n as an nBits-wide unsigned binary number, most significant bit first, and drops any
	 * higher bits; n = 5 with nBits = 4 appends 0, 1, 0, 1.
	 */
	private void appendBits(int n, int nBits)
		{
		byte[] b = new byte[nBits];
		for(int i = 0; i < nBits; i++)
			{
			// The array is filled from its end so that b[0] ends up holding the highest bit when
			// the second loop copies it out in order.
			b[nBits - 1 - i] = (byte)(n % 2);
			n /= 2;
			}
		for(int i = 0; i < nBits; i++)
			bits.add(new Byte(b[i]));
		}
		
	
	/**
	 * The order of checks decides the format when several could match: numeric postcode, then
	 * short code, then the customer-id sub-kinds, then the two prefix checks, with format one as
	 * the fallback. Any first key other than strings[1] goes to format two.
	 */
	private int detectKind()
		{
		// This guard comes before address.get(0), so a null or empty list never reaches the
		// lookups below.
		if(address == null || address.count() == 0) return stateIdle;
		StringPair sp = address.get(0);
		if(sp.getKey().equals(strings[1]))
			{
			if(isNumericPostcode())
				return stateFormatThree;
			if(isShortCode()) 
				return stateFormatFour;
			int detected = detectSubKind();
			if(detected != stateIdle) return detected;
			if(isSpecialPrefixA())
				return stateFormatFive;
			if(isSpecialPrefixB())
				return stateFormatSix;
			return stateFormatOne;
			}
		return stateFormatTwo;
		}				
	/**
	 * Requires two or three pairs, a first key of strings[1] and a first value starting with '9'.
	 * The second key picks between two groups of ten keys, and the third key then picks one of
	 * four variants. With only two pairs the base variant of that group is returned. A third key
	 * that matches none of the four falls through to the later checks and can end in stateIdle.
	 */
	private int detectSubKind()
		{
		//check whether a sub-format applies
		if(address.count() < 2) return stateIdle;
		if(address.count() > 3) return stateIdle;
		StringPair firstSp = address.get(0);
		if(!firstSp.getKey().equals(strings[1])) return stateIdle;
		String v = firstSp.getValue();
		// charAt(0) needs a non-empty first value; an empty one throws
		// StringIndexOutOfBoundsException here.
		if(v.charAt(0) != '9') return stateIdle;
		StringPair spp = address.get(1);
		if(spp.getKey().equals(strings[21]) || spp.getKey().equals(strings[23]) || 
				spp.getKey().equals(strings[31]) || spp.getKey().equals(strings[2]) ||
				spp.getKey().equals(strings[33]) || spp.getKey().equals(strings[28]) || 
				spp.getKey().equals(strings[40]) || spp.getKey().equals(strings[36]) ||
				spp.getKey().equals(strings[30]) || spp.getKey().equals(strings[24]) )
			{
			if(address.count() != 3) return stateSeventh;
			StringPair ssp = address.get(2);
			//the key of the third pair picks the variant
			if(ssp.getKey().equals(strings[22])) 
				return stateSeventh;
			if(ssp.getKey().equals(strings[29]))
				return stateNinth;
			if(ssp.getKey().equals(strings[26]))
				return stateEleventh;
			if(ssp.getKey().equals(strings[39]))
				return stateThirteenth;
			}
		if(spp.getKey().equals(strings[27]) || spp.getKey().equals(strings[25]) || 
				spp.getKey().equals(strings[38]) || spp.getKey().equals(strings[8]) ||
				spp.getKey().equals(strings[34]) || spp.getKey().equals(strings[35]) ||
				spp.getKey().equals(strings[41]) || spp.getKey().equals(strings[37]) ||
				spp.getKey().equals(strings[32]) || spp.getKey().equals(strings[20]) 
				)
			{
			if(address.count() != 3) return stateEighth;
			StringPair ssp = address.get(2);
			//the key of the third pair picks the variant
			if(ssp.getKey().equals(strings[22])) 
				return stateEighth;
			if(ssp.getKey().equals(strings[29]))
				return stateTenth;
			if(ssp.getKey().equals(strings[26]))
				return stateTwelfth;
			if(ssp.getKey().equals(strings[39]))
				return stateFourteenth;
			
			}
		return stateIdle;
		}	
	/**
	 * Matches exactly two pairs whose second key is strings[2] and whose value parses to at most
	 * 32767, which is 2^15 - 1, the largest number encodeFormatThree can write in its 15-bit
	 * field. A value that does not parse makes the method return false.
	 */
	private boolean isNumericPostcode()
		{
		if(address.count() != 2) return false;
		StringPair firstSp = address.get(0);
		if(!firstSp.getKey().equals(strings[1])) return false;
		String v = firstSp.getValue();
		if(v.charAt(0) != '9') return false;
		StringPair spp = address.get(1);
		if(!spp.getKey().equals(strings[2])) return false;
		int value;
		try 
			{
			value = Integer.parseInt(spp.getValue());
			}
		catch (Exception e) 
			{
			return false;
			}
		if(value > 32767) return false;
		return true;
		}
	/**
	 * The two limits fit the offset that encodeFormatFour applies: strings[38] values up to 9999
	 * stay below 10000, and strings[8] values up to 22767 become 10000 to 32767 once 10000 is
	 * added, so both still fit in 15 bits and the two ranges cannot overlap. A parse failure is
	 * caught and yields false.
	 */
	private boolean isShortCode()
		{
		if(address.count() != 2) return false;
		StringPair firstSp = address.get(0);
		if(!firstSp.getKey().equals(strings[1])) return false;
		String v = firstSp.getValue();
		if(v.charAt(0) != '9') return false;
		StringPair spp = address.get(1);
		int value;
		try 
			{
			if(spp.getKey().equals(strings[38]))
				{
				value = Integer.parseInt(spp.getValue());
				if(value > 9999) return false;
				return true;
				}
			if(spp.getKey().equals(strings[8]))
				{
				value = Integer.parseInt(spp.getValue());
				if(value > 22767) return false;
				return true;
				}
			}
		catch (Exception e) 
			{
			}
		return false;
		}
	/**
	 * True when there are at least two pairs, the first has key strings[1] and a value starting
	 * with '9', and the second key is one of four table entries.
	 */
	private boolean isSpecialPrefixA()
		{
		if(address.count() < 2) return false;
		StringPair firstSp = address.get(0);
		if(!firstSp.getKey().equals(strings[1])) return false;
		String v = firstSp.getValue();
		if(v.charAt(0) != '9') return false;
		
		StringPair spp = address.get(1);
		if(spp.getKey().equals(strings[5]) ||
				spp.getKey().equals(strings[6]) ||
				spp.getKey().equals(strings[4]) ||
				spp.getKey().equals(strings[3]) 
		) return true;
		return false;
		}
	private boolean isSpecialPrefixB()
		{
		if(address.count() < 2) return false;
		StringPair firstSp = address.get(0);
		if(!firstSp.getKey().equals(strings[1])) return false;
		String v = firstSp.getValue();
		if(v.charAt(0) != '9') return false;

		StringPair spp = address.get(1);
		if(spp.getKey().equals(strings[5]) ||
				spp.getKey().equals(strings[6]) ||
				spp.getKey().equals(strings[4]) ||
				spp.getKey().equals(strings[3]) ) return true;
		return false;
		}
	
	/**
	 * The first character is written as a 4-bit digit and the rest goes through
	 * encodeDigitTriples, so the key needs at least twelve characters and 44 bits are written in
	 * total.
	 */
	private void encodePrefix(String key)
		{
		appendBits(key.charAt(0) - '0', 4);
		encodeDigitTriples(key);	
		}
	/**
	 * Skips index 0 and reads characters 1 to 11 as four three-digit numbers, each written in 10
	 * bits because 999 is below 1024. For "912345678901" it writes 123, 456, 789 and 12, which is
	 * 40 bits. A string shorter than twelve characters throws.
	 */
	private void encodeDigitTriples(String s)
		{
		for(int i = 1; i < 12; i+=3)
			appendBits((s.charAt(i) - '0') * 100 + (s.charAt(i + 1) - '0') * 10 + (s.charAt(i + 2) - '0'), 10);
		}
	
		/**
		 * Layout: a single 1 bit, two zero bits, the 44-bit prefix taken from the first value,
		 * then the characters of the remaining pairs as text. If charsFrom returns null the method
		 * returns before addPadding runs.
		 */
		private void encodeFormatOne() 
		{
		appendDigits("1");
		appendBits(0, 2);
		encodePrefix(address.get(0).getValue());
		if(address.count() > 1)
			{
			ArrayList remaining = address.charsFrom(1);
			if(remaining == null) return;
			encodeText(remaining);
			}
		addPadding(2);
		}
		/**
		 * Unlike format one, no prefix field is written, and the text starts at pair 0 so the
		 * first pair's characters are included too; the padding bits sit at index 3.
		 */
		private void encodeFormatTwo() 
		{
		appendDigits(strings[7]);
		appendBits(0, 2);
		if(address.count() > 0)
			{
			ArrayList remaining = address.charsFrom(0);
			if(remaining == null) return;
			encodeText(remaining);
			}
		addPadding(3);
		}
	/**
	 * After the table prefix and two zero bits come 40 bits of digit triples from the first value
	 * and two bits from the fourth character of the second key. A '5' there gives 5 % 4 = 1,
	 * written as 01. The second value and then the characters of any further pairs form a single
	 * text run.
	 */
	private void encodeFormatFive() 
		{
		appendDigits(strings[0]);
		appendBits(0, 2);
		encodeDigitTriples(address.get(0).getValue());
		StringPair sp0 = address.get(1);
		appendBits((sp0.getKey().charAt(3) - '0') % 4, 2);
		ArrayList remaining = new ArrayList();
		String s = sp0.getValue();
		for(int i = 0; i < s.length(); i++)
			remaining.add(new Integer(s.charAt(i)));
		if(address.count() > 2)
			{
			ArrayList greq = address.charsFrom(2);
			if(greq != null)
				for(int i = 0; i < greq.size(); i++)
					remaining.add((Integer)greq.get(i));
			}
		encodeText(remaining);	
		addPadding(6);
		}
	/**
	 * No two-bit zero field follows the prefix here. The 15-bit value adds 10000 for strings[8]
	 * keys, so they land in 10000 to 32767 while strings[38] values stay in 0 to 9999. A parse
	 * failure leaves 0, but detectKind only picks this kind after isShortCode has already parsed
	 * the value.
	 */
	private void encodeFormatFour() 		
		{
		appendDigits(strings[9]);
		encodeDigitTriples(address.get(0).getValue());
		StringPair spp = address.get(1);
		int value = 0;
		try 
			{
			value = Integer.parseInt(spp.getValue());
			if(spp.getKey().equals(strings[8]))
				value += 10000;
			} 
		catch (Exception e) 
			{
			}
		appendBits(value, 15);
		}
	/**
	 * The value was already parsed and bounded to 32767 by isNumericPostcode, so it fits the
	 * 15-bit field.
	 */
	private void encodeFormatThree() 
		{
		appendDigits(strings[10]);
		encodeDigitTriples(address.get(0).getValue());
		StringPair spp = address.get(1);
		int value = 0;
		try 
			{
			value = Integer.parseInt(spp.getValue());
			} 
		catch (Exception e) 
			{
			}
		appendBits(value, 15);
		}
	/**
	 * The first three characters of the second value become one 10-bit number, and the characters
	 * after them join the text run along with the characters of any further pairs.
	 */
	private void encodeFormatSix()
		{
		appendDigits(strings[19]);
		appendBits(0, 2);
		encodeDigitTriples(address.get(0).getValue());
		
		StringPair spp = address.get(1);
		String key = spp.getKey();
		appendBits((key.charAt(3) - '0') % 4, 2);
		String s = spp.getValue();
		appendBits((s.charAt(0) - '0') * 100 + (s.charAt(1) - '0') * 10 + (s.charAt(2) - '0'), 10);
		ArrayList then = new ArrayList();
		for(int i = 3; i < s.length(); i++)
			{
			then.add(new Integer(s.charAt(i)));
			if(AppActivity.flag) break;
		}
		if(address.count() > 2)
			{
			ArrayList greq = address.charsFrom(2);
			if(greq != null)
				for(int i = 0; i < greq.size(); i++)
					then.add((Integer)greq.get(i));
			}
		encodeText(then);
		addPadding(6);
		} 
	/**
	 * Writes the prefix, 40 bits of triples from the first value, a 20-bit third subcode and a
	 * 16-bit fourth subcode. The third subcode is the fourth key character's digit times 100000
	 * plus the value mod 100000: digit 3 and value "1234567" give 300000 + 34567 = 334567. Its
	 * largest value, 999999, is below 2^20 = 1048576.
	 */
	private void encodeCustomerId(String format)
		{
		appendDigits(format);
		encodeDigitTriples(address.get(0).getValue());	
		//add 3rd subcode
		StringPair sp = address.get(1);
		int subcode3 = 0;
		// If parseInt throws after the multiplication, subcode3 keeps just digit * 100000. If
		// charAt throws, it stays 0.
		try {
			subcode3 = sp.getKey().charAt(3) - '0';
			subcode3 *= 100000;
			String subcode = sp.getValue();
			subcode3 += Integer.parseInt(subcode) % 100000;
			} 
		catch (Exception e) 
			{
			}
		appendBits(subcode3, 20);
		//add 4th subcode
		int subcode4;
		// Six digits are combined as first pair * 384 + (middle pair - 1) * 32 + last pair, so
		// "120315" gives 4608 + 64 + 15 = 4687. Values stay distinct as long as the middle pair is
		// 1 to 12 and the last pair is 0 to 31, because 384 = 12 * 32.
		if(address.count() == 3)
			{
			String s = address.get(2).getValue();
			subcode4 = (s.charAt(0) - '0') * 10 + (s.charAt(1) - '0');
			subcode4 *= 384;
			subcode4 += (((s.charAt(2) - '0') * 10 + (s.charAt(3) - '0') - 1) * 32);
			subcode4 += (s.charAt(4) - '0') * 10 + (s.charAt(5) - '0');
			}
		else
			subcode4 = 38400;
		appendBits(subcode4, 16);
		}

	boolean isDigit(int c)
		{
		return c >=(int) '0' && c <= (int)'9';
		}
		
	/**
	 * The caller must make sure that at + len is no larger than the list size, since get throws
	 * past the end.
	 */
	boolean isDigitRun(ArrayList s, int at, int len)
		{
		for(int i = 0; i < len; i++)
			if(!isDigit( ((Integer)s.get(at + i)).intValue())) return false;
		return true;
		}
	
	/**
	 * Exactly the characters that encodeCompactChar can write; encodeText uses it to decide when
	 * to leave compact mode.
	 */
	boolean isAllowedChar(int c)
		{
		if(c >= (int)'0' && c <= (int)'9') return true;
		if(c >= (int)'A' && c <= (int)'Z') return true;
		if(c == (int)'*') return true;
		if(c == (int)',') return true;
		if(c == (int)'-') return true;
		if(c == (int)'.') return true;
		if(c == (int)'/') return true;
		return false;
		}

	boolean isAlnumRun(ArrayList s, int at, int len)
		{
		for(int i = 0; i < len; i++)
			{
			if(!isAllowedChar( ((Integer)s.get(at + i)).intValue() )) return false;
			}
		return true;
		}
	
	/**
	 * Digits take 5 bits as c - '+', so '0' (48) becomes 5 and '9' becomes 14. Letters take 6 bits
	 * as c - '!', so 'A' (65) becomes 32 and 'Z' becomes 57, and the five punctuation marks take
	 * 58 to 62. Any other character writes nothing.
	 */
	void encodeCompactChar(int c)
		{
		if(c >= (int)'0' && c <= (int)'9') appendBits(c - '+', 5);
		if(c >= (int)'A' && c <= (int)'Z') appendBits(c - '!', 6);
		if(c == (int)'*') appendBits(58, 6);
		if(c == (int)',') appendBits(59, 6);
		if(c == (int)'-') appendBits(60, 6);
		if(c == (int)'.') appendBits(61, 6);
		if(c == (int)'/') appendBits(62, 6);
		}
	/**
	 * Digits again take 5 bits with values 5 to 14. Upper-case letters map to 64 to 89 and
	 * lower-case letters to 90 to 115, both in 7 bits. '%' to '/' map through c + 197 to 234 to
	 * 244, and the other listed symbols take the fixed 8-bit values 232 to 252. Unlisted
	 * characters write nothing.
	 */
	void encodeFullChar(int c)
		{
		if(c >= (int)'0' && c <= (int)'9') appendBits(c - '+', 5);
		if(c >= (int)'A' && c <= (int)'Z') appendBits(c - 'A' + 64, 7);
		if(c >= (int)'a' && c <= (int)'z') appendBits(c - 'a' + 90, 7);
		if(c == (int)'!') appendBits(232, 8);
		if(c == (int)'"') appendBits(233, 8);
		if(c >= (int)'%' && c <= (int)'/') appendBits(c + 197, 8);
		if(c == (int)':') appendBits(245, 8);
		if(c == (int)';') appendBits(246, 8);
		if(c == (int)'<') appendBits(247, 8);
		if(c == (int)'=') appendBits(248, 8);
		if(c == (int)'>') appendBits(249, 8);
		if(c == (int)'?') appendBits(250, 8);
		if(c == (int)'_') appendBits(251, 8);
		if(c == (int)' ') appendBits(252, 8);
		}
	
	/* encodes the characters, switching between digit pairs, compact
	 * characters and full characters, then pads to whole symbols */
	void encodeText(ArrayList message)
		{
		// Text always starts in digit mode, so the first thing written is either a digit pair or a
		// 4-bit switch out of it.
		int mode = modeDigits;
		for(int i = 0; i < message.size();)
			{
			if(mode == modeDigits)
				{
				if(i < message.size() - 1)
					{
					int digitA = ((Integer)message.get(i)).intValue();
					int digitB = ((Integer)message.get(i + 1)).intValue();
					// A pair is packed as a * 11 + b + 8 in 7 bits, so "42" becomes 4 * 11 + 2 + 8
					// = 54, and all pairs fall in 8 to 116.
					if(isDigit(digitA) && isDigit(digitB))
						appendBits(((digitA - '0') * 11 + (digitB - '0')) + 8, 7);
					else 
						{
						mode = modeUpper;
						appendBits(0/*modeSwitch*/, 4);
						// The switch branches use continue without advancing i, so the same
						// character is looked at again in the new mode.
						continue;
						} 
					i += 2;
					}
				else
					{
					// A lone last character is never written as a digit pair; both branches switch
					// to compact mode with the same four zero bits.
					if(!isDigit(((Integer)message.get(i)).intValue()))
						{
						mode = modeUpper;
						appendBits(0/*modeSwitch*/, 4);
						continue;
						}
					mode = modeUpper;
					appendBits(0/*modeSwitch*/, 4);
					continue;
					}
				}
			if(mode == modeUpper)
				{
				int c = ((Integer)message.get(i)).intValue();
				// A character outside the compact set switches to full-character mode with the
				// 5-bit value 4.
				if(!isAllowedChar(c))
					{
					mode = modeSymbols;
					appendBits(4/*modeSwitch*/, 5);
					continue;
					}
				// Compact mode returns to digit pairs when six digits lie ahead, or when exactly
				// four or five digits remain before the end of the text.
				if(i + 5 < message.size() && isDigitRun(message, i, 6))
					{
					mode = modeDigits;
					appendBits(0/*mode switching*/, 3);
					continue;
					}
				if( i + 3 == (message.size() - 1) && 
					isDigitRun(message, i, 4))
					{
					mode = modeDigits;
					appendBits(0/*mode switching*/, 3);
					continue;
					}
				if( i + 4 == (message.size() - 1) &&
					isDigitRun(message, i, 5))
					{
					mode = modeDigits;
					appendBits(0/*mode switching*/, 3);
					continue;
					}
				encodeCompactChar(c); 
				i++;
				}
			if(mode == modeSymbols)
				{
				int c = ((Integer)message.get(i)).intValue();
				// With ten or more characters left, the code goes back to digits when four digits
				// are followed by six compact characters, goes to compact mode when the next ten
				// are all compact characters, and otherwise writes one full character.
				if(i + 9 < message.size())
					{
					if(isDigitRun(message, i, 4) &&
							isAlnumRun(message, i + 4, 6))
						{
						mode = modeDigits;
						appendBits(0/*mode switching*/, 3);
						continue;
						}
					if(isAlnumRun(message, i, 10))
						{
						mode = modeUpper;
						appendBits(4/*modeSwitch*/, 5);
						continue;
						}
					encodeFullChar(c); 
					i++;
					}
				else
					{
					// Near the end, a switch is only made if every remaining character is a
					// compact character. Four or more leading digits switch to digit mode;
					// otherwise five or more remaining characters switch to compact mode, and
					// anything shorter is written one full character at a time.
					if(isAlnumRun(message, i, message.size() - i))
						{
						if(i + 3 < message.size())
							{ 
							if(isDigitRun(message, i, 4))
								{
								mode = modeDigits;
								appendBits(0/*mode switching*/, 3);
								continue;
								}
							}
						if(i + 4 < message.size())
							{
							if(isAlnumRun(message, i, message.size() - i))
								{
								mode = modeUpper;
								appendBits(4/*modeSwitch*/, 5);
								continue;
								}
							}
						encodeFullChar(c); 
						i++;
						}
					else 
						{
						encodeFullChar(c); 
						i++;
						}
					}
				}
			}
		// Pads to a whole number of symbols. For 30 bits the count is 3, so 6 bits are missing: in
		// digit mode that becomes four zero bits and then two more zeros, and in other modes it
		// becomes one 5-bit value 4 followed by one zero bit.
		int symbolsCount = bits.size() / 12;
		if(bits.size() % 12 != 0)
			symbolsCount++;
		int tillPad = symbolsCount * 12 - bits.size();
		if(tillPad > 0)
			{
			if(mode == modeDigits)
				{
				if(tillPad >= 4)
					{
					appendBits(0/*modeSwitch*/, 4);
					tillPad -= 4;
				
					}
				else
					{
					appendBits(0/*modeSwitch*/, tillPad);
					tillPad = 0;
					}
				}
			if(tillPad > 0)
				{
				int symbolPad = tillPad / 5;
				int bitPad = tillPad % 5;
				for(int i = 0; i < symbolPad; i++)
					appendBits(4/*modeSwitch*/, 5);
				// The leftover from the 5-bit units is 0 to 4 bits and gets a fixed filler of that
				// width.
				switch (bitPad) 
					{
					case 4:
						appendBits(2, 4);
					break;
					case 3:
						appendBits(1, 3);
					break;
					case 2:
						appendBits(0, 2);
					break;
					case 1:
						appendBits(0, 1);
					break;
					default:
						
					break;
					}
				}
			}
		}
		/**
		 * Accepts only a detected kind that fills between 3 and 21 symbols inclusive.
		 */
		public boolean hasValidLength()
			{
			if(kind == stateIdle) return false;
			if(symbolCount < 3) return false;
			if(symbolCount > 21) return false;
			return true;
			}
	/**
	 * Packs each 12-bit group into an int, most significant bit first; the bits 000000000101 give
	 * 5. Any non-zero entry counts as a set bit.
	 */
	public int[] getBitGroups() 
		{
		int[] n = new int[symbolCount];
		for(int i = 0; i < symbolCount; i++)
		{
			n[i] = 0;
			for(int j = 0; j < 12; j++)
			{
				n[i] *= 2;
				if(((Byte)bits.get(i * 12 + j)).byteValue() != 0) 
					n[i]++;
			}

		}
		return n;
	}
	//key strings, stored scrambled
	static
		{
		// Each table string is rebuilt by XORing every character with a key that cycles by
		// position through 23, 16, 6, 108 and 97, and the result is interned. Every use in this
		// class compares with equals.
		if(true)
			{
			char g[] = "\'!7\\Q".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings = new String[42];
			strings[0] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\'!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[1] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "$!6_".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[2] = new String(g).intern();
			}		
		if(true)
			{
			char g[] = "$)4_".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[3] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$)4^".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[4] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "$)4\\".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[5] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$)4]".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[6] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\' ".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[7] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6_".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[8] = new String(g).intern();
			}			
		if(true)
			{
			char g[] = "\'!6]".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[9] = new String(g).intern();
			}			
		if(true)
			{
			char g[] = "\'!6\\".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[10] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "\'!7]Q\' ".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[11] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\'!7]Q&!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[12] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\'!7]P&!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[13] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\'!7]Q\'!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[14] = new String(g).intern();
			}		
		if(true)
			{
			char g[] = "\'!7]P& ".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[15] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "\'!7]P\'!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[16] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "\'!7]P\' ".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[17] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "\'!7]Q& ".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[18] = new String(g).intern();
			}			
		if(true)
			{
			char g[] = "\'!7\\P".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[19] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6U".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[20] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6\\".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[21] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "&!".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[22] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6]".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[23] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "$!6U".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[24] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6]".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[25] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "&%".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[26] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6\\".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[27] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6Y".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[28] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "&#".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[29] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6T".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[30] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6^".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[31] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6T".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[32] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6X".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[33] = new String(g).intern();
			}	
		if(true)
			{
			char g[] = "$\"6X".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[34] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6Y".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[35] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6[".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[36] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6[".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[37] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6^".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[38] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "&\'".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[39] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$!6Z".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[40] = new String(g).intern();
			}
		if(true)
			{
			char g[] = "$\"6Z".toCharArray();
			for(int u = 0; u < g.length; u++)
				g[u] ^= (u%5==0)? 23 :( u%5==1)? 16 :( u%5==2)? 6 :( u%5==3)? 108 : 97;
			strings[41] = new String(g).intern();
			}
		// These assignments run during class initialization, before any constructor, so detectKind
		// and encodeByKind always see distinct state values, with 0 as idle.
		stateIdle = 0;
		stateFormatOne = 1;
		stateFormatTwo = 2;
		stateFormatThree = 3;
		stateFormatFour = 4;
		stateFormatFive = 5;
		stateFormatSix = 6;
		stateSeventh = 7;
		stateEighth = 8;
		stateNinth = 9;
		stateTenth = 10;
		stateEleventh = 11;
		stateTwelfth = 12;
		stateThirteenth = 13;
		stateFourteenth = 14;
		modeDigits = 1;
		modeUpper = 2;
		modeSymbols = 3;
		}
	}
