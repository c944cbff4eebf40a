/*
 * Runs the app's main screen. On launch it plays an opener video while the guide loads, and once
 * both the opener has ended and a GUIDE_READY message has arrived, it either opens the channel
 * named in a VIEW intent or shows the guide. Other components drive the screen by posting message
 * codes to the static SteviePlayerHandler, which creates and cleans up programs, shows error and
 * login dialogs, and toggles the action bar. Static fields such as login, guideScreen,
 * stevieActionBar, isCastMode and lastChannelDetails are shared with other classes, and cast mode
 * swaps the guide layout and hides the local program view. Key presses are routed according to the
 * current PlayerState.
 */
package stevie;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.stevie.R;

import communication.Analytics;
import communication.Communicator;
import communication.Reporter;
import communication.remot.RemotCommunicator;

import guide.GuideScreen;
import guide.GuideScreenLandscape;
import guide.GuideScreenVertical;

import java.util.HashMap;

import model.Model;
import model.PlayerState;
import model.ProgramData;

import org.json.JSONArray;
import org.json.JSONObject;

import remot.GoogleCastActivity;
import remot.NotificationControls;
import remot.Remot;
import remot.RemotPannel;

import stevie.login.LogIn;
import stevie.login.PairLogin;
import stevie.login.TwitterLogin;
import stevie.login.WebViewLogin;

import ui_elements.CommentView;
import ui_elements.LoadingSlide;
import ui_elements.Search;
import ui_elements.StevieWebView;
import ui_elements.UIControls;

import utils.OnSwipeTouchListener;
import utils.PlayerMotionListener;
import utils.StevieAlertDialog;
import utils.Utils;

import volley_utils.VolleySingleton;

public class SteviePlayer extends GoogleCastActivity {

	/**
	 * Built from the runtime class name and used both as the log tag and as the sender tag on
	 * messages sent to the controller and handler.
	 */
	public final String		TAG							= getClass().getSimpleName();

	/**
	 * Kept so that start_stevie, which runs later from a START_STEVIE message, can tell a fresh
	 * start (null) from a restore after the app was frozen.
	 */
	private Bundle			mySavedInstanceState;

	public static boolean	fullScreenSelectedByUser	= false;

	/**
	 * The launching intent. It is checked in onResume and when the opener and guide are both done,
	 * and get_data_and_start_channel clears its action so the deep link is acted on only once.
	 */
	private Intent			stevieIntent;

	/**
	 * Set on every onCreate, so it holds the most recently created activity; the static
	 * twitterLogin uses it for the touch-screen check.
	 */
	private static Context		that;

	public static LogIn			login						= null;
	/**
	 * Three-valued flag, where null means the preferences have not been read yet in this process,
	 * so mark_first_time_user reads them once per process.
	 */
	public static Boolean		isFirstTimeUser				= null;

	/**
	 * Static so code outside this instance can post to it. It is replaced in onCreate and on each
	 * onResume that is not a return from share, and set to null in onDestroy.
	 */
	public static SteviePlayerHandler	steviePlayerHandler;
	public static HashMap<Integer, String>	channelDetails;
	/**
	 * Remembers the last channel picked from the guide while casting, and is overwritten by
	 * twitterLogin, possibly with null.
	 */
	public static HashMap<Integer, String>	lastChannelDetails;
	/**
	 * Decides whether a channel pick is sent to the remote receiver or to the local Controller.
	 */
	public static boolean			isCastMode = false;
	public static boolean			isCastModeGuide = false;
	/**
	 * The single live program. new_program cleans up the old one before replacing it, and the
	 * field is null between programs.
	 */
	public Program				currentStevieProgram = null;
								
	private ImageLoader			volleyImageLoader;
	public static StevieActionBar stevieActionBar;
	
	public static GuideScreen		guideScreen;
	LayoutInflater	inflater;

	/**
	 * One of two flags joined in on_guide_ready_and_opener_ended; the join acts only when both are
	 * true and then resets both.
	 */
	protected boolean	isGuideReady			= false;
	/**
	 * Set to 0 on phones and 1 elsewhere, and passed as both channel volumes to
	 * MediaPlayer.setVolume, whose range is 0.0 to 1.0, so the opener plays either muted or at
	 * full volume.
	 */
	static int 		introVideoVolume = 0;
	protected boolean	isOpenerVideoEnded		= false;
	
	View openerVideoBackgroundView;
	VideoView openerVideoView;
	
	LinearLayout guideContainer;
	ScrollView guideContainerScrollView;
	
	/**
	 * When true, the next onResume only clears it and skips all of its resume work.
	 */
	private boolean returnFromShare = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  
		that= this;
		
		Utils.logW(TAG, " --- onCreate --- ");
		
		Controller.init();
		
		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(R.style.OverlayActionBarTheme);
		
		setContentView(R.layout.program_element_layout);
		getActionBar().hide();
		
