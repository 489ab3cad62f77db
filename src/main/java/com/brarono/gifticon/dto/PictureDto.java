/*
 * Carries one image URL string, prfImgUrl, and prints it in a single bracketed log line; a null
 * URL prints as null.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PictureDto implements Serializable {

    private static final long serialVersionUID = -7727555751568010614L;

    public String prfImgUrl;

    public String toString() {
        StringBuilder logMsg = new StringBuilder();
                logMsg.append("PictureDto [");
                logMsg.append("prfImgUrl=" + this.prfImgUrl);
                logMsg.append("]");
        return logMsg.toString();
    }
}
