/*
 * Bundles coupon and product image URLs, a message, a card message and a link URL for one
 * gifticon, all as public strings.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class SnsGifticonDto implements Serializable {
    private static final long serialVersionUID = 2017765217993983987L;

    public String cpnImgUrl;
    public String prodImgUrl;
    public String message; 
    public String cardMessage;
    public String linkUrl;

    /**
     * Prints all five fields in declaration order, with both messages in full; a null field shows
     * as null.
     */
    public String toString() {
        StringBuilder logMsg = new StringBuilder();
                logMsg.append("SnsGifticonDto [");
                logMsg.append("cpnImgUrl=" + this.cpnImgUrl);
                logMsg.append(", prodImgUrl=" + this.prodImgUrl);
                logMsg.append(", message=" + this.message);
                logMsg.append(", cardMessage=" + this.cardMessage);                
                logMsg.append(", linkUrl=" + this.linkUrl);
                logMsg.append("]");
        return logMsg.toString();
    }
}
