/*
 * Keeps one DemandProductImageDto in a private field, readable through getItem and null until
 * assigned.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.DemandProductImageDto;

public class DemandProductImageRes extends BaseRes {

    private static final long serialVersionUID = 4347761919974089692L;
    
    private DemandProductImageDto item;
    
    public DemandProductImageRes() {
        
    }
    
    public DemandProductImageDto getItem() {
        return item;
    }
}
