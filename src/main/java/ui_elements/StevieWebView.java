/*
 * Hosts an in-app WebView overlay. init binds the container, title, spinner and a hidden server
 * name field, and configures the browser. show_web_view pauses playback, hides the guide and
 * action bar, copies session cookies and loads a page. hide_web_view then restores either the
 * guide or playback. All fields are static, so init must run first. A rapid run of taps on the
 * title reveals a field that replaces LogIn.SERVER and logs out.
 */
package ui_elements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import communication.Web;

import model.PlayerState;

import org.apache.http.cookie.Cookie;

import stevie.Controller;
import stevie.StevieActionBar;
import stevie.SteviePlayer;
import stevie.login.LogIn;

import utils.Utils;

public class StevieWebView   {
	private static String TAG = "StevieWebView";

	/**
	 * Static view references filled by init and shared by every method; lastOnTouchEventTime and
	 * numberOfClicks hold the tap-counting state for the title.
	 */
	static Activity activity = null;
	static WebView view = null;
	static WebSettings webSettings;
	static RelativeLayout webViewContainer;
	static TextView webViewTitle;
	static ProgressBar webWiewSpinner;
	static long lastOnTouchEventTime = 0;
	static int numberOfClicks = 0;
	/**
	 * Set by show_web_view; decides whether hide_web_view returns to the guide or to playback.
	 */
	static Boolean isSettingPannel = false;
	static EditText serverName;

