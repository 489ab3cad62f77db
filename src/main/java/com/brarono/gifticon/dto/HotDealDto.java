/*
 * Describes one hot-deal entry with a display order, link URL, product id and top image path, and
 * is Serializable through BaseDto. Only displayOrder has a setter, so callers can change the order
 * while the other fields stay fixed through this class.
 */
package com.brarono.gifticon.dto;

public class HotDealDto  extends BaseDto {

	private static final long serialVersionUID = 3257421110357167252L;
	     
   private int     displayOrder;
   private String  linkurl;
   private String  prodid;
   private String  topimgpath;  //상단 이미지
    
    
    public int getDisplayOrder() {
    	return displayOrder;
    }
    
   
    
    public String getLinkurl() {
    	return linkurl;
    }
    
    public String getProdid() {
    	return prodid;
    }
    
    public String getTopimgPath() {
    	return topimgpath;
    }
    

    
    public void setDisplayOrder(int displayOrder) {
    	this.displayOrder=displayOrder;
    }
    
    /**
     * Prints only the top image path and the link URL; displayOrder and prodid are left out.
     */
    public String  toString() {
        StringBuilder logMsg = new StringBuilder();
            logMsg.append("HotDealDto [");
            logMsg.append("topimgPath=" + this.topimgpath);
            logMsg.append(", linkurl=" + this.linkurl);
            logMsg.append("]");
        return logMsg.toString();
    }

}
