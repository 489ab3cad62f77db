/*
 * Receives a payment callback intent and keeps its data URI on the shared application object when
 * the scheme is one of two recognised callback schemes. It clears the URI for any other scheme,
 * then finishes at once so nothing is shown.
 */
package com.brarono.gifticon.kcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarono.gifticon.SharedApplication;

public class ResultRcvActivity extends Activity {
	
	/**
	 * @brief Activity onCreate
	 * @param savedInstanceState
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedApplication  myApp	=  (SharedApplication) getApplication();
        Intent	myIntent	= getIntent();
        
        // store the payment result URI when it arrives through a known callback scheme
        if(myIntent.getData().getScheme().equals("gifticonKCPCard")){
        	myApp.b_type = true;
            myApp.m_uriResult	= myIntent.getData();
        }else if(myIntent.getData().getScheme().equals("gifticonKCPAcnt")){
        	myApp.b_type = true;
            myApp.m_uriResult	= myIntent.getData();
        }else{
        	// An unrecognised scheme only resets the URI; b_type keeps whatever value it already
        	// had.
        	myApp.m_uriResult	= null;
        }
    	
        finish();
    }	
}
