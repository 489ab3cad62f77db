/*
 * Read-only image record made of private strings exposed through getters, with no setters. It
 * holds ids, an order number, thumbnail and full image paths, a type, and title, message, author
 * and entryYn text.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 이미지 
 */
public class ImageInfoDto implements Serializable {

	private static final long serialVersionUID = 3724359962383765753L;

	
	private String cardImgId;
	private String orderNo;
	private String thumImgPath;
	private String imgPath;
	private String privateImgPathYn;
	private String type;
	private String id;

	private String title;
    private String message;
    private String author;
    private String entryYn;
    
    public ImageInfoDto() {}
    
    public String getAuthor() {
        return author;
    }

    public String getCardImgId() {
        return cardImgId;
    }

    public String getEntryYn() {
        return entryYn;
    }
    
    public String getId() {
    	return id;
    }

    /**
     * The getter names differ from the field names: getImagePath returns imgPath and
     * getThumbImagePath returns thumImgPath.
     */
    public String getImagePath() {
    	return imgPath;
    }
    
    public String getMessage() {
    	return message;
    }
    
    public String getOrderNo() {
    	return orderNo;
    }

    public String getThumbImagePath() {
    	return thumImgPath;
    }
    
    public String getTitle() {
    	return title;
    }
    
    public String getType() {
    	return type;
    }
    
    /**
     * Logs only imgPath. The other ten fields, including title and message, are left out of the
     * output.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("ImageInfoDto [");
                logMsg.append("imgPath=" + this.imgPath);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
