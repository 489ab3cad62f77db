package com.brarono.gifticon.network.adapter;

import android.content.Context;

import com.brarono.gifticon.network.request.CpnImgReq;
import com.brarono.gifticon.network.response.CpnImgRes;

/**
 * Implementations signal failure by throwing, so callers must handle any Exception type.
 */
public interface HttpAdapter {

    /**
     * @method   : requestCpnImg
     * @brief    : 어드민서버(몰서버)로부터 제공하는 상품이미지한장을 다운로드받기위한 메서드
     * @param context
     * @param req
     * @return
     * @throws Exception
     */
    public CpnImgRes requestCpnImg(Context context, CpnImgReq req) throws Exception;

}
