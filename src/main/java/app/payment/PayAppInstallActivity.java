/*
 * Builds the dialogs a payment screen shows when a required payment app is missing: a loading
 * spinner (id 0), an install prompt for the mobile ISP app (id 2) and an install prompt for a card
 * app (id 3). The card prompt is chosen by the static card code, so setCardCode must run before
 * dialog 3 is first built. Install buttons load a page in the tagged web fragment or open a market
 * link. Cancel buttons show a toast and finish the activity.
 */
package app.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.log.DebugLog;

import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.widget.WebContentFragment;

import java.util.Hashtable;

public abstract class PayAppInstallActivity extends BaseActivity {

	private AlertDialog ispDialog;

	protected void openWebPage(String url) {
		// If no fragment has the tag "webView", or it has another type, nothing happens and the
		// URL is dropped.
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("webView");
		if (fragment instanceof WebContentFragment) {
			((WebContentFragment) fragment).loadPage(url);
		}
	}

	/**
	 * Static, so the code is shared by every instance of every subclass.
	 */
	private static String cardCode = "";

	/**
	 * Only stores the code. A card dialog that onCreateDialog already built keeps its message,
	 * because the framework reuses a managed dialog for the same id.
	 */
	public void setCardCode(String code) {
		PayAppInstallActivity.cardCode = code;
	}

	// 0: loading, 2: ISP app not installed, 3: card app not installed
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 0, 2 and 3 go to the superclass.
		switch (id) {
		case 0:
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("로딩중입니다. \n잠시만 기다려주세요.");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			return pd;
		case 2:
			ispDialog = new AlertDialog.Builder(this.activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("알림")
					.setMessage(
							"모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
					.setPositiveButton("설치", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Asks the web fragment to load the installer page, then finishes the
							// activity at once.
							openWebPage("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");

							finish();
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(PayAppInstallActivity.this.activity,
									"(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
							finish();
						}
					}).create();
			return ispDialog;
		case 3:
			// Reads cardCode when the dialog is created, so it uses whatever code was set last
			// before the first showDialog(3).
			return createCardAppDialog(cardCode);
		}

		return super.onCreateDialog(id);
	}

	private AlertDialog createCardAppDialog(final String cardType) {
		// Maps each card code to the display name that starts the message.
		final Hashtable messages = new Hashtable();
		messages.put("HYUNDAE", "현대 앱카드");
		messages.put("SAMSUNG", "삼성 앱카드");
		messages.put("LOTTE", "롯데 앱카드");
		messages.put("SHINHAN", "신한 앱카드");
		messages.put("KB", "국민 앱카드");
		messages.put("HANASK", "하나SK 통합안심클릭");

		final Hashtable urls = new Hashtable();
		urls.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
		urls.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
		urls.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
		urls.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
		urls.put("SHINHAN", "market://details?id=com.shcard.smartpay");
		urls.put("KB", "market://details?id=com.kbcard.cxh.appcard");
		urls.put("HANASK", "market://details?id=com.ilk.visa3d");

		AlertDialog cardAppDialog = new AlertDialog.Builder(PayAppInstallActivity.this.activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("알림")
				.setMessage(
						(String) messages.get(cardType)
								+ " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
				.setPositiveButton("설치", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse((String) urls.get(cardType));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);

						DebugLog.logVerbose("<INIPAYMOBILE> Call : " + uri.toString());
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(
									PayAppInstallActivity.this.activity,
									(String) messages.get(cardType) + "설치 url이 올바르지 않습니다",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					// Cancel ends the payment activity, as in the ISP prompt.
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(PayAppInstallActivity.this.activity,
								"(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
						finish();
					}
				}).create();

		return cardAppDialog;
	}

}