		// Keeps the display awake for as long as this window is visible, which matters during
		// video playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Locks the orientation to the sensor-driven portrait or landscape variant, depending on
		// which guide layout the device uses.
		if (Utils.is_vertical_guide(this)) {
			Utils.set_orientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			Utils.set_orientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
 
		// Picks the Facebook app id that matches the server the build talks to.
		if (Utils.is_anddev_server()) {
			LogIn.FACEBOOK_APP_ID = getString(R.string.facebook_app_id_dev);
		} else {
			LogIn.FACEBOOK_APP_ID = getString(R.string.facebook_app_id);
		}
		
		// Turns logging on for any non-production server or any dev build.
		if (! Utils.is_production_server() || Utils.is_dev_version(this)) {
			Utils.SHOW_LOGS = true;
		}
		
		mySavedInstanceState = savedInstanceState;
		
		// Crash reporting and analytics are started before init, so problems during setup are
		// reported.
		Crashlytics.start(this);
		
		Analytics.init(this);
		mark_first_time_user();
		
		// The handler is created here before init, and again on each onResume.
		steviePlayerHandler = new SteviePlayerHandler();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		volleyImageLoader = VolleySingleton.getInstance(getBaseContext()).getImageLoader();
		stevieIntent = getIntent();
		// Called with the real saved bundle here; RESTART calls it again with null.
		init(savedInstanceState);
	}
	
	/**
	 * Reads the preference only when isFirstTimeUser is still null. On a fresh install getBoolean
	 * returns its default of true, so the flag is stored as false with a synchronous commit and
	 * isFirstTimeUser becomes true. Any later process reads false from the preferences.
	 */
	private void mark_first_time_user(){
		if (isFirstTimeUser == null){
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			if (settings.getBoolean("my_first_time", true)) {
				// the app is being launched for the first time
				Utils.log(TAG, "First time user");
		        
				// record the fact that the app has been started at least once
				settings.edit().putBoolean("my_first_time", false).commit(); 
				isFirstTimeUser = true;
			} else {
				isFirstTimeUser = false;
			}
		}

	}
	 
	/**
	 * Builds the screen's parts in a fixed order: login setup, then the opener video, then the
	 * login object, the action bar and the guide, and only then the cast button, which depends on
	 * guideScreen. RESTART runs this again with a null bundle, which replays the opener and
	 * rebuilds the guide.
	 */
	public void init(Bundle savedInstanceState) {
		
		LogIn.init(this.getBaseContext(), this, savedInstanceState);
		start_oponer();
		
		// Touch devices get TwitterLogin and other devices get WebViewLogin; twitterLogin later
		// uses PairLogin for non-touch devices instead.
		if (Utils.is_touch_screen(this)) {
			login = new TwitterLogin();
		} else {
			login = new WebViewLogin();
		}
		stevieActionBar = new StevieActionBar(this);
		// The landscape guide is always created here, even on devices that use the vertical guide;
		// set_cast_mode is what switches those devices to GuideScreenVertical.
		guideScreen = new GuideScreenLandscape(this, inflater, volleyImageLoader);
		set_new_cast_button(); // after guideScreen init

		// The buffer cover starts hidden, and BUFFER_COVER_SHOW or BUFFER_COVER_HIDE messages
		// toggle it afterwards.
		findViewById(R.id.buffer_cover).setVisibility(View.GONE);
		
		guideContainer = (LinearLayout) findViewById(R.id.inner_guide_container);
		guideContainerScrollView = (ScrollView) findViewById(R.id.guide_container_scroll);
		
		// set Guide Listeners
		GuideScreen.set_channels_callbacks(new OnClickListener() {
			// On a guide channel click, the channel details are read from the view tags and
			// playback is paused without changing the view. While casting, the pick goes to the
			// remote receiver and both the remote panel and the notification show loading, and the
			// pick is remembered in lastChannelDetails. Otherwise the first-time banner is hidden,
			// REQUEST_FOR_CHANNEL goes to the Controller, and an analytics event is sent.
			public void onClick(View v) {
				Log.i(TAG, "on vod_event");
				Log.d(TAG, "vod_cahnnel TAG = " + v.getTag(R.id.CHANNEL_MANE));
				HashMap<Integer, String> channelDetails = Utils.get_channel_details(v);
				UIControls.pause_no_view_change();
				if (isCastMode) {
					Log.d(TAG, "cast mode");
					lastChannelDetails = channelDetails;
					RemotCommunicator.send_channel_select(channelDetails);
					RemotPannel.show_loading(channelDetails);
					NotificationControls.show_loading(channelDetails);
				} else {
					guideScreen.hide_first_time_user_banner();
					Utils.send_msg_to_controller(TAG, Controller.REQUEST_FOR_CHANNEL, channelDetails);
					Analytics.send_guide_event("Channel Request", (String) v.getTag(R.id.CHANNEL_MANE));
				}
			}
		});
		
		// set Search Listeners
		Search.set_channels_callbacks(new OnClickListener() {
			// A search result click is ignored when its view has no CHANNEL_CODE tag. Otherwise
			// the search closes and the channel is sent either to the remote receiver or to the
			// Controller, without pausing playback, setting lastChannelDetails or sending
			// analytics as the guide handler does.
			public void onClick(View v) {
				Log.i(TAG, "on vod_event");
	            String channelCode = (String) v.getTag(R.id.CHANNEL_CODE);
	            if (channelCode != null) {
					Log.d(TAG, "vod_cahnnel TAG = " + channelCode);
					HashMap<Integer, String> channelDetails = Utils.get_channel_details(v);
					Search.hide_search();
					if (isCastMode) {
						RemotCommunicator.send_channel_select(channelDetails);
						RemotPannel.show_loading(channelDetails);
						NotificationControls.show_loading(channelDetails);
					} else {
						guideScreen.hide_first_time_user_banner();
						Utils.send_msg_to_controller(TAG, Controller.REQUEST_FOR_CHANNEL, channelDetails);
					}
	            }
			}
		});
		

		// These static UI helpers keep a reference to this activity, so they are initialized on
		// every init, including after RESTART.
		CommentView.init(this, inflater);
		LoadingSlide.init(this);
		StevieWebView.init(this);
		
		
        // Only a left swipe acts, by sending VIDEO_SKIPED to the Controller; the other directions
        // only log. A view holds one touch listener, so the listener set later in init_listeners
        // replaces this one.
        findViewById(R.id.buffer_cover).setOnTouchListener(new OnSwipeTouchListener(this) {
        	
            public void on_swipe_top() {
                Utils.log("OnSwipeTouchListener", "on Swipe Top");
            }
            
            public void on_swipe_right() {
            	Utils.log("OnSwipeTouchListener", "on Swipe Right");
            }
            
            public void on_swipe_left() {
            	Utils.log("OnSwipeTouchListener", "on Swipe Left");
            	Utils.send_msg_to_controller("OnSwipeTouchListener", Controller.VIDEO_SKIPED);
            }
            
            public void on_swipe_bottom() {
            	Utils.log("OnSwipeTouchListener", "on Swipe Bottom");
            }
            
        });
	}
	
