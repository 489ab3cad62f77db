/*
 * Shows an activity whose only content is the abc_action_bar_title_item layout from the app's
 * resources.
 */
package kr.co.dratelix.util;

import android.app.Activity;
import android.os.Bundle;

import com.brarono.gifticon.R;

public class UtilActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
	}

}
