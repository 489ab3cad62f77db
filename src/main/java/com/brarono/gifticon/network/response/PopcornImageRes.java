/*
 * Keeps two image strings in private fields; each has its own getter and reads null until
 * assigned.
 */
package com.brarono.gifticon.network.response;

public class PopcornImageRes extends BaseRes {
    private String push_img_01;
    private String push_img_02;
    
    public PopcornImageRes() {
    }
    
    public String getPushImg01() {
        return push_img_01;
    }
    
    public String getPushImg02() {
        return push_img_02;
    }
}
