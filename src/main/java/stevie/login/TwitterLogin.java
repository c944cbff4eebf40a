package stevie.login;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.stevie.R;

import communication.Communicator;

import ui_elements.StevieWebView;

import utils.Utils;

/**
 * Twitter sign-in on touch devices: the server's authorize page runs in the app's web view and
 * hands the user's token pair back in the address it redirects to.
 */
public class TwitterLogin extends LogIn {

	public static final String TAG = "TwitterLogin";

	@Override
	public void connect(boolean isGuideOpened) {
		StevieWebView.show_web_view(userSettings.urls.twitter_authorize, isGuideOpened);
		WebView webView = (WebView) steviePlayer.findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return on_redirect(url);
			}
		});
	}

	/**
	 * True when the address carries the token pair: the login goes on without the page.
	 */
	static boolean on_redirect(String url) {
		Uri uri = Uri.parse(url);
		String token = uri.getQueryParameter("oauth_token");
		String secret = uri.getQueryParameter("oauth_token_secret");
		if (token == null || secret == null) {
			return false;
		}
		Utils.log(TAG, "twitter token received");
		StevieWebView.hide_web_view();
		Communicator.call_login_by_accses_token(token, secret, false);
		return true;
	}
}
