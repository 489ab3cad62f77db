/*
 * Holds one entry of the owned gift list, with an optional in-memory image and a list of TownInfo
 * location entries. Every String field starts as an empty string rather than null, so code that
 * concatenates or compares them gets "" when a value was never set.
 */
package com.brarono.gifticon.dto;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 1. 개요 : 보유카드 리스트
 * </pre>
 */

public class MyPresentListBean implements Serializable {

	private static final long serialVersionUID = -2996520441811553861L;
	public String prod_id = "";
	public String prod_nm = "";
	public String prodDispId = "";
	public String exchangePlace = "";
	public String webMainImgPath = "";
	/**
	 * Unlike the string fields, this starts as null, and it holds a Bitmap object rather than a
	 * path string.
	 */
	public Bitmap widgetImgPath = null;
	public String cpno = "";
	// 유효일자
	public String sOrdValidDy = "";
	// 만료일자
	public String sOrdDy = "";
	public String prodDispTypeCd = "";
	public String saleProdQty = "";
	public String poc_id = "";
	public String ord_no = "";
	public String ord_seq = "";
	public String prod_seq = "";
	public String exchplc = "";
	// 마이너스 여부
	public String minusProdYn = "";
	// 마이너스 구분
	public String minusType = "";
	// 잔여 마이너스 잔액
	public String remainingMinusAmt = "";
	// 모바일쿠폰 상품권타겟 동의여부
	public String mobilePosYn = "";
	public String townYn = "";
	/**
	 * Each instance gets its own empty list, so callers can add TownInfo entries without a null
	 * check. An entry with no locations keeps an empty list.
	 */
	public ArrayList<TownInfo> townInfos = new ArrayList<>();

	public String ordrMobl="";

	/**
	 * Prints the fields for logging. The Bitmap appears through its own toString, and townInfos is
	 * printed by ArrayList, which calls each TownInfo.toString.
	 */
	@Override
	public String toString() {
		return "MyPresentListBean [prod_id=" + prod_id + ", prod_nm="
				+ prod_nm + ", prodDispId=" + prodDispId + ", exchangePlace="
				+ exchangePlace + ", webMainImgPath=" + webMainImgPath
				+ ", widgetImgPath=" + widgetImgPath + ", cpno=" + cpno
				+ ", sOrdValidDy=" + sOrdValidDy + ", sOrdDy=" + sOrdDy
				+ ", prodDispTypeCd=" + prodDispTypeCd + ", poc_id=" + poc_id
				+ ", ord_no=" + ord_no + ", ord_seq=" + ord_seq + ", prod_seq="
				+ prod_seq + ", exchplc=" + exchplc + ", minusProdYn="
				+ minusProdYn + ", minusType=" + minusType
				+ ", remainingMinusAmt=" + remainingMinusAmt + ", mobilePosYn="
				+ mobilePosYn + ", townYn=" + townYn + ", townInfos="
				+ townInfos + ", ordrMobl=" + ordrMobl + "]";
	}


	/**
	 * Declared static so it carries no reference to an enclosing bean and serializes on its own.
	 * Latitude and longitude are strings, so any numeric use needs parsing.
	 */
	public static class TownInfo implements Serializable{
		private static final long serialVersionUID = 2868766311612627066L;
		public String poiId = "";
		public String poiNm = "";
		public String telNo = "";
		public String latitude = "";
		public String longitude = "";
		public String logoImgPath = "";
		@Override
		public String toString() {
			return "TownInfo [poiId=" + poiId + ", poiNm=" + poiNm + ", telNo="
					+ telNo + ", latitude=" + latitude + ", longitude="
					+ longitude + ", logoImgPath=" + logoImgPath + "]";
		}
	}

}
