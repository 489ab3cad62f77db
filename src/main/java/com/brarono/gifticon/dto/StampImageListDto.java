/*
 * Carries one stamp image entry as a file name plus paths to the original and thumbnail images;
 * only getters are shown, so the fields read null until something outside assigns them.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class StampImageListDto implements Serializable
{
    private static final long serialVersionUID = 6934350135111860324L;
    
    private String fileName;
    private String orgImgPath;
    private String thumbImgPath;

    public String getFileName() {
        return fileName;
    }
    
    public String getOrgImgPath() {
        return orgImgPath;
    }
    
    public String getThumbImgPath() {
        return thumbImgPath;
    }
}
