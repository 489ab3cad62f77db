/*
 * Gathers order and product values: order, image and detail URLs, brand and product names,
 * display, page and product ids, a message, and order-for-me parameters. All fields are public.
 * isLogin is the only boolean, and the rest are strings.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class OrderOrAskInfoDto implements Serializable {

	private static final long	serialVersionUID	= 3099888767811207297L;

	public String ordUrl;       //구매url
	public String prodImgUrl;   //상품 이미지
	public String prodDtlUrl;   //상세이미지
	public String brandNm;      //브랜드명
    public String prodNm;   //상품명
    public String displayId;    //상품 전시 ID
    public String msg;          //에러 메세지
    public String pageId;          //좋아요 공유화면
    public String prodId;          //좋아요 상품아이디
    /**
     * A primitive boolean, so it defaults to false and cannot be null.
     */
    public boolean isLogin;         //로그인 여부

    public String ordForMeParameters;         //나에게주문
    public String isShipper;
    /**
     * A quantity held as text, so callers must parse it before comparing or counting.
     */
    public String maxQty;         //구매가능수량

    public String shortUrl;         //공유용

    /**
     * Covers every field except shortUrl. isLogin goes through Boolean.toString, which gives true
     * or false.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("OrderOrAskInfoDto [");
                logMsg.append("ordUrl=" + this.ordUrl);
                logMsg.append(", prodImgUrl=" + this.prodImgUrl);
                logMsg.append(", prodDtlUrl=" + this.prodDtlUrl);
                logMsg.append(", brandNm=" + this.brandNm);
                logMsg.append(", prodNm=" + this.prodNm);
                logMsg.append(", displayId=" + this.displayId);
                logMsg.append(", msg=" + this.msg);
                logMsg.append(", pageId=" + this.pageId);
                logMsg.append(", prodId=" + this.prodId);
                logMsg.append(",isLogin=" + Boolean.toString(this.isLogin));
                logMsg.append(",ordForMeParameters=" + this.ordForMeParameters);
                logMsg.append(",isShipper=" + this.isShipper);
                logMsg.append(",maxQty=" + this.maxQty);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
