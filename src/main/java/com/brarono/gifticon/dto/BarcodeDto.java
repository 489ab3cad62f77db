/*
 * Pairs a barcode number with the product name, image URL and brand name it belongs to, all as
 * public strings.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class BarcodeDto  implements Serializable {

	private static final long	serialVersionUID	= 6691460126306185362L;

    public String barcodeNo;
    public String prodNm;
    public String prodImgUrl;
    public String brandNm;

    /**
     * Produces a single bracketed log line, in which any unset field appears as null.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("BarcodeDto [");
                logMsg.append("barcodeNo="+ this.barcodeNo);
                logMsg.append(", prodNm=" + this.prodNm);
                logMsg.append(", prodImgUrl=" + this.prodImgUrl);
                logMsg.append(", brandNm=" + this.brandNm);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