	/**
	 * Guarded by isCastMode, so repeated SET_CAST_MODE messages do nothing. It hides the local
	 * program view and stops the guide's intro video. On vertical-guide devices it disposes of the
	 * landscape guide before building and fetching a vertical one, and rebinds the cast button to
	 * it. It then sets up the remote panel and drops the local program.
	 */
	public void set_cast_mode(){
		if (!isCastMode){
			isCastMode = true;
			findViewById(R.id.program_view).setVisibility(View.GONE);
			guideScreen.stop_intro_video();
			if (Utils.is_vertical_guide(this)) {
				guideScreen.clean_up();
				guideScreen = new GuideScreenVertical(this, inflater, volleyImageLoader);
				guideScreen.get_guide_from_server();
				set_new_cast_button(); // after guideScreen init
			}
			Remot.init(this, inflater, volleyImageLoader);
			clean_up_current_program();
		}
			
	}
	
	/**
	 * Unlike set_cast_mode this has no guard, so every call disposes of the current guide and
	 * builds and fetches a fresh landscape guide. It also clears both cast flags and shows the
	 * program view again.
	 */
	public void set_player_mode(){
		isCastMode = false;
		isCastModeGuide = false;
		guideScreen.clean_up();
		findViewById(R.id.program_view).setVisibility(View.VISIBLE);
		guideScreen = new GuideScreenLandscape(this, inflater, volleyImageLoader);
		guideScreen.get_guide_from_server();
		set_new_cast_button(); // after guideScreen init
	}
	
