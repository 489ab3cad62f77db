package com.brarono.gifticon.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

// 지니티콘 ga Helper
public class SendGAEventHelper {
	
	/**
	 * Holds the context from the first getInstance call for the life of the process; contexts
	 * passed later are ignored.
	 */
	private static SendGAEventHelper instance; 
	private final Context context;
	
	private SendGAEventHelper(Context ctx) {
		this.context = ctx;
	}
	
	public static final SendGAEventHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (SendGAEventHelper.class) {
				if (instance == null) {
					instance = new SendGAEventHelper(context);
				}
			}
		}
		return instance;
	}
	/************************************************
	 * GA 로그
	 ************************************************/
	// DragDelete - popcorn
	public void sendGAPopcornWhenDragDelete()
	{
		// Category and action strings become the report keys, so changing them splits the event
		// history; null label and value leave those fields unset.
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("popcorn",     // Event category (required)
		    		"DragDelete",  // Event action (required)
                    null,   // Event label
                    null)            // Event value
		    .build()
		);		
	}	
	// Click - popcorn
	public void sendGAWhenPopcornClick()
	{
		// Same event shape as the other popcorn events; only the action differs.
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("popcorn",     // Event category (required)
		    		"Click",  // Event action (required)
                    null,   // Event label
                    null)            // Event value
		    .build()
		);				
	}
	// Drag - popcorn
	public void sendGAWhenPopcornDrag()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("popcorn",     // Event category (required)
		    		"Drag",  // Event action (required)
                    null,   // Event label
                    null)            // Event value
		    .build()
		);				
	}
	// Delete - popcorn
	public void sendGAPopcornDelete()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("popcorn",     // Event category (required)
		    		"Delete",  // Event action (required)
                    null,   // Event label
                    null)            // Event value
		    .build()
		);				
	}	
	// Click - 메인화면
	public void sendGAWhenMainpageClickTheme()
	{
		// Only the label separates theme clicks from theme product clicks, so it must stay
		// distinct.
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("Mainpage",     // Event category (required)
		    		"Click",  			// Event action (required)
                    "Theme",   			 // Event label
                    null)            	// Event value
		    .build()
		);				
	}
	// Click - 메인화면
	public void sendGAWhenMainpageClickThemeproduct()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("Mainpage",     // Event category (required)
		    		"Click",  			// Event action (required)
                    "Theme_product",   			 // Event label
                    null)            	// Event value
		    .build()
		);				
	}	
	// Swipe - 메인화면
	public void sendGAWhenMainpageSwipeTheme()
	{
		// Swipe events reuse the Click labels, so the action is what tells them apart.
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("Mainpage",     // Event category (required)
		    		"Swipe",  			// Event action (required)
                    "Theme",   			 // Event label
                    null)            	// Event value
		    .build()
		);				
	}
	// Swipe - 메인화면
	public void sendGAWhenMainpageSwipeThemeproduct()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
		    .createEvent("Mainpage",     // Event category (required)
		    		"Swipe",  			// Event action (required)
                    "Theme_product",   			 // Event label
                    null)            	// Event value
		    .build()
		);				
	}
	// Open - FCM 알림
	public void sendGAWhenFcmOpen()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent("FCM", "Open", null, null).build());
	}
	// Receive - FCM 알림
	public void sendGAWhenFcmReceive()
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent("FCM", "Receive", null, null).build());
	}
}
