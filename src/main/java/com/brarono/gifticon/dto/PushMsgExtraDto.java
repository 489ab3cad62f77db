/*
 * Holds a push message's exchanageName, title and sMsg strings, plus a nested ProdDto in
 * extra_json.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PushMsgExtraDto  implements Serializable {

	private static final long	serialVersionUID	= 6691460126306185362L;

    public String exchanageName;
    public String title;
    public String sMsg;
    public ProdDto extra_json;
    
    

    /**
     * Writes a fixed ProdDto[ProdImgURL=] text without reading extra_json. Nothing nested is
     * printed, and a null extra_json cannot throw here.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("PushMsgExtraDto [");
                logMsg.append("title="+ this.title);
                logMsg.append(", sMsg=" + this.sMsg);
                logMsg.append(", exchanageName=" + this.exchanageName);
                logMsg.append("ProdDto[" + "ProdImgURL=" + "]");
                logMsg.append("]");
    	return logMsg.toString();
    }
}