	// START - onNewIntent, onResume, onPause, onStop, onDestroy
	// ============================================================================================
	private void start_stevie() {
		// Runs from a START_STEVIE message, not from a lifecycle callback. Only a fresh start (no
		// saved bundle) resets the player state to START_STATE.
		if (mySavedInstanceState == null) {
			// first start, not a restore after the app was frozen
			PlayerState.set_current_player_state(PlayerState.START_STATE);
			Utils.log(TAG, "savedInstanceState == null - start_oponer");
		}
		
		// Attaching these listeners here replaces the buffer-cover listener set in init with one
		// that also reports finger touches.
		init_listeners();
		
		// GO_TO_POST_WORK is only ever switched on here, unless the device is a home-sync device
		// or its name is on the not-allowed list; nothing in this method switches it off.
		if (!Utils.is_home_sync() && !Model.goToPostNotAllowedList.contains(Utils.get_device_name())) {
			Utils.log(TAG, "GO_TO_POST_WORK = true");
			Model.GO_TO_POST_WORK = true;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not stored in stevieIntent, so onResume keeps checking the original
		// launch intent. Only a VIEW intent starts a channel here.
		Utils.log(TAG, "onNewIntent");
		intent.getExtras();
		
		if (is_channel_acked(intent)) {
			Utils.log(TAG, "onNewIntent is_channel_acked");
			get_data_and_start_channel(intent);
		}
	}

	@Override
	protected void onResume() {
		// A return from share consumes the flag and skips everything below, including restarting
		// analytics and creating a new handler.
		super.onResume();
		Utils.log(TAG, "onResume");
		
		if (returnFromShare) {
			returnFromShare = false;
		} else {
		
		// Paired with Analytics.stop in onStop.
		Analytics.start();
		steviePlayerHandler = new SteviePlayerHandler();
		PlayerState.print_player_state();
		
		// A pending VIEW intent takes priority over resuming playback. Because
		// get_data_and_start_channel clears the intent's action, a later resume falls through to
		// the playback branch.
		if (is_channel_acked(stevieIntent)) {
			get_data_and_start_channel(stevieIntent);
		} else if (is_plaing_state()) {
			Controller.start_stacks_timer();
			Utils.log(TAG, "onResume - No Guide , No Search");
			if (currentStevieProgram != null) {
				Utils.log(TAG, "onResume - recreate_youtube_player");
				currentStevieProgram.recreate_youtube_player();
				currentStevieProgram.time_counter = 0;
			} else if (stevieActionBar != null) {
				Utils.log(TAG, "onResume - controllers.play()");
				UIControls.play();
			}
		}
		
		Utils.log(TAG, "get_user_country " + Communicator.COUNTRY);
		Utils.log(TAG, "get_user_language " + Utils.get_user_language(this));
		}
	}
	
	/**
	 * True for every state except SEARCH and GUIDE, so START_STATE and LOADING_SLIDE also count as
	 * playing.
	 */
	public static Boolean is_plaing_state(){
		int curState = PlayerState.get_current_player_state(); 
		return !(curState == PlayerState.SEARCH || curState == PlayerState.GUIDE) ;
	}
	
	/**
	 * Reads the channelCode and extraDetails query parameters from the intent data, using "{}"
	 * when extraDetails is missing. For example, with channelCode=news and no extraDetails, the
	 * Controller gets a REQUEST_FOR_CHANNEL for news with "{}" as the extras, and analytics logs
	 * "news -- {}". With no channelCode, the guide is shown instead.
	 */
	private void get_data_and_start_channel(Intent intent) {
		Utils.log(TAG, "is_channel_acked " + intent.getData());
		Uri uri = intent.getData();
		String channelCode = uri.getQueryParameter("channelCode");
		String channelExtraDetails = uri.getQueryParameter("extraDetails");
		if (Utils.is_null(channelExtraDetails)) {
			channelExtraDetails = "{}";
		}
		
		if (Utils.is_null(channelCode)) {
			Utils.log(TAG, "open GUIDE FIRST");
			
			guideScreen.show(false);
			Utils.log(TAG, "SET GUIDE VISIBLE");
		} else {
			Utils.log(TAG, "open " + channelCode + " channel");
			// Only the code and extras are known from a link, so the other channel detail fields
			// are passed as null.
			HashMap<Integer, String> channelDetails = Utils.get_channel_details(null, channelCode, null, null, channelExtraDetails);
			Utils.send_msg_to_controller(TAG, Controller.REQUEST_FOR_CHANNEL, channelDetails);
			Analytics.send_app_event("Start", channelCode + " -- " + channelExtraDetails);
		}
		// Clearing the action makes is_channel_acked return false for this intent from now on, so
		// the link is not replayed.
		intent.setAction("");
	}
	
	@Override
	protected void onPause() {
		Utils.log(TAG, "onPause");
		// The playback position is saved before the activity pauses, so it can be used again when
		// the program resumes.
		if (currentStevieProgram != null) {
			currentStevieProgram.save_current_video_time();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		Utils.log(TAG, "onStop");
	    Utils.log(TAG, "EasyTracker.getInstance(getBaseContext()).activityStop(this)");
		// Paired with the start calls in onResume; the stacks timer, however, is restarted there
		// only in a playing state.
		Analytics.stop();
		Controller.stop_stacks_timer();
        super.onStop();
	}

	@Override
	public void onDestroy() {
		// Removes the media notification and drops the static handler reference, so this destroyed
		// activity is no longer reached through it.
		NotificationControls.clean();

		steviePlayerHandler = null;
		
        super.onDestroy();
	}
    //============================================================================================
    // END - onNewIntent, onResume, onPause, onStop, onDestroy
    
    private boolean is_channel_acked(Intent intent) {
		boolean ans = false;
		
		// The constant is compared against the action, so a null action simply gives false. Any
		// VIEW intent counts, whatever its data.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Utils.logE(TAG, "uri " + intent.getData());
			ans = true;
		} else {
			Utils.logE(TAG, "No new channel acked");
		}
		
		return ans;
	} 
    	
  //============================================================================================
  // START - onCreate functions
  //============================================================================================
  private void init_listeners() {
	  
	  // playerMotionListener is an instance field initialized at construction, so it is already
	  // set here. It turns generic motion on the player into ON_MOUSE_MOVE and ON_PLAYER_TOUCH
	  // messages.
	  findViewById(R.id.youtubeplayer_container).setOnGenericMotionListener(playerMotionListener);
	  
	  
	  // Returning false leaves hover events on the tickers and the sidebar unconsumed.
	  findViewById(R.id.tickers_container).setOnHoverListener(new OnHoverListener() {
	      @Override
	      public boolean onHover (View v, MotionEvent event){
	          return false;
	      }
	  });
	  
	  findViewById(R.id.sidebar_container).setOnHoverListener(new OnHoverListener() {
	      @Override
	      public boolean onHover (View v, MotionEvent event){
	          return false;
	      }
	  });
	  
	  // Replaces the listener set in init. A left swipe still skips the video, and any finger
	  // touch posts ON_FINGER_TOUCH to show or hide the action bar.
	  findViewById(R.id.buffer_cover).setOnTouchListener(new OnSwipeTouchListener(this) {
      	
	            public void on_swipe_left() {
	            	Utils.log("OnSwipeTouchListener", "on Swipe Left");
	            	Utils.send_msg_to_controller("OnSwipeTouchListener", Controller.VIDEO_SKIPED);
	            }
	            
	            
	            public void on_finger_touch() {
	            	Utils.log("OnSwipeTouchListener", "on_finger_touch");
	            	Utils.send_msg_to_stevie_player("OnSwipeTouchListener", SteviePlayer.SteviePlayerHandler.ON_FINGER_TOUCH);
	            }
	            
	        });
  }
  
  //============================================================================================
  // START - OPENER VIDEO functions
  //============================================================================================
  /*
   * OPENER VIDEO
   */
  private void start_oponer() {
	  // Shows the opener background and video view. When the opener completes, it sets its flag,
	  // shows the guide progress bar because the guide may still be loading, and tries the join
	  // with GUIDE_READY.
	  openerVideoBackgroundView = findViewById(R.id.openers_player_background);
	  openerVideoBackgroundView.setVisibility(View.VISIBLE);
	  
	  openerVideoView = (VideoView)findViewById(R.id.openers_player);
	  openerVideoView.setVisibility(View.VISIBLE);

      // The bundled raw video is addressed through an android.resource URI built from the package
      // name and the resource id.
      openerVideoView.setVideoURI(Uri.parse("android.resource://com.stevie/" + R.raw.opener));
      
      if (Utils.is_phone(this)) {
      	introVideoVolume = 0;
      } else {
      	introVideoVolume = 1;
      }
      
      openerVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

          @Override
          public void onPrepared(MediaPlayer mp) {
        	  // The int volume is widened to float for both the left and right channels.
        	  mp.setVolume(introVideoVolume, introVideoVolume);
          }
      });
      
      openerVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

          @Override
          public void onCompletion(MediaPlayer mp) {
        	  isOpenerVideoEnded = true;
        	  findViewById(R.id.guide_progres_bar).setVisibility(View.VISIBLE);
        	  on_guide_ready_and_opener_ended();
          }
      });
      
	  // The start report is sent just before playback begins.
	  Reporter.send_id0_start_report();
      openerVideoView.start();

  }
  
  private void close_opener() {
	  // Both the join and SHOW_LOADING_SLIDE call this. Setting openerVideoView to null makes
	  // later calls do nothing, and any exception is logged to crash reporting and swallowed
	  // rather than rethrown.
	  try {
		  if (openerVideoView != null) {
			  openerVideoView.stopPlayback();
			  openerVideoBackgroundView.setVisibility(View.GONE);
			  openerVideoView.setVisibility(View.GONE);
			  
			  findViewById(R.id.guide_progres_bar).setVisibility(View.GONE);
			  openerVideoView = null;
		  }
	  } catch (Exception e) {
		  Crashlytics.logException(e);
		  Utils.logE(TAG, "close_opener Exception " + e.getMessage());
	  }
  }
  //============================================================================================
  // END - OPENER VIDEO functions
  //============================================================================================
  
  private void on_guide_ready_and_opener_ended() {
	  // Whichever of GUIDE_READY or opener completion arrives second does the work. For example,
	  // if the guide is ready first, isGuideReady is true but the opener flag is false, so nothing
	  // happens; when the opener completes, both flags are true and the channel or guide opens.
	  if (isGuideReady && isOpenerVideoEnded) {
		  if (is_channel_acked(stevieIntent)) {
			  Utils.log(TAG, "is_channel_acked");
			  get_data_and_start_channel(stevieIntent);
		  } else {
			  Utils.log(TAG, "No channel acked ");
			  guideScreen.show(false);
		  }
		  // The opener is closed only after the guide is shown or the channel request is sent.
		  // Resetting both flags keeps a later single event from firing the join again.
		  close_opener();
		  isGuideReady = false;
		  isOpenerVideoEnded = false;
	  }
  }
  //============================================================================================
  // END - onCreate functions
  //============================================================================================
  
  //============================================================================================
  // START - clean up 
  //============================================================================================
  private void clean_up() {
	  // Used by CLEAN_UP, RESTART and the exit dialog. It hides the guide back to START_STATE,
	  // resets the opener and guide join flags, and releases the current program.
	  Utils.logE(TAG, "CLEAN_UP");
	  
	  if (stevieActionBar != null){
		  stevieActionBar.clean_up();
	  }
	  guideScreen.hide(PlayerState.START_STATE);
	  isGuideReady = false;
	  isOpenerVideoEnded = false;
	  
	  clean_up_current_program();
	  
  }
  
  private void clean_up_current_program() {
	  // Setting the field to null after cleanup is what lets new_program and onResume tell that no
	  // program is live.
	  if (currentStevieProgram != null) {
		  Utils.log(TAG, "currentStevieProgram clean_up");
		  currentStevieProgram.program_clean_up();
		  currentStevieProgram = null;
	  } else {
		  Utils.logE(TAG, "currentStevieProgram is null, can't be clean_up");
	  }
  }
  //============================================================================================
  // END - clean up 
  //============================================================================================
  
  private void new_program(ProgramData currentProgramData) {
	  // The old program is cleaned up before the model and the field point to the new one, so at
	  // most one Program is alive. NEW_PROGRAM and RETURN_FROM_CAST_PROGRAM both arrive here.
	  clean_up_current_program();
	  Model.currentProgramData = currentProgramData;	
	  currentStevieProgram = new Program(this, stevieActionBar, currentProgramData);
  }
  
  //============================================================================================
  // START - Handler, onBackPressed, onKeyDown
  //============================================================================================
	public class SteviePlayerHandler extends Handler {
		
		
		/**
		 * Message codes for handleMessage. The values only need to be distinct from each other;
		 * they are compile-time constants, which is why an inner class can declare them static.
		 */
		public static final int NEW_PROGRAM	= 1;
		public static final int RETURN_FROM_CAST_PROGRAM = 2;
		public static final int GUIDE_READY = 3;
		public static final int SHOW_LOADING_SLIDE = 4;
		public static final int CALL_GO_TO_POST = 5;
		public static final int RESTART = 6;
		public static final int CLEAN_UP = 7;  // as RESTART without calling log_in
		public static final int COMMUNICATION_PROBLEM = 8;
		public static final int PROGRAM_FAILED = 11;
		public static final int SERVER_RESPONSE_FACEBOOK_BAD_ACCESS_TOKEN_ERROR = 12;
		public static final int SERVER_RESPONSE_NO_USER_SOCIAL_IDENTITY_ERROR = 13;
		
		public static final int LOG_IN = 14;
		public static final int START_STEVIE = 15;
		public static final int CLEAN_UP_CURRENT_PROGRAM = 20;
		
		public static final int ON_PLAYER_TOUCH = 21;
		public static final int ON_MOUSE_MOVE = 22;
		public static final int ON_FINGER_TOUCH = 23;
		
		
		public static final int SERVER_RESPONSE_TWITTER_BAD_ACCESS_TOKEN_ERROR = 92;
	    
	    public static final int BUFFER_COVER_HIDE = 50;
	    public static final int BUFFER_COVER_SHOW = 51;
	    public static final int SET_RECENT_CHANNELS = 52;
	    public static final int SHOW_NO_SEARCH_RESULTS = 53;
	    
	    public static final int SET_CAST_MODE = 60;
	    public static final int DISCONNECT = 61;
	    
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the no-argument constructor in onCreate and onResume, so
			// it is bound to the main thread's looper and every case here runs on the UI thread.
			// msg.obj must match each case's cast: ProgramData for the program cases, HashMap for
			// SHOW_LOADING_SLIDE, String for CALL_GO_TO_POST, JSONObject for GUIDE_READY and
			// JSONArray for SET_RECENT_CHANNELS.
			switch (msg.what) {
				case START_STEVIE:
					Utils.log(TAG, "START_STEVIE");
					start_stevie();
					break;
				case LOG_IN:
					Utils.log(TAG, "LOG_IN");
					Utils.logW(TAG, "In the future, I will implement 'connect with Twitter / Facebook'");
					// The first button does nothing, and the second starts twitterLogin with the
					// guide marked as opened. Cancelling hides the loading slide to GUIDE and
					// resumes the communication queue, but unlike the same dialog further down it
					// does not call guideScreen.show.
					StevieAlertDialog.connect_social_identity(SteviePlayer.this, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Nothing
						}}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							twitterLogin(null, true);
						}}, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Utils.log(TAG, "Cancle Facebook login and Return To Guide");
							LoadingSlide.hide(PlayerState.GUIDE);
							Communicator.un_pause_queue_and_cancel_last_program();
						}
					});
					break;
				case RESTART:
					// Tears everything down, restarts the login, resets the state to START_STATE
					// and then rebuilds through init with a null bundle, which replays the opener.
					Utils.logE(TAG, "RESTART");
					clean_up();
					login.restart();
					PlayerState.set_current_player_state(PlayerState.START_STATE);
					init(null);
					break;
				case CLEAN_UP:
					Utils.logE(TAG, "CLEAN_UP");
					clean_up();
					break;
				case CLEAN_UP_CURRENT_PROGRAM:
					Utils.logE(TAG, "CLEAN_UP_CERRENT_PROGRAM");
					clean_up_current_program();
					break;
				case NEW_PROGRAM:
					Utils.logE(TAG, "NEW_PROGRAM");
					new_program((ProgramData)msg.obj);
					
					break;
				case RETURN_FROM_CAST_PROGRAM:
					Utils.logE(TAG, "RETURN_FROM_CAST_PROGRAM");
					new_program((ProgramData)msg.obj);
					
					break;
				case SHOW_LOADING_SLIDE:
					// The opener is closed first so that it cannot cover the loading slide;
					// close_opener does nothing if it is already closed.
					close_opener();
					Utils.log(TAG, "SHOW_LOADING_SLIDE");
					StevieActionBar.hide_force(PlayerState.LOADING_SLIDE);
					LoadingSlide.show((HashMap<Integer, String>)msg.obj);
					PlayerState.set_current_player_state(PlayerState.LOADING_SLIDE);
					break;
				case CALL_GO_TO_POST:
					Utils.log(TAG, "CALL_GO_TO_POST");
					StevieWebView.show_web_view((String) msg.obj, false);
					break;
				case GUIDE_READY:
					Utils.log(TAG, "GUIDE_READY");
					// The response is parsed before the flag is set, so the join finds a populated
					// guide.
					guideScreen.parse_guide_response((JSONObject) msg.obj);
					isGuideReady = true;
					on_guide_ready_and_opener_ended();
					break;
				case PROGRAM_FAILED:
					Utils.log(TAG, "PROGRAM_FAILED");
					// Its single button returns to the guide: it hides the loading slide, cancels
					// the last program in the queue and shows the guide.
					StevieAlertDialog.program_error(SteviePlayer.this, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Utils.log(TAG,
									"Cancle Facebook login and Return To Guide");
							LoadingSlide.hide(PlayerState.GUIDE);
							Communicator.un_pause_queue_and_cancel_last_program();
							guideScreen.show(false);
						}
					});
					break;
				case COMMUNICATION_PROBLEM:
					Utils.log(TAG, "COMMUNICATION_PROBLEM");
					StevieAlertDialog.communication_error(SteviePlayer.this, null);
					break;
				case SERVER_RESPONSE_FACEBOOK_BAD_ACCESS_TOKEN_ERROR:
					Utils.log(TAG, "SERVER_RESPONSE_FACEBOOK_BAD_ACCESS_TOKEN_ERROR");
					// The first button does nothing, while the second button and cancelling both
					// return to the guide.
					StevieAlertDialog.facebook_permission_error(
							SteviePlayer.this,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Nothing
								}
							},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Utils.log(TAG, "Cancle Facebook login and Return To Guide");
									LoadingSlide.hide(PlayerState.GUIDE);
									Communicator.un_pause_queue_and_cancel_last_program();
									guideScreen.show(false);
								}
							},
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									Utils.log(TAG, "Cancle Facebook login and Return To Guide");
									LoadingSlide.hide(PlayerState.GUIDE);
									Communicator.un_pause_queue_and_cancel_last_program();
									guideScreen.show(false);
								}
							});
					break;
				case SERVER_RESPONSE_TWITTER_BAD_ACCESS_TOKEN_ERROR:
					Utils.log(TAG, "SERVER_RESPONSE_TWITTER_BAD_ACCESS_TOKEN_ERROR");
					// The first button retries the login with the guide marked as not opened,
					// while the second button and cancelling return to the guide.
					StevieAlertDialog.twitter_permission_error(
							SteviePlayer.this,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									twitterLogin(null, false);
								}
							},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Utils.log(TAG,
											"Cancle Twitter login and Return To Guide");
									LoadingSlide.hide(PlayerState.GUIDE);
									Communicator.un_pause_queue_and_cancel_last_program();
									guideScreen.show(false);
								}
							},
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									Utils.log(TAG,
											"Cancle Twitter login and Return To Guide");
									LoadingSlide.hide(PlayerState.GUIDE);
									Communicator.un_pause_queue_and_cancel_last_program();
									guideScreen.show(false);
								}
							});
					break;
				case SERVER_RESPONSE_NO_USER_SOCIAL_IDENTITY_ERROR:
					Utils.log(TAG, "SERVER_RESPONSE_NO_USER_SOCIAL_IDENTITY_ERROR");
					StevieAlertDialog.connect_social_identity(SteviePlayer.this, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Nothing
						}}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							twitterLogin(null, true);
						}}, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Utils.log(TAG, "Cancle Facebook login and Return To Guide");
							LoadingSlide.hide(PlayerState.GUIDE);
							Communicator.un_pause_queue_and_cancel_last_program();
							guideScreen.show(false);
						}
					});
					break;
				case SET_RECENT_CHANNELS:
					Utils.log(TAG, "SET_RECENT_CHANNELS");
					guideScreen.set_recent_channels((JSONArray) msg.obj);
					break;
				case SHOW_NO_SEARCH_RESULTS:
					Utils.log(TAG, "SHOW_NO_SEARCH_RESULTS");
					Search.show_no_search_results();
					break;
				case BUFFER_COVER_HIDE:
					Utils.log(TAG, "BUFFER_COVER_HIDE");
					findViewById(R.id.buffer_cover).setVisibility(View.GONE);
					break;
				case BUFFER_COVER_SHOW:
					Utils.log(TAG, "BUFFER_COVER_SHOW");
					findViewById(R.id.buffer_cover).setVisibility(View.VISIBLE);
					break;
				case ON_PLAYER_TOUCH:
					Log.i(TAG, "ON_PLAYER_TOUCH");
					StevieActionBar.toggle_actoin_bar();
					break;
				case ON_MOUSE_MOVE:
					StevieActionBar.show_actoin_bar();
					break;
				case ON_FINGER_TOUCH:
					Log.i(TAG, "ON_TOUCH");
					// If the controls are already showing, the toggle hides them; otherwise the
					// bar is shown, so a touch never leaves it in an unexpected state.
					if (StevieActionBar.controllers.is_showing()){
						Log.i(TAG, "ON_TOUCH - hide_actoin_bar");
						StevieActionBar.toggle_actoin_bar();
					} else {
						Log.i(TAG, "ON_TOUCH - show_actoin_bar");
						StevieActionBar.show_actoin_bar();
					}

					break;
		        case SET_CAST_MODE:
		        		Utils.log(TAG, "SET_CAST_MODE");
		        		set_cast_mode();
		        	break;
		        case DISCONNECT:
		        		Utils.log(TAG, "DISCONNECT");
		        	
		        	break;
				default:
					Log.w(TAG, "default, should not happen");
					break;
			}
		}
	}
	
	/**
	 * Back first closes a visible web view. Only otherwise does it ask to exit, and confirming
	 * runs teardown, cleans up, stops the controller, sets result code 5 and finishes the
	 * activity.
	 */
	private void show_exit_dialog() {
		Utils.log(TAG, "onBackPressed");
    	if (findViewById(R.id.web_view_container).getVisibility() == View.VISIBLE) {
			StevieWebView.hide_web_view();
		} else {
			StevieAlertDialog.exit_dialog(SteviePlayer.this, null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					teardown();
					
					clean_up();
					
	               	Utils.send_msg_to_controller(TAG, Controller.STOP_CONTROLLER);
	               	setResult(5);
	               	finish();
				}
			});
		}
	}
	
	/*
	 * Listeners
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The state is read once, and each key is handled according to it. BACK returns before
		// reaching super, while every other key falls through to the final super call.
		int curPalyerState = PlayerState.get_current_player_state(); 
		Utils.log(TAG, "onKeyDown, Current Player State = " + curPalyerState);
		Utils.log(TAG, "onKeyDown  " + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The time of the back press is recorded on the motion listener.
				playerMotionListener.lastTimeKeyBack = System.currentTimeMillis(); 
				
				if (curPalyerState == PlayerState.SHARE) {
					StevieActionBar.controllers.hide_share_box(null);
				} else if (curPalyerState == PlayerState.WEB_VIEW) {
					StevieWebView.hide_web_view();
					login.hide();
				} else if ((curPalyerState == PlayerState.CONTROLLERS) || (curPalyerState == PlayerState.COMMENTS) || (curPalyerState == PlayerState.NOW_PLAYING)) {
					StevieActionBar.hide_force(PlayerState.VIDE_PLAYING);
				} else if (curPalyerState == PlayerState.VIDE_PLAYING) {
					// Back from playback opens the guide over the video rather than exiting.
					guideScreen.show();
					LoadingSlide.hide(PlayerState.GUIDE);
				} else if (curPalyerState == PlayerState.SEARCH) {
					Search.hide_search();
				} else if ((curPalyerState == PlayerState.GUIDE) || (curPalyerState == PlayerState.START_STATE)) {
					// Exiting is offered only from the guide or the start state.
					show_exit_dialog();
				} else if (curPalyerState == PlayerState.LOADING_SLIDE) {
					LoadingSlide.hide(PlayerState.GUIDE);
					guideScreen.show();
				} else {
					Utils.log(TAG, "do nothing  on KeyEvent.KEYCODE_BACK, Current Player State = " + curPalyerState);
				}

				// back never reaches super, so it does not close the activity directly
				return false;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (curPalyerState == PlayerState.CONTROLLERS) {
					// Moving between controls restarts their auto-hide countdown so they stay on
					// screen while in use.
					UIControls.reset_hide_timer();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (curPalyerState == PlayerState.CONTROLLERS) {
					UIControls.reset_hide_timer();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if ((curPalyerState == PlayerState.NOW_PLAYING) || (curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.COMMENTS)) {
					StevieActionBar.show_actoin_bar();
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
				if ((curPalyerState == PlayerState.NOW_PLAYING) || (curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.COMMENTS)) {
					StevieActionBar.show_actoin_bar();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if ((curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.CONTROLLERS)) {
					UIControls.on_play_function();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if ((curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.CONTROLLERS)) {
					UIControls.on_next_function();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if ((curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.CONTROLLERS)) {
					UIControls.on_replay_function();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				if ((curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.CONTROLLERS)) {
					// Rewind and fast-forward jump 5000 ms, that is 5 seconds, relative to the
					// current position.
					Program.videoPlayer.seek_to_relative_backwards_millis(5000);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				if ((curPalyerState == PlayerState.VIDE_PLAYING) || (curPalyerState == PlayerState.CONTROLLERS)) {
					Program.videoPlayer.seek_to_relative_forward_millis(5000);
				}
				break;
			default:
				Utils.log(TAG, "KEYCODE default " + keyCode);
				break;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode " +resultCode);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		Utils.log(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
  
	/**
	 * Initialized with the instance, before onCreate runs, so init_listeners and onKeyDown can use
	 * it at any time. Mouse moves show the bar, and clicks toggle it through the handler.
	 */
	PlayerMotionListener playerMotionListener = new PlayerMotionListener() {

		@Override
		public void on_mouse_move() {
			Utils.send_msg_to_stevie_player(SteviePlayer.this.TAG, SteviePlayerHandler.ON_MOUSE_MOVE);
		}
	
		@Override
		public void on_mouse_click() {
			Utils.send_msg_to_stevie_player(SteviePlayer.this.TAG, SteviePlayerHandler.ON_PLAYER_TOUCH);
		}
	
	};
  
	
	
	/**
	 * Static, so dialogs and other classes can start a login. It stops the guide's intro video and
	 * stores the channel details; dialog callers pass null, which clears lastChannelDetails. Touch
	 * devices use TwitterLogin and the others PairLogin, with the check made on the most recently
	 * created activity held in that.
	 */
	public static void twitterLogin(HashMap<Integer, String> channelDetails, boolean isGuideOpened){
		Utils.log("", "login twitterLogin");
		guideScreen.stop_intro_video();
		lastChannelDetails = channelDetails;
		if (Utils.is_touch_screen(that)) {
			login = new TwitterLogin();
		} else {
			login = new PairLogin();
		}
		login.connect(isGuideOpened);
	}
	  
}
