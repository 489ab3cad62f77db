/*
 * Wraps one PushAPI_RegistDto item; toString appends the item after the text from BaseRes, so
 * result code, message and login status come first.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PushAPI_RegistDto;

public class PushAPI_RegistRes extends BaseRes {

    private static final long serialVersionUID = -2091573781566070659L;

    public PushAPI_RegistDto item;

    @Override
    public String toString() {
        return super.toString() + " PushAPI_RegistRes [item=" + item + "]";
    }
}
