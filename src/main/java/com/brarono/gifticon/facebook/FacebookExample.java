/*
 * Activity that runs a login, a logout and a friends query against one Facebook object built from
 * FacebookC.FACEBOOK_APP_ID. onCreate inflates the layout, looks up three buttons and a text
 * field, and then attaches their listeners. Authorization is started with this Activity, and its
 * result comes back through onActivityResult. FriendsTask fetches the friends JSON in the
 * background and shows it as a toast.
 */
package com.brarono.gifticon.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarono.gifticon.R;
import com.brarono.gifticon.util.CommonUtil;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.util.thread.ThreadUtil;

public class FacebookExample extends Activity {
	/**
	 * A single instance is created with the activity and used by login, logout, the feed post and
	 * FriendsTask.
	 */
	private Facebook mFacebook = new Facebook(FacebookC.FACEBOOK_APP_ID);// 페이스북

	private Button mBtnLogin;// 로그인 버튼
	private Button mBtnWrite;// 글쓰기 버튼
	private Button mBtnLogout;
	private EditText mInText;

	@Override
	public void onCreate(Bundle instances) {
		super.onCreate(instances);
		setContentView(R.layout.facebook);
		// The views must be looked up before mBtnEvent runs; otherwise setOnClickListener would be
		// called on null fields.
		initSetting();
		mBtnEvent(); // 버튼 이벤트 등록

	}

	// 버튼 초기 셋팅
	private void initSetting() {
		mBtnLogin = (Button) findViewById(R.id.button1);
		mBtnWrite = (Button) findViewById(R.id.button2);
		mBtnLogout = (Button) findViewById(R.id.button3);
		mInText = (EditText) findViewById(R.id.editText1);
	}

	private void mBtnEvent() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login();
			}
		});

		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logout();
			}
		});

		// The second button starts the friends query rather than a post.
		mBtnWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				friends();
			}
		});

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards only results carrying the auth request code; every result has already gone to
		// the superclass above.
		if (requestCode == FacebookC.FACEBOOK_AUTH_CODE) {
			mFacebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	private void friends() {
		new FriendsTask().execute();
	}

	// 로그인
	private void Login() {// 로그인
		// Of the listener's callbacks, only onComplete does anything: it logs, and only when
		// FacebookD is true.
		mFacebook.authorize2(this, new String[] { "publish_stream, user_friends, friends_birthday", "offline_access" },
				new AuthorizeListener());// 아래 Listener 설정 해줌
	}

	// 로그아웃
	private void Logout() {
		try {
			mFacebook.logout(this);// 로그아웃
		} catch (Exception e) {
		}
	}

	// Example
	private void Feed() {
		// Passes the POST to ThreadUtil.runThread as a Runnable; any exception raised inside is
		// swallowed.
		ThreadUtil.runThread(new Runnable() {
			@Override
			public void run() {
				try {
					LoggerUi.v("FacebookExample access token set : " + (mFacebook.getAccessToken() != null));
					Bundle params = new Bundle();
					params.putString("message", "Facebook TEST");
					params.putString("link", "www.naver.com");
					params.putString("description", "FaceBookExample을 통해 포스팅");
					mFacebook.request("me/feed", params, "POST");
				} catch (Exception e) {
				}
			}
		});
	}

	class FriendsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the request throws, so onPostExecute then receives null.
			String friendsJson = null;
			try {
				Bundle param = new Bundle();
				param.putString("locale", "ko_KR");
				// Asks for the id, name, birthday and a large picture of each friend, with the
				// ko_KR locale.
				param.putString("fields", "id,name,birthday,picture.type(large)");
				friendsJson = mFacebook.request("me/friends", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return friendsJson;
		}

		@Override
		protected void onPostExecute(String friendsJson) {
			LoggerUi.d("FACEBOOKfriends: " + friendsJson);
			CommonUtil.toast(FacebookExample.this, friendsJson);
		}
	}

	// 로그인시 결과값 받는다.
	public class AuthorizeListener implements Facebook.DialogListener {// 결과 리스너
		@Override
		public void onComplete(Bundle values) {// 인증 완료시
			if (FacebookC.FacebookD) {
				LoggerUi.v("FacebookExample::: onComplate :::");
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	};
}
