/*
 * Shows a full-screen dialog that cannot be cancelled, telling the user the network failed, with
 * one button labelled with the reload string. The short show overload takes its title and message
 * from string resources, and the long one puts them into the layout's title, message and yes
 * views. Tapping the button runs the optional OnExecute callback and then closes the dialog, which
 * the listener finds through the button's tag.
 */
package com.brarono.gifticon.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarono.gifticon.R;

public class NetworkFailUtil {
	/**
	 * Callback run when the user taps the reload button, before the dialog is dismissed.
	 */
	public interface OnExecute {
		public void onExecute();
	}

	public static void show(Activity activity, OnExecute onExecute) {
		show(activity, activity.getString(R.string.gifticonGuide),
				activity.getString(R.string.networkFailGuide), onExecute);
	}

	public static void show(Activity activity, String title, String message, OnExecute onExecute) {
		// activity check
		if (activity.isFinishing()) return;
		
		Dialog dialog = createDialog(activity);
		TextView titleTxt = dialog.findViewById(R.id.title);
		TextView messageTxt = dialog.findViewById(R.id.message);
		TextView yesTxt = dialog.findViewById(R.id.yes);

		yesTxt.setText(activity.getString(R.string.reload));
		titleTxt.setText(title);
		messageTxt.setText(message);

		setOnClickListener(yesTxt, onExecute, dialog);

		dialog.show();
	}
	
	private static void setOnClickListener(TextView view, final OnExecute execute, Dialog dialog) {
		// The dialog is stored as the button's tag; the click handler casts v.getTag() back to
		// Dialog, so the tag must be set before any click.
		view.setTag(dialog);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback is allowed, and the button then only closes the dialog.
				if (execute != null) {
					execute.onExecute();
				}
				((Dialog) v.getTag()).dismiss();
			}
		});
	}

	/**
	 * Dialog 생성
	 * 
	 * @return Dialog
	 */
	private static Dialog createDialog(Activity activity) {
		// Dialog 파라미터 설정
		Dialog dialog = new Dialog(activity);
		// Android requires requestWindowFeature before setContentView, so this order must be kept.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// The back key cannot close the dialog, so the button is the only way out.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.gifticon_network_fail_dialog);

		// 화면사이즈에 맞게 보정
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The window is stretched to the whole screen; with the transparent background, the layout
		// alone decides what is visible.
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(params);

		return dialog;
	}
}
