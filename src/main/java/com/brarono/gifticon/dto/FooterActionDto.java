/*
 * Pairs a display text with a scheme string for one footer action. toString prints both, and
 * FooterInfoDto's string concatenation embeds that text in its own output.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class FooterActionDto implements Serializable {
	private static final long serialVersionUID = 4023891459012378L;

	public String text;
	public String scheme;

	public String toString() {
		StringBuilder logMsg = new StringBuilder();        
				logMsg.append("FooterActionDto [");
				logMsg.append("text=" + this.text);
				logMsg.append(", scheme=" + this.scheme);
				logMsg.append("]");
		return logMsg.toString();
  }
}
