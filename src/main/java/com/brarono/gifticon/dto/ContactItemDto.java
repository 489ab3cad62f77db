/*
 * Represents one phone contact and offers two renderings: a single-quoted JSON-like string and a
 * log line. The nested PhoneContactSet is a TreeSet whose comparator decides both the order and
 * which contacts count as duplicates.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.TreeSet;

public class ContactItemDto implements Serializable {

	private static final long serialVersionUID = -3093750988437889258L;
	
	public long contactId = 0;
	public int birthday = 0;
	public String receiverName = "";
	public String receiverMdn = "";
	
	/**
	 * Example: the name O'Neil becomes 'O\'Neil'. A null field is formatted as the bare text null.
	 */
	public String toJsonString() {
		return String.format("{'name':'%s', 'mdn':'%s'}", escapeQuoted(receiverName), escapeQuoted(receiverMdn));
	}
	
	private static String escapeQuoted(String value) {
		if(value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added before each quote would itself be doubled.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	@Override
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
            logMsg.append("ContactItemDto [");
            logMsg.append("contactId=" + this.contactId);
            logMsg.append(", birthday=" + this.birthday);
            logMsg.append(", name=" + this.receiverName);
            logMsg.append(", phoneNo=" + this.receiverMdn);
            logMsg.append("]");
    	return logMsg.toString();
    }
	
	// Sorted by name, then by phone number
	public static class PhoneContactSet extends TreeSet<ContactItemDto> {
		private static final long serialVersionUID = 6947753928077321045L;

		/**
		 * contactId and birthday take no part in the comparison, so a second contact with the same
		 * name and number is not added. A null name or number throws NullPointerException on
		 * compare.
		 */
		public PhoneContactSet() {
			super(new Comparator<ContactItemDto>() {
				@Override
				public int compare(ContactItemDto left, ContactItemDto right) {
					if(left.receiverName.compareTo(right.receiverName) < 0) {
						return -1;
					} else if(left.receiverName.compareTo(right.receiverName) > 0) {
						return +1;
					} else if(left.receiverMdn.compareTo(right.receiverMdn) < 0) {
						return -1;
					} else if(left.receiverMdn.compareTo(right.receiverMdn) > 0) {
						return +1;
			 		} else {
			 			return 0;
			 		}
				}
			});
		}
	}
}
