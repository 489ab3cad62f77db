package com.brarono.gifticon.dto;

import java.io.Serializable;
import java.util.List;

public class FooterInfoDto implements Serializable {
	private static final long serialVersionUID = 129034581239048L;

	public FooterActionDto contractInfo;
	public FooterActionDto mailInfo;
	public String openInfo;
	public String infoTitle;
	public List<String> infoList;

	/**
	 * infoList may be null; it is then logged as null.
	 * contractInfo is logged under the label telInfo.
	 */
	public String toString() {
		StringBuilder logMsg = new StringBuilder();        
				logMsg.append("FooterInfoDto [");
				logMsg.append("telInfo=" + this.contractInfo);
				logMsg.append(", mailInfo=" + this.mailInfo + "infoTitle=" + this.infoTitle);
				logMsg.append(", infoList=" + this.infoList);
				logMsg.append("]");
		return logMsg.toString();
  }
}
