package com.brarono.gifticon.network.request;

/**
 * Request of HttpAdapter.requestCpnImg, the product image download; it carries nothing an
 * implementation reads yet.
 */
public class CpnImgReq {

}
