/*
 * Two screens share this activity: the account list built by showChoose and the sign-in page built
 * by startLogin. current tells which one shows: 0 for the list, otherwise the account number 1 to
 * 3. Sign-in runs in two background steps, first fetching the authorize URL and then trading the
 * verifier for a token and user. Each step sends a Message to handler, which loads the page,
 * reports success, or goes back to the list on failure. Back on the sign-in page returns to the
 * list instead of leaving the screen.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.weibo.KaixinOAuthService;
import com.prilerex.weekend_entertainment.weibo.OAuthService;
import com.prilerex.weekend_entertainment.weibo.OAuthToken;
import com.prilerex.weekend_entertainment.weibo.SinaOAuthService;
import com.prilerex.weekend_entertainment.weibo.TencentOAuthService;

/**
 * 微博账号绑定. Shows the accounts (1 Sina, 2 Tencent, 3 Kaixin; a bound one can be unbound) and runs
 * the OAuth 1.0a sign-in of the account named by the "from" extra: the service's authorize page in a
 * WebView, whose redirect to CALLBACK carries the verifier. The signed-in account is stored in prefs
 * "WeekendEntertainmentHD" under AccessUserid/Token/Secret/Username/Usericon + its number; signing in
 * the "from" account ends the screen with RESULT_OK and the int "sendweibo" = from.
 */
public class AuthLoginActivity extends BaseActivity {
	public static final String TAG = "AuthLoginActivity";
	public static final String CALLBACK = "weekendauth://AuthLoginActivity";
	/**
	 * Index i of buttonids and of nameids belongs to account i + 1.
	 */
	int[] buttonids = { R.id.button01, R.id.button02, R.id.button03 };
	int[] nameids = { R.string.choose_sina, R.string.choose_tencent, R.string.choose_kaixin };
	/**
	 * Stays 1 when the caller gives no "from" extra.
	 */
	int from = 1;
	String weiboExtra = null;
	int current = 0;
	OAuthService mOAuthService = null;
	WebView webView = null;
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		from = getIntent().getIntExtra("from", 1);
		weiboExtra = getIntent().getStringExtra("Weibo_Extra");
		IKALog.v(TAG, "from=" + from + ", Weibo_Extra=" + weiboExtra);
		showChoose();
		// Sign-in opens at once only for a from of 1 to 3 that has no stored token; otherwise the
		// list stays.
		if (from >= 1 && from <= 3 && sp.getString("AccessToken" + from, "").equals("")) {
			startLogin(from);
		}
	}

	/** The accounts, each with its state; tap to sign in, or to unbind a bound one. */
	private void showChoose() {
		// Resetting current and webView marks the list as showing, so the back key and a late URL
		// message no longer act on the old page.
		current = 0;
		webView = null;
		setContentView(R.layout.authloginviewlayout);
		for (int i = 0; i < 3; i++) {
			final int n = i + 1;
			Button b = (Button) findViewById(buttonids[i]);
			String name = sp.getString("AccessUsername" + n, "");
			// The label depends on the stored username while the click depends on the token; the
			// two are always written and removed together.
			b.setText(getString(nameids[i]) + (name.equals("") ? "  未绑定" : "  已绑定: " + name));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sp.getString("AccessToken" + n, "").equals("")) {
						startLogin(n);
					} else {
						cancelDialog(n);
					}
				}
			});
		}
	}

	private void cancelDialog(final int n) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_cancelweibo);
		builder.setMessage(R.string.dialog_msg_cancelweibo);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes all five keys of this account and redraws the list, so the button reads
				// unbound again.
				sp.edit().remove("AccessUserid" + n).remove("AccessToken" + n).remove("AccessSecret" + n)
						.remove("AccessUsername" + n).remove("AccessUsericon" + n).commit();
				showChoose();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private OAuthService getService(int n) {
		// Any number other than 2 or 3 gets the Sina service.
		switch (n) {
		case 2:
			return new TencentOAuthService("YOUR_TENCENT_APP_KEY", "YOUR_TENCENT_APP_SECRET");
		case 3:
			return new KaixinOAuthService("YOUR_KAIXIN_APP_KEY", "YOUR_KAIXIN_APP_SECRET");
		default:
			return new SinaOAuthService("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		}
	}

	/** Gets a request token and opens the service's authorize page. */
	private void startLogin(int n) {
		// current is set first so the back key and onCallback see this account.
		current = n;
		mOAuthService = getService(n);
		setContentView(R.layout.authloginviewlayout1);
		((TextView) findViewById(R.id.title_text)).setText(nameids[n - 1]);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoose();
			}
		});
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A redirect to CALLBACK is caught and not loaded; any other URL loads in the
				// WebView as usual.
				if (url.startsWith(CALLBACK)) {
					onCallback(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}
		});
		// The final local makes the thread use the service created here, even if mOAuthService
		// changes later.
		final OAuthService service = mOAuthService;
		new Thread() {
			@Override
			public void run() {
				// what 0 is the URL step; obj stays null if getAuthorizeUrl throws, and handler
				// treats that as failure.
				Message msg = handler.obtainMessage(0);
				try {
					msg.obj = service.getAuthorizeUrl(CALLBACK);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** The authorize page came back: trade the verifier for the access token, then store the account. */
	private void onCallback(final String verifier) {
		// A missing or empty verifier returns to the list with nothing stored.
		if (verifier == null || verifier.equals("")) {
			showChoose();
			return;
		}
		findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		final OAuthService service = mOAuthService;
		final int n = current;
		new Thread() {
			@Override
			public void run() {
				// This is what 1 with arg1 set to the account number. obj gets the username only
				// after the commit, so a null obj means nothing was stored.
				Message msg = handler.obtainMessage(1, n, 0);
				try {
					OAuthToken token = service.getAccessToken(verifier);
					String[] user = service.getUser(token);
					// The user array is stored by position: index 0 as Userid, 1 as Username, 2 as
					// Usericon.
					sp.edit().putString("AccessUserid" + n, user[0]).putString("AccessToken" + n, token.getToken())
							.putString("AccessSecret" + n, token.getTokenSecret()).putString("AccessUsername" + n, user[1])
							.putString("AccessUsericon" + n, user[2]).commit();
					msg.obj = user[1];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failure in either step ends here: a toast, then the list.
			if (msg.obj == null) {
				Toast.makeText(AuthLoginActivity.this, "连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
				showChoose();
			} else if (msg.what == 0) {
				if (webView != null) {
					webView.loadUrl((String) msg.obj);
				}
			} else {
				Toast.makeText(AuthLoginActivity.this, "绑定成功: " + msg.obj, Toast.LENGTH_SHORT).show();
				// Only the account the caller asked for ends the screen with its number; binding
				// another account returns to the list.
				if (msg.arg1 == from) {
					Intent data = new Intent();
					data.putExtra("sendweibo", from);
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
				} else {
					showChoose();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-zero current means the sign-in page is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && current != 0) {
			showChoose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
