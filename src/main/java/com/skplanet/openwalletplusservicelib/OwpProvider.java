/*
 * Serves a single read-only query. A content URI with the path "appinfo", under an authority equal
 * to the host package name, yields a one-row cursor whose VALUE column holds JSON with APP_VERSION
 * set to OWLink.APIVERSION. Any other URI throws IllegalArgumentException, and insert, update,
 * delete and getType do nothing.
 */
package com.skplanet.openwalletplusservicelib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class OwpProvider extends ContentProvider {  
	  
	  public static Uri CONTENT_URI;  
	  
	  
	  private static final UriMatcher sURIMatcher = new UriMatcher( UriMatcher.NO_MATCH );  
	  private static final int APPINFO = 1;
	  
	  private String[] mColumnNames = new String[] { "Column1", "Column2", "Column3" };  
	  private SWMatrixCursor mCursor = new SWMatrixCursor( mColumnNames, 1 );  
	  
	  
	 @Override  
	  public boolean onCreate() {  
	    // Create example content to serve up  
	    mCursor.addRow(new Object[] { "VMVersion", "OSType", "Dimension" } );  
	    return false;  
	  }  
	  
	 @Override
	  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {  
		MatrixCursor mCursor = new SWMatrixCursor( mColumnNames, 1 );  
		
		
		String PROVIDER_NAME = this.getContext().getApplicationInfo().packageName;

	    int match;
	    // The authority is known only once a context exists, so the matcher is filled in on each
	    // query. The lock serializes access to that shared static matcher, and CONTENT_URI is set
	    // as a side effect.
	    synchronized (sURIMatcher) {
	    sURIMatcher.addURI(PROVIDER_NAME, "appinfo", APPINFO);
	    String URL = "content://"+ PROVIDER_NAME;
	    Uri friends = Uri.parse(URL);
	    CONTENT_URI = friends;
	    match = sURIMatcher.match(uri);
	    }
	    
	    String appVersion = OWLink.APIVERSION;
	    
    	String[] MATRIX_COLUMN_NAMES = new String[] {"VALUE"};
	    switch (match) {
	    	
	    	case APPINFO:
	    		
	    		JSONObject appinfo = new JSONObject();
	    		
	    		try {
					appinfo.put("APP_VERSION", appVersion);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	    		
	    		// The returned cursor is built fresh on each call; with the current APIVERSION its
	    		// one row reads {"APP_VERSION":"2.1"}.
	    		mCursor = new SWMatrixCursor( MATRIX_COLUMN_NAMES, 1 ); 
	    		mCursor.addRow(new Object[] { appinfo.toString() } );
	    		
	    		break;
	    	default:
	    		throw new IllegalArgumentException();
	        }
	    
	    	return mCursor; 

	  }
	  
	 @Override  
	  public Uri insert(Uri uri, ContentValues values) {  
	    return null;  
	  }   
	  
	 @Override
	  public int delete(Uri uri, String selection, String[] selectionArgs) {  
		 return 0;
	      
	  }   
	  

	 @Override  
	  public String getType(Uri uri) {  
	    return null;  
	  }  
	  
	 @Override  
	  public int update(Uri uri, ContentValues values, String selection,   
	      String[] selectionArgs) {  
	    return 0;  
	  }  
	  
	  
	  
	}
