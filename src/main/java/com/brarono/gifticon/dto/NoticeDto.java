/*
 * Describes one notice as public strings: a sequence value, view, notice and button types, title,
 * content, image and link URLs, a link type and a post date.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class NoticeDto  implements Serializable  {
	private static final long	serialVersionUID	= 2698026574039600287L;

    public String noticeSeq;       //공지사항 key
    public String viewType;
    public String noticeType;
    public String viewBtnType;
    public String title;
    public String content;
    public String imageUrl;
	public String linkUrl;
	public String linkType;
	/**
	 * A plain string; nothing here parses it or checks its format.
	 */
	public String postDate;
    
    /**
     * Prints all ten fields in declaration order, with content in full, so long notice bodies
     * produce long log lines.
     */
    public String toString() {
        StringBuilder logMsg = new StringBuilder();
            logMsg.append("NoticeDto [");
            logMsg.append("noticeSeq=" + this.noticeSeq);
            logMsg.append(", viewType=" + this.viewType);
            logMsg.append(", noticeType=" + this.noticeType);
            logMsg.append(", viewBtnType=" + this.viewBtnType);
            logMsg.append(", title=" + this.title);
            logMsg.append(", content=" + this.content);            
            logMsg.append(", imageUrl=" + this.imageUrl);
			logMsg.append(", linkUrl=" + this.linkUrl);
			logMsg.append(", linkType=" + this.linkType);
			logMsg.append(", postDate=" + this.postDate);
            logMsg.append("]");
        return logMsg.toString();
    }
}
