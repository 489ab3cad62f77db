/*
 * Static helpers for an Android app: reading JSON fields with fallbacks for missing or "null"
 * values, splitting yyyyMMdd strings into year, month and day, regex and email checks, cutting and
 * padding text by characters or encoded bytes, mention bookkeeping, size and count display, and
 * converting between millis, a compact UTC text form and display text. No method writes shared
 * state. The helpers that call each other are getProfileDate over getYYYY, getMM and getDD;
 * isRegular over the TYPE_ and REG_ constants; DateToString over parseNormalDate; and the String
 * overloads of getDisplayCount and getVisibleCount over their int forms. Many helpers throw
 * NullPointerException on null input unless they test for it.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class StringUtil {

	/*** 바이트 단위 */
	public static final long GB = 1024 * 1024 * 1024;
	public static final int MB = 1024 * 1024;
	public static final int KB = 1024;
	/**
	 * The 1024L makes the whole product long. In int arithmetic, 1024 to the fourth power (2^40)
	 * would overflow, while GB (2^30) and MB still fit in int.
	 */
	public static final long TB = 1024L * 1024 * 1024 * 1024;

	/**
	 * Nine hours in milliseconds: 1000*60*60*9 = 32,400,000, computed in int arithmetic, which
	 * fits without overflow.
	 */
	public static final long HOUR_9 = 1000 * 60 * 60 * 9;

	/**
	 * Selector codes for isRegular, each picking the REG_ pattern with the same suffix; any other
	 * value makes isRegular return false.
	 */
	public static final int TYPE_ONLY_ENG = 1;
	public static final int TYPE_ONLY_KOR = 2;
	public static final int TYPE_ONLY_NUM = 3;
	public static final int TYPE_ONLY_ENG_NUM = 4;
	public static final int TYPE_ONLY_EMAIL = 5;
	public static final int TYPE_ONLY_KOR_ENG = 6;
	public static final int TYPE_ONLY_IP = 7;
	public static final int TYPE_ONLY_KOR_ENG_NUM = 8;

	/**
	 * Each ^...*$ pattern accepts the empty string, since * allows zero characters. isRegular uses
	 * Matcher.matches, so the whole input must fit.
	 */
	public static final String REG_ONLY_ENG = "^[a-zA-Z]*$";
	public static final String REG_ONLY_KOR = "^[ㄱ-ㅎ가-힣]*$";
	public static final String REG_ONLY_NUM = "^[0-9]*$";
	public static final String REG_ONLY_ENG_NUM = "^[0-9a-zA-Z]*$";
	/**
	 * The letter classes are upper-case only, so isRegular upper-cases the input before matching.
	 * The last label must be 2 to 4 letters.
	 */
	public static final String REG_ONLY_EMAIL = "\\b[A-Z0-9._%+-]+@(?:[A-Z0-9-]+\\.)+[A-Z]{2,4}\\b";
	public static final String REG_ONLY_KOR_ENG = "^[a-zA-Zㄱ-ㅎ가-힣]*$";
	/**
	 * Each octet alternative covers 0 to 255. The [0-1] prefixed form also lets padded octets such
	 * as 001 or 09 through.
	 */
	public static final String REG_ONLY_IP = "(([2][5][0-5]|[2][0-4][0-9]|[0-1][0-9][0-9]|[0-9][0-9]|[0-9])\\.){3}([2][5][0-5]|[2][0-4][0-9]|[0-1][0-9][0-9]|[0-9][0-9]|[0-9])";
	public static final String REG_ONLY_KOR_ENG_NUM = "^[a-zA-Zㄱ-ㅎ가-힣0-9]*$";

	public static final String MENTION_PATTERN = "@[0-9a-zA-Z]([-_.]?[0-9a-zA-Z])*@[0-9a-zA-Z]([-_.]?[0-9a-zA-Z])*";
	public static final String MENTION_PATTERN2 = "@([a-zA-Z0-9]+)@([a-zA-Z0-9]+)";

	/**
	 * 구분자가 나올 때마다 목록의 문자열로 차례대로 치환
	 * 
	 * @param strKey 구분자
	 * @param strMessage 원본 문자열
	 * @param bulist 치환할 문자열 목록
	 * @return 치환된 문자열
	 */
	public static String converterMessage(String strKey, String strMessage, ArrayList<String> bulist) {
		// Each pass searches from the start of the current message, so if an inserted item itself
		// contains strKey, that copy is replaced by the next item. bulist must hold at least as
		// many items as there are occurrences, or get throws IndexOutOfBoundsException. Example:
		// key %s, message a%sb%s and list [1, 2] give a1b2.
		int keyIdex = 0;
		while (true) {
			int findIndex = strMessage.indexOf(strKey);

			if (findIndex < 0)
				break;

			String sPrefix = strMessage.substring(0, findIndex);
			String sPostfix = strMessage.substring(findIndex + strKey.length());

			strMessage = sPrefix + bulist.get(keyIdex++) + sPostfix;
		}

		return strMessage;
	}

	/**
	 * json keyname null or blank return to ""
	 */
	public static String nullToString(JSONObject json, String keyName) {
		String sResult = "";

		try {
			// A missing key throws and falls to the catch. A value whose text, after trimming, is
			// null in any letter case also gives the empty string.
			if (json.getString(keyName).trim().equalsIgnoreCase("null"))
				sResult = "";
			else
				sResult = json.getString(keyName);
		} catch (Exception e) {
			sResult = "";
		}
		return sResult;
	}

	/**
	 * 숫자비교
	 */
	public static boolean isBiggerThanNumber(String sAlertCount, int nMinCnt) {

		// Throws NumberFormatException for non-numeric text. The test is strictly greater, so
		// ("5", 5) gives false.
		int nCnt = Integer.parseInt(sAlertCount);

		if (nCnt > nMinCnt) {
			return true;
		}
		return false;
	}

	/**
	 * json keyname null or blank return to 0
	 */
	public static Long nullToLong(JSONObject json, String keyName) {

		Long lResult;

		try {
			// Missing keys and values getLong cannot convert both land in the catch and give 0L.
			lResult = json.getLong(keyName);
		} catch (Exception e) {
			lResult = 0L;
		}
		return lResult;
	}

	/**
	 * json keyname null or blank return to 0
	 */
	public static Integer nullToInteger(JSONObject json, String keyName) {

		Integer nResult;

		try {
			// Same fallback as nullToLong: any exception, such as a missing key, gives 0.
			nResult = json.getInt(keyName);
		} catch (Exception e) {
			nResult = 0;
		}
		return nResult;
	}

	/**
	 * json keyname null or blank return to false
	 */
	public static boolean nullToBoolean(JSONObject json, String keyName) {
		boolean bResult;

		try {
			// The text is checked for null first, so a null value gives false before getBoolean is
			// reached. Any exception, such as a missing key, also gives false.
			String istrue = json.getString(keyName);
			if (istrue.trim().equalsIgnoreCase("null"))
				bResult = false;
			else
				bResult = json.getBoolean(keyName);
		} catch (Exception e) {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * check null or blank
	 */
	public static boolean isData(String str) {
		// Only null and the zero-length string count as no data; whitespace-only text counts as
		// data.
		return (null != str && !str.equals(""));
	}

	/**
	 * String과 StringBuffer 의 길이가 0이거나 null인지 검사한다.<br />
	 * <pre>
	 * StringUtils.isEmpty(null)      = true
	 * StringUtils.isEmpty("")        = true
	 * StringUtils.isEmpty(" ")       = false
	 * StringUtils.isEmpty("bob")     = false
	 * StringUtils.isEmpty("  bob  ") = false
	 * </pre>
	 * 
	 * @param src
	 *            source to check
	 * @return boolean Returns true if the String is null or 0 length.
	 */
	public static boolean isEmpty(CharSequence src) {
		return src == null || src.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence src) {
		return !isEmpty(src);
	}

	/**
	 * Case-insensitive: y, yes and true give true; null, empty and anything else give false.
	 */
	public static boolean isTrue(String src) {
		return !isEmpty(src)
				&& (src.equalsIgnoreCase("y") || src.equalsIgnoreCase("yes") || src.equalsIgnoreCase("true"));
	}

	public static String toNotNull(String src) {
		return isEmpty(src) ? "" : src;
	}

	// 20100101 => 2010
	public static String getYYYY(String date) {
		// Unless the whole string parses as an int, the result is empty. Values beyond int range
		// also fail. Otherwise the first four characters are returned, and input shorter than four
		// gives the empty string.
		String sDate = "";
		int cDate = 0;
		try {
			cDate = Integer.parseInt(date);
			if (date.length() >= 4) {
				sDate = date.substring(0, 4);
			} else if (date.length() < 4) {
				return "";
			}

		} catch (Exception e) {
			return "";
		}
		return sDate;
	}

	// 20100101 => 1
	public static int getMM(String date) {
		int sDate = 0;
		int cDate = 0;
		try {
			// Only characters five and six are parsed, so the rest need not be digits. Shorter
			// input or a non-numeric pair gives 0, and a pair 01 gives 1, since the leading zero
			// is lost.
			if (date.length() >= 6) {
				cDate = Integer.parseInt(date.substring(4, 6));
			} else if (date.length() < 6) {
				return 0;
			}
			sDate = Integer.parseInt(date.substring(4, 6));

		} catch (Exception e) {
			return 0;
		}
		return sDate;
	}

	// 20100101 => 1
	public static int getDD(String date) {
		int sDate = 0;
		int cDate = 0;
		try {
			// Only a length of exactly 8 is parsed. Longer strings skip both branches, keep cDate
			// at 0 and return 0, as do shorter ones.
			if (date.length() == 8) {
				cDate = Integer.parseInt(date.substring(6, 8));
			} else if (date.length() < 8) {
				return 0;
			}

			sDate = cDate;
		} catch (Exception e) {
			return 0;
		}
		return sDate;
	}

	public static String getProfileDate(String date) {
		String result = "";
		String sY = "";
		int sM = 0;
		int sD = 0;

		sY = getYYYY(date);
		sM = getMM(date);
		sD = getDD(date);

		// All three parts must be present and positive, or the result is empty. Month and day
		// print without zero padding, so 05 becomes 5.
		if (!sY.equals("") && sM > 0 && sD > 0) {
			result = sY + "년 " + sM + "월 " + sD + "일";
		}

		return result;
	}

	/**
	 * Matches the entire msg against the pattern chosen by type. A null msg throws
	 * NullPointerException at matching, or at toUpperCase for the email type.
	 */
	public static boolean isRegular(int type, String msg) {
		String sPattern = "";
		if (type == TYPE_ONLY_ENG) {
			sPattern = REG_ONLY_ENG;
		} else if (type == TYPE_ONLY_KOR) {
			sPattern = REG_ONLY_KOR;
		} else if (type == TYPE_ONLY_NUM) {
			sPattern = REG_ONLY_NUM;
		} else if (type == TYPE_ONLY_ENG_NUM) {
			sPattern = REG_ONLY_ENG_NUM;
		} else if (type == TYPE_ONLY_EMAIL) {
			sPattern = REG_ONLY_EMAIL;
			// Upper-cased so that lower-case addresses can match the A-Z-only email pattern.
			msg = msg.toUpperCase();
		} else if (type == TYPE_ONLY_KOR_ENG) {
			sPattern = REG_ONLY_KOR_ENG;
		} else if (type == TYPE_ONLY_IP) {
			sPattern = REG_ONLY_IP;
		} else if (type == TYPE_ONLY_KOR_ENG_NUM) {
			sPattern = REG_ONLY_KOR_ENG_NUM;
		} else {
			return false;
		}
		Pattern p = Pattern.compile(sPattern);
		Matcher m = p.matcher(msg);
		return m.matches();
	}

	/**
	 * 이메일 주소 유효성 검사(간단히 @."존재 여부만 체크) 추가 부분은 프로젝트 차원에서 정의 한다.(서버 쪽에서 가입
	 * 제한 이메일 주소정의 등) 내부적으로 쓰여지는 이메일주소는 따로 관리 (dnet css cms 등)
	 * 
	 * @return true:이메일 형식 통과, false: 형식 이상 리턴
	 */
	public static boolean isValidEmail(String msg) {

		boolean isResult = false;

		if (msg == null || msg.equals("")) {
			return false;
		} else {
			// Only presence anywhere is checked, in either order, so a.b@c passes.
			if (msg.indexOf("@") > -1 && msg.indexOf(".") > -1) {
				isResult = true;
			}
		}
		return isResult;
	}

	/**
	 * byte기준으로 자르기
	 */
	public static String cutInStringByBytes(String str, int bytesLength) {
		// getBytes uses the platform default charset, so byte counts depend on it. Multi-byte text
		// such as Hangul counts several bytes per character.
		byte[] bytes = str.getBytes();
		int len = bytes.length;
		String returnStr = "";
		int counter = 0;
		// When the string already fits, it is padded with spaces up to bytesLength bytes, so the
		// result is never shorter than that.
		if (bytesLength >= len) {
			returnStr = str + spaces(bytesLength - len);
		} else {
			// Counts the high-bit bytes that would be kept. When the cut falls inside a
			// character, the whole character is kept, so no character is split.
			for (int i = bytesLength - 1; i >= 0; i--) {
				if ((bytes[i] & 0x80) != 0) {
					counter++;
				}
			}

			int end = 0;
			// end grows until the prefix reaches at least bytesLength bytes. With UTF-8, the text
			// 가나다 (3 bytes each) and bytesLength 4, prefix sizes go 0, 3, 6 and stop at end 2, so
			// 가나 (6 bytes) is returned, longer than the limit.
			while (end < str.length() && str.substring(0, end).getBytes().length < bytesLength) {
				end++;
			}
			returnStr = str.substring(0, end);

			if (counter > bytesLength) {
				returnStr = returnStr + " ...";
			}
		}

		return returnStr;
	}

	/**
	 * 길이기준으로 자르기
	 */
	public static String cutInStringByLength(String str, int lengthNo) {
		String returnStr = "";
		// The ... is added after lengthNo characters, so a cut result is lengthNo + 3 long. A
		// negative lengthNo makes substring throw.
		if (str.length() > lengthNo) {
			returnStr = str.substring(0, lengthNo);
			returnStr += "...";
		} else {
			returnStr = str;
		}
		return returnStr;
	}

	public static String spaces(int iLen) {
		StringBuffer sb = new StringBuffer();
		// A zero or negative iLen gives the empty string.
		for (int i = 0; i < iLen; ++i)
			sb.append(' ');

		return sb.toString();
	}

	/**
	 * 문자열에 "@" + myId 가 포함되어 있는지 검사
	 */
	public static boolean checkMyId(String strText, String myId) {
		boolean resFlag = false;

		try {
			// A plain substring test, so myId ab also matches inside @abc. A null strText throws
			// NullPointerException, which this catch does not handle.
			if (strText.indexOf("@" + myId) > -1) {
				resFlag = true;
			} else {
				resFlag = false;
			}
		} catch (PatternSyntaxException pse) {
		}
		return resFlag;
	}

	/**
	 * \n엔터값 강제로 1개로변경
	 */
	public static String forceMultiCRLFToSingle(CharSequence src) {
		if (src == null)
			return "";

		// Compacts in place: the write index i - skipCount never passes i, so the output fits in a
		// buffer the size of the input.
		char[] buffer = new char[src.length()];
		char t;
		boolean skip = false;
		int skipCount = 0;
		int len;

		len = src.length();

		int i = 0;

		for (; i < len; ++i) {
			t = src.charAt(i);

			// Only \n is looked at. A \r between newlines ends the run, so \r\n\r\n stays as is,
			// while a\n\n\nb becomes a\nb with skipCount 2.
			if (t == '\n') {
				if (skip) {
					++skipCount;
					continue;
				}

				skip = true;
				buffer[i - skipCount] = t;
			} else {
				skip = false;
				buffer[i - skipCount] = t;
			}
		}

		String s = new String(buffer, 0, i - skipCount);

		return s;
	}

	public static String trimJoin(String[] strInput, String token) {
		StringBuilder listString = new StringBuilder();
		for (String s : strInput) {

			// The token follows every element, the last one included: " a" and "b" with "," give
			// "a,b,". An empty array gives the empty string.
			listString.append(s.trim()).append(token);
		}
		return listString.toString();
	}

	/**
	 * 특정 문자열의 초성을 얻어 올 때 사용
	 */
	public static String getChoSung(String name) {
		StringBuffer eumjeol1 = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			// Passes one UTF-16 char at a time to HangulUtil.getHangulInitialSound and joins the
			// results in input order.
			eumjeol1.append(HangulUtil.getHangulInitialSound(name.substring(i, i + 1)));
		}
		return eumjeol1.toString();
	}

	/**
	 * 원래 들어간 멘션중에 새로 들어온 멘션에 포함 안되는 것을 지움
	 */
	public static String removeMentions(String strText, String[] mentions, String[] newMentions) {

		// Each mention is matched literally and only as a whole mention. The form with a trailing
		// space is removed first so no double space is left behind.
		for (String mention : mentions) {
			// A mention is kept only if it equals, case-sensitively, some entry of newMentions.
			boolean isRemove = true;
			for (String newMention : newMentions) {
				if (mention.equals(newMention))
					isRemove = false;
			}
			if (isRemove) {
				strText = strText.replaceAll("(?<![0-9a-zA-Z])@" + Pattern.quote(mention) + " ", "");
				// The lookahead stops @bob from being cut out of @bobby, @bob.k or @bob@x.
				// Example: text "hi @bob @amy" with mentions bob and amy and new mentions amy
				// gives "hi @amy".
				strText = strText.replaceAll("(?<![0-9a-zA-Z])@" + Pattern.quote(mention) + "(?![-_.@]?[0-9a-zA-Z])", "");
			}
		}
		return strText;
	}

	/**
	 * 새로들어온 멘션중에 옛날 멘션에서 포함 안되는 것을 접근
	 */
	public static String[] newMentions(String[] mentions, String[] newMentions) {
		// Keeps the order of newMentions. A value repeated in newMentions but absent from mentions
		// is returned each time it appears.
		ArrayList<String> mentionAdd = new ArrayList<String>();
		for (String mentionNew : newMentions) {
			boolean isAdd = true;
			for (String mention : mentions) {
				if (mentionNew.equals(mention)) {
					isAdd = false;
				}
			}
			if (isAdd) {
				mentionAdd.add(mentionNew);
			}
		}

		return mentionAdd.toArray(new String[0]);
	}

	public static boolean equalsLowerCase(String oneString, String twoString) {

		// toLowerCase uses the default locale. A null in either argument throws
		// NullPointerException.
		oneString = oneString.toLowerCase();
		twoString = twoString.toLowerCase();

		return oneString.equals(twoString);
	}

	/**
	 * 지정한 숫자만큼 문자열 추출
	 */
	public static String joinLimitString(int cutLength, String first, String second) {
		StringBuilder sb = new StringBuilder();
		sb.append(first);
		sb.append(second);
		// Truncates after joining, so second is cut first: cutLength 5 with abc and def gives
		// abcde. StringBuilder appends a null part as the text null.
		if (sb.length() >= cutLength) {
			sb.setLength(cutLength);
		}

		return sb.toString();
	}

	/**
	 * 숫자만큼 잘라내기
	 */
	public static String cutString(int cutLength, String message) {

		// Unlike makeEllipsis, nothing is appended. A negative cutLength makes substring throw.
		if (message.length() >= cutLength) {
			message = message.substring(0, cutLength);
		}

		return message;
	}

	/**
	 * 문자열 숫자를 잘라서 ... 붙여준다.
	 */
	public static String makeEllipsis(String str, int length) {
		String sReturn = str;

		// Same rule as cutInStringByLength: (abcdef, 3) gives abc..., and text of length or fewer
		// characters is returned unchanged.
		if (sReturn.length() > length) {
			sReturn = sReturn.substring(0, length) + "...";
		}
		return sReturn;
	}

	/**
	 * rawcontact id를 String으로 변환
	 */
	public static String makelooupKeyString(String[] rawcontactidArray) {

		StringBuilder rawContactString = new StringBuilder();

		for (String rawcontactid : rawcontactidArray) {
			// Wraps each id in single quotes and adds a comma, so ids 1 and 2 give '1','2' once
			// the final comma is dropped.
			rawContactString.append("'").append(rawcontactid).append("',");
		}

		// Drops the trailing comma. With an empty array the builder is empty, and deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException.
		rawContactString.deleteCharAt(rawContactString.length() - 1);

		return rawContactString.toString();
	}

	/**
	 * 010-1234-5678 => ABABCDEFGHI
	 */
	public static String convertCtn(String phonenumber) {

		StringBuilder convertPhoneNumber = new StringBuilder();

		// 데이터 기호로 변환 (0:A , 1:B,...)
		for (int i = 0; i < phonenumber.length(); i++) {
			// Any character other than 0-9, such as a hyphen, space or +, matches no case and is
			// dropped.
			switch (phonenumber.charAt(i)) {
			case '0':
				convertPhoneNumber.append("A");
				break;
			case '1':
				convertPhoneNumber.append("B");
				break;
			case '2':
				convertPhoneNumber.append("C");
				break;
			case '3':
				convertPhoneNumber.append("D");
				break;
			case '4':
				convertPhoneNumber.append("E");
				break;
			case '5':
				convertPhoneNumber.append("F");
				break;
			case '6':
				convertPhoneNumber.append("G");
				break;
			case '7':
				convertPhoneNumber.append("H");
				break;
			case '8':
				convertPhoneNumber.append("I");
				break;
			case '9':
				convertPhoneNumber.append("J");
				break;
			}
		}

		return convertPhoneNumber.toString().trim();
	}

	/**
	 * byte to size/ mb, gb 조건
	 */
	public static String getSize(String size) {
		// Picks the largest unit the value reaches, in steps of 1024: 512 gives 512Byte, 1536
		// gives 1.50KB, 1048576 gives 1.00MB. %.2f follows the default locale, so the decimal mark
		// may be a comma. Non-numeric text throws NumberFormatException.
		double dmbsize = Double.parseDouble(size);

		return KB > dmbsize ? String.format("%dByte", (int) dmbsize)
				: MB > dmbsize ? String.format("%.2fKB", dmbsize / KB)
						: GB > dmbsize ? String.format("%.2fMB", dmbsize / MB) : String.format("%.2fGB", dmbsize / GB);
	}

	/**
	 * byte to size/ mb, gb 조건 (소수점 이하 버림)
	 */
	public static String getSizeInteger(String size) {
		double dmbsize = Double.parseDouble(size);

		// Same thresholds as getSize, but each quotient is truncated toward zero: 1536 gives 1KB
		// and 1048575 gives 1023KB.
		return KB > dmbsize ? String.format("%dByte", (int) dmbsize)
				: MB > dmbsize ? String.format("%dKB", (int) (dmbsize / KB))
						: GB > dmbsize ? String.format("%dMB", (int) (dmbsize / MB)) : String.format("%dGB", (int) (dmbsize / GB));
	}

	/**
	 * email 유효성 검사
	 */
	public static String isEmail(String email) {

		// lastPoint is -1 for an empty string, but the length test comes first, so charAt is
		// reached only with at least one character.
		int lastPoint = email.length() - 1;
		String msg = "";

		if (email.length() < 1) {
			msg = "이메일를 입력하여 주십시오!!";
		} else if (email.indexOf(" ") >= 0) { // 공백이 있으면
			msg = "이메일 형식이 잘못되었습니다.";
		} else if (email.indexOf("@") < 0) { // @표시가 없으면
			msg = "이메일 형식이 잘못되었습니다.";
		} else if (email.indexOf(".") < 0) { // .표시가 없으면
			msg = "이메일 형식이 잘못되었습니다.";
		} else if (email.indexOf(".") - email.indexOf("@") == 1) { // @표시 다음에 .표시가 나오면
			msg = "이메일 형식이 잘못되었습니다.";
		} else if (email.charAt(lastPoint) == '.') { // .이 마지막글자 이면
			msg = "이메일 형식이 잘못되었습니다.";
		} else {
			// Success returns the text true rather than a boolean; each failure returns a message.
			msg = "true";
		}

		return msg;
	}

	/**
	 * 파일 확장자 찾기
	 */
	public static String getExtension(String path) {

		String extension = null;

		try {
			// split drops trailing empty strings. a.b.JPG gives jpg, a path with no dot gives the
			// whole path lower-cased, and a. gives a. An all-dot path gives an empty array whose
			// index -1 throws, and the catch returns null, as it does for a null path.
			String[] s = path.split("\\.");
			extension = s[s.length - 1].toLowerCase();
		} catch (Exception e) {
		}
		return extension;
	}

	/**
	 * 스트림의 모든 줄을 줄바꿈 없이 이어 붙인 문자열로 읽기
	 */
	public static String inputStreamToString(InputStream inputStream) throws IOException {
		// Decodes with the platform default charset. The caller's stream is closed here too,
		// through the readers.
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		isr.close();
		reader.close();
		return builder.toString();
	}

	public static String getDisplayCount(int count) {
		String name = "";

		// Negative counts are shown as they are.
		if (count > 999) { // 999 초과인 경우
			name = "999+";
		} else {
			name = String.valueOf(count);
		}
		return name;
	}

	public static String getDisplayCount(String countStr) {
		// Both String overloads use Integer.parseInt, so null or non-numeric text throws
		// NumberFormatException.
		Integer count = Integer.parseInt(countStr);
		return getDisplayCount(count);
	}

	public static int getVisibleCount(int count) {
		int visible = View.GONE;

		// Returns a View visibility constant: VISIBLE for positive counts, GONE for zero and
		// negatives.
		if (count > 0) {
			visible = View.VISIBLE;
		} else {
			visible = View.GONE;

		}
		return visible;
	}

	public static int getVisibleCount(String countStr) {
		Integer count = Integer.parseInt(countStr);
		return getVisibleCount(count);
	}

	public static boolean equalsArrayElement(String[] source, String subject) {
		boolean isContain = false;
		if (null != source) {
			for (String x : source) {
				// subject is trimmed but each element is compared untrimmed, ignoring case. A null
				// or empty subject, or a null source array, gives false.
				if (!TextUtils.isEmpty(subject) && x.equalsIgnoreCase(subject.trim())) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}

	public static boolean equalsElement(String source, String... subject) {
		boolean isContain = false;
		for (String x : subject) {
			// Here source is trimmed and compared with each candidate, ignoring case. A null or
			// empty source gives false.
			if (!TextUtils.isEmpty(source) && x.equalsIgnoreCase(source.trim())) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	public static boolean equalsElement(int source, int... subject) {
		boolean isContain = false;
		for (Integer element : subject) {
			// The loop variable boxes each element to Integer, and == unboxes it again, so values
			// compare numerically.
			if (element == source) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	public static String openRawToString(Context context, int resId) {

		// The buffer is sized from available() and filled by one read, then decoded with the
		// platform default charset. An IOException returns the empty string, and finally closes
		// the stream either way.
		InputStream is = context.getResources().openRawResource(resId);
		String json = "";
		try {
			int size = is.available();
			byte[] buffer = new byte[size];
			if (is.read(buffer) != -1) {
				json = new String(buffer, 0, buffer.length);
			}
		} catch (IOException e) {
			return json;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		return json;
	}

	public static boolean isBetween(int startDate, int endDate, int targetDate) {
		boolean result = false;
		// Inclusive at both ends, and startDate must not exceed endDate: (5, 10, 10) gives true,
		// (10, 5, 7) gives false.
		if (startDate <= targetDate && startDate <= endDate) {
			if (targetDate <= endDate) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isBetween(int startDate, int endDate, int targetDate, int targetTime) {
		boolean result = false;

		if (startDate <= targetDate && startDate <= endDate) {
			if (targetDate <= endDate) {
				int now = 0;
				SimpleDateFormat sdf = new SimpleDateFormat(EVENT_DATE_TIME_FORMAT);
				// The current local time in HH:mm becomes an int with the colon removed, so 09:30
				// gives 930. targetTime must use the same HHmm form, and now must be strictly
				// before it.
				now = Integer.valueOf(sdf.format(System.currentTimeMillis()).replace(":", ""));

				if (now < targetTime) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Time-of-day pattern read by the four-argument isBetween. It is not final, so code in the
	 * same package can change it.
	 */
	static String EVENT_DATE_TIME_FORMAT = "HH:mm";

	public static String DateToUTC(Long milliSeconds) {
		// Formats in UTC as year, month and day, a literal T, hour, minute and second, then a
		// literal Z. parseNormalDate reads the same form back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date now = new Date(milliSeconds);
		return formatter.format(now);
	}

	public static String DateToString(String UTCDate) {
		String result = UTCDate;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Parses the UTC form and reformats it in the device's default time zone. On any
			// failure the input is returned unchanged.
			result = formatter.format(parseNormalDate(UTCDate));
		} catch (Exception e) {
		}
		return result;
	}

	public static Date parseNormalDate(String normalDate) throws Exception {
		SimpleDateFormat normalDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		normalDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Throws ParseException when the text does not begin with the expected form.
		return normalDateFormat.parse(normalDate);
	}

	public static String nullToNil(String str) {
		return (TextUtils.isEmpty(str)) ? "" : str;
	}

	public static boolean isDigit(String s) {
		// Character.isDigit accepts any Unicode decimal digit, not only 0-9, and an empty string
		// gives true. isNumber below accepts only ASCII digits and rejects null or empty input.
		boolean result = true;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				result = false;
				break;
			}
		}
		return result;
	}

	public static boolean isNumber(String s) {
		boolean returnValue = false;

		if (s == null || s.equals("")) {
			return returnValue;
		}

		// Go through each character and verify if it is a number or not
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return returnValue;
			}
		}

		returnValue = true;
		// All characters are digits so return true
		return returnValue;
	}

	public static String long2date( long msTime) {
		// Uses the device's default time zone.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return convertTime(simpledate, msTime);
	}

	public static String convertTime(SimpleDateFormat format, long timeInMilliSec) {
		Date date = new Date(timeInMilliSec);
		return format.format(date);
	}

	public static String decodeUTFUrl(String value){
		String str = "";
		try {
			// URLDecoder turns + into a space, and on the unsupported-encoding path the result
			// stays empty. Malformed % escapes throw IllegalArgumentException, which is not
			// caught.
			str = URLDecoder.decode(value,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	public static String decodeEUCUrl(String value){
		String str = "";
		try {
			// Same as decodeUTFUrl, but percent-encoded bytes are read as EUC-KR.
			str = URLDecoder.decode(value,"EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String addSpaceforCardNo(String cardno){
		String tempNum = "";
		for(int cnt =0; cnt<cardno.length(); cnt++){
			tempNum +=cardno.charAt(cnt);
			// A space follows every fourth character, the last group included: 12345678 gives 1234
			// 5678 with a trailing space.
			if(cnt%4 == 3 ){tempNum +=" ";}
		}
		return tempNum;
	}

	public static String nullToEmpty(String str) {
		return (str == null) ? "" : str;
	}
}
