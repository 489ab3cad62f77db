/*
 * Holds three public strings, ProdImgURL, ProdId and ImgURL, and is embedded in PushMsgExtraDto as
 * extra_json.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ProdDto implements Serializable {
    public String  ProdImgURL;
    public String  ProdId;
    public String  ImgURL;

    private static final long serialVersionUID = 6791460126306185362L;


    /**
     * Prints the three values in declaration order, and unset ones show as null.
     */
    public String toString() {
        StringBuilder logMsg = new StringBuilder();
                logMsg.append("ProdDto [");
                logMsg.append(" ProdImgURL=" + this.ProdImgURL);
                logMsg.append(", ProdId=" + this.ProdId);
                logMsg.append(", ImgURL=" + this.ImgURL);
                logMsg.append("]");
        return logMsg.toString();
    }
}
