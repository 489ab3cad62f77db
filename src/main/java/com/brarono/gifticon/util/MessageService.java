/*
 * Returns user-facing strings for callers that obtain a shared instance through getInstance. A
 * message is either passed through unchanged or looked up in the app's string resources through
 * the given Context. The one-value overload wraps its value in a list and hands off to the list
 * overload, which fills the resource text through StringUtil.converterMessage. Both substituting
 * overloads log any exception and then return an empty string.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.content.res.Resources;

import com.brarono.gifticon.util.logger.LoggerUi;

import java.util.ArrayList;

public class MessageService {
	private final static String TAG = MessageService.class.getSimpleName();
	
	private static MessageService instance = null;

	/**
	 * get MessageService object
	 * 
	 */
	public final static MessageService getInstance() {
		// Double-checked creation: the outer test skips the lock once an instance exists, and the
		// inner test stops two threads that both passed the outer test from each creating one.
		if (instance == null) {
			synchronized (MessageService.class) {
				if (instance == null)
					instance = new MessageService();
			}
		}
		return instance;
	}

	/**
	 * no resource, returns the given message as is
	 */
	public String getMessage(Context ctx, String msg) {
		return msg;
	}

	/**
	 * Unlike the substituting overloads, there is no catch here, so an unknown resource ID throws
	 * Resources.NotFoundException to the caller.
	 */
	public String getMessage(Context ctx, int msgID) {
		return getMessageFromResource(ctx, msgID);
	}

	public String getMessage(Context ctx, int msgID, String strReplace) {

		String msg = "";
		ArrayList<String> listReplace = null;	
		
		try {
			listReplace = new ArrayList<String>();
			listReplace.add(strReplace);
			// The single value becomes a one-element list, so lookup and substitution live only in
			// the list overload; its empty result on failure is returned as is.
			msg = getMessage(ctx,msgID,listReplace);					
		} catch(Exception e){
			LoggerUi.d(TAG + " " +this.getClass().getName()+".getMessage() : " + SystemUtil.getStackTrace(e));	
		}
		finally {			
			if (listReplace != null) listReplace.clear();
		}			
		
		return msg;
	}

	public String getMessage(Context ctx, int msgID, ArrayList<String> listReplace) {

		String msgSource = "";
		String msgTarget = "";
		
		try {			
			msgSource = getMessageFromResource(ctx, msgID);
			// The resource text is the template and listReplace supplies the values, passed
			// together with a fixed marker string; if either step throws, msgTarget stays empty.
			msgTarget = StringUtil.converterMessage("^#!`", msgSource, listReplace);

		} catch (Exception e) {
			LoggerUi.d(TAG + " " + this.getClass().getName() + ".getMessage() : " + SystemUtil.getStackTrace(e));
		}

		return msgTarget;
	}

	

	private String getMessageFromResource(Context ctx, int msgID) {
		Resources res = ctx.getResources();
		return res.getString(msgID);
	}

}