	public static void init(Activity activity) {
		StevieWebView.activity = activity;
		view = (WebView) activity.findViewById(R.id.web_view);
		webWiewSpinner = (ProgressBar) activity.findViewById(R.id.web_view_spinner);
		webViewContainer= (RelativeLayout) activity.findViewById(R.id.web_view_container);
		webViewTitle= (TextView) activity.findViewById(R.id.web_view_title);
		serverName= (EditText) activity.findViewById(R.id.server_edit_text);

		webSettings = view.getSettings();
		// JavaScript and built-in zoom are enabled for every page loaded here.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// Set touch listener to webViewTitle; more than ten rapid taps reveal the server name field
		webViewTitle.setOnTouchListener(new android.view.View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				  if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Utils.log(TAG, "onTouchEvent event.getEventTime() " + event.getEventTime());
						Utils.log(TAG, "onTouchEvent the time " + (event.getEventTime()- lastOnTouchEventTime ));

					  // Taps less than 500 ms apart count as a run, and a slower tap resets it.
					  // For example, with taps 300 ms apart, a first tap long after the last
					  // resets the count to 0 and each following tap adds one, so the twelfth tap
					  // brings the count to 11 and reveals the field.
					  if ((event.getEventTime()- lastOnTouchEventTime ) < 500)
					  {
						  numberOfClicks++;
						  Utils.log(TAG, "onTouchEvent numberOfClicks = " + numberOfClicks  + " the time " + (event.getEventTime()- lastOnTouchEventTime ));
						  if (numberOfClicks > 10) {
						  	  Utils.log(TAG,"onTouchEvent  add test user!!!!!");
							  numberOfClicks = 0;
							  final InputMethodManager inputMethodManager=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							  serverName.setVisibility(View.VISIBLE);
							  inputMethodManager.showSoftInput(serverName, InputMethodManager.SHOW_FORCED);
							  // The listener is set again on every reveal, replacing the previous
							  // one.
							  serverName.setOnKeyListener(new View.OnKeyListener() {
								  public boolean onKey(View v, int keyCode, KeyEvent event) {
									  Utils.log(TAG,"keyCode " + keyCode);
									  Utils.log(TAG,"event " + event.toString());
									  // Only the key-down of the press acts.
									  if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
									  {
										  String value = serverName.getText().toString().trim();
										  LogIn.SERVER = value;
										  // Stores the trimmed text as the new server, then sends
										  // LOG_OUT, closes the web view and dismisses the
										  // keyboard.
										  Utils.send_msg_to_controller(TAG, Controller.LOG_OUT);
										  hide_web_view();
										  inputMethodManager.hideSoftInputFromWindow(serverName.getWindowToken(), 0);
									  }
									  // Returning false leaves the key to normal processing by the
									  // field.
									  return  false;
								  }
							  });

						  }

					  }
					  else
					  {
						  numberOfClicks = 0;
						  Utils.log(TAG, "onTouchEvent numberOfClicks = " + numberOfClicks);
					  }
						  lastOnTouchEventTime = event.getEventTime();
					}
				// Returning false lets the title handle the touch normally.
				return false;
			}});

		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-up events are consumed by the page view; key-down events pass through.
				if(event.getAction() == KeyEvent.ACTION_UP)
					return true;
                return false;
			}
		});




		view.setWebChromeClient(new WebChromeClient());
	}
	
	
	/**
	 * Requires init to have run; reports only whether the container is VISIBLE.
	 */
	public static Boolean is_web_view_showing() {
		return (webViewContainer.getVisibility() == View.VISIBLE) ? true : false;
	}
	
	public static void show_web_view(String url, Boolean setting_pannel) {

		// While the share box is showing, the call does nothing and the URL is dropped.
		if (!UIControls.is_share_box_showing()) {
			SteviePlayer.guideScreen.hide(PlayerState.WEB_VIEW);
			isSettingPannel = setting_pannel;
			Utils.log(TAG, "web View Url = " + url);
			// Cancels the action bar hide timer and comment timer, hides the bar and pauses
			// playback before the page appears.
			UIControls.hideActionBarTimer.cancel();
			Utils.send_msg_to_action_bar(TAG, StevieActionBar.ActionBarHandler.CANCEL_COMMENT_TIMER);
			UIControls.actionBar.hide();
			UIControls.pause_no_view_change();
			UIControls.hideActionBarTimer.cancel();
			webViewContainer.setVisibility(View.VISIBLE);
			// The client is attached on each show and detached in hide_web_view.
			view.setWebViewClient(webViewClient);
			setWebCookies(view);
			Utils.log(TAG,url);
			view.loadUrl(url);
			// The spinner stays visible until onPageFinished hides it.
			webWiewSpinner.setVisibility(View.VISIBLE);
			// Initial focus goes to the close control.
			activity.findViewById(R.id.close_web_view).requestFocus();
			PlayerState.set_current_player_state(PlayerState.WEB_VIEW);

		}
	}
	
	public static void hide_web_view() {
		// Settings pages return to the guide and refetch it from the server; other pages resume
		// video playback.
		if (isSettingPannel)
		{
			PlayerState.set_current_player_state(PlayerState.GUIDE);
			SteviePlayer.guideScreen.get_guide_from_server();
			SteviePlayer.guideScreen.show(false);
		}
		else
			PlayerState.set_current_player_state(PlayerState.VIDE_PLAYING);
		
		SteviePlayer.login.hide();
		// Hides the container after a 100 ms countdown; the 1000 ms tick interval is longer, and
		// onTick does nothing anyway. Playback is refreshed only at that point, and only for
		// non-settings pages.
		new CountDownTimer(100, 1000) {
			public void onTick(long miliseconds) {
				;
			}

			public void onFinish() {
				webViewContainer.setVisibility(View.GONE);
				serverName.setVisibility(View.GONE);
				if (!isSettingPannel)
					UIControls.play_refresh();
			}
		}.start();
		
		// Runs right away, before the delayed hide: clears the title, detaches the client and
		// blanks the page, so the next show starts empty.
		webViewTitle.setText("");
		view.setWebViewClient(null);
		view.loadUrl("about:blank");
	}
	
	/**
	 * Updates the title at each navigation step; onPageFinished also hides the spinner that
	 * show_web_view made visible.
	 */
	static WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webViewTitle.setText(view.getTitle());
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			webViewTitle.setText(view.getTitle());
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webViewTitle.setText(view.getTitle());
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			webViewTitle.setText(view.getTitle());
			webWiewSpinner.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Copies every cookie from Web.get_cookies into the WebView cookie store, keyed by its domain
	 * as "name=value;", then syncs so the loaded page can send them.
	 */
	private static void setWebCookies(WebView webView) 
	{
		Utils.logE(TAG,"(setWebCookies) need to implement new functionality");
		
		CookieSyncManager webCookieSync = CookieSyncManager.createInstance(webView
				.getContext());
		final CookieManager webCookieManager = CookieManager.getInstance();
		webCookieManager.setAcceptCookie(true);
		for (Cookie cookie : Web.get_cookies())
		{
			webCookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + ";");
		}
		webCookieSync.sync();
	}
	
}
