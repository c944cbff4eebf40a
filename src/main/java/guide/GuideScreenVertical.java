/*
 * Builds the portrait guide: it locks the screen to portrait, lays guide widgets out two per row,
 * and manages a top banner that sits above a GuideScrollView. The banner's text and visibility
 * come from set_top_banner, which show and the two cast-button overrides call. Three listeners
 * registered on the scroll view slide the banner away as the list scrolls and animate it back in
 * once scrolling stops. These listeners share isScrollOnTop: the scroll callback sets it, and the
 * start and stop callbacks read it to decide whether to animate. show and hide switch the player
 * state and orientation between guide and playback.
 */
package guide;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import communication.Analytics;
import communication.Communicator;
import communication.querys.Query;

import guide.widget.Widget;

import model.PlayerState;

import org.json.JSONArray;
import org.json.JSONObject;

import stevie.Program;
import stevie.SteviePlayer;

import ui_elements.SettingsPannel;
import ui_elements.UIControls;

import utils.Utils;

public class GuideScreenVertical extends GuideScreen {

	private String TAG = "GuideScreenVertical";
 
	public View  topBannerContainerView =null;
	public View  singelLineBannerView =null;
	public View  firstUserBannerView =null;;
	
	
	/**
	 * True while the scroll offset is smaller than the banner height; only then does the banner
	 * follow the content instead of being animated.
	 */
	boolean isScrollOnTop = true;
	/**
	 * Banner height in pixels from R.dimen.top_banner_heigth; it is the scroll offset at which the
	 * banner stops tracking the list.
	 */
	int  topBannerHeight ;
	
	/**
	 * Its visibility changes only in show_top_banner and hide_top_banner, always together with
	 * topBannerContainerView.
	 */
	View topBannerContainerPlaceHolder ;
	
	public  GuideScreenVertical(final SteviePlayer steviePlayer , LayoutInflater inflater ,ImageLoader volleyImageLoader)
	{
		super(steviePlayer,inflater,volleyImageLoader,R.layout.guide_screen_vertical);

		// The guide is portrait-only; hide switches back to landscape only for playback states.
		Utils.set_orientation(steviePlayer, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		topBannerHeight = steviePlayer.getResources().getDimensionPixelSize(R.dimen.top_banner_heigth);
		
		topBannerContainerView = guideScreenView.findViewById(R.id.top_banner_container);
		
		// The cast button is looked up inside the banner container, so it is not drawn while the
		// banner is hidden.
		guideCastButton = topBannerContainerView.findViewById(R.id.guide_cast_img);
		
		singelLineBannerView = topBannerContainerView.findViewById(R.id.singel_line_banner);
		
		topBannerContainerPlaceHolder = guideScreenView.findViewById(R.id.top_banner_container_place_holder);

		
		firstUserBannerView = topBannerContainerView.findViewById(R.id.first_time_user_banner);
		
		// Tapping the first-time-user banner runs the same handler as the settings panel's help
		// entry.
		firstUserBannerView.setOnClickListener(SettingsPannel.on_help_event);
		
		// For a first-time user the banner is made visible here, and set_top_banner later leaves
		// it up even when it has nothing else to show.
		if(SteviePlayer.isFirstTimeUser){
			Utils.log(TAG, "FirstTimeUser");
			firstUserBannerView.setVisibility(View.VISIBLE);
			show_top_banner();			
		}
		else {
			Utils.log(TAG, "Not - FirstTimeUser");
			firstUserBannerView.setVisibility(View.GONE);
		}
		
		
		final GuideScrollView guideScrollView = (GuideScrollView)guideScreenView.findViewById(R.id.guide_container_scroll);
		
        guideScrollView.setOnScrollViewListener(new GuideScrollView.OnScrollViewListener() {
            public void onScrollChanged(GuideScrollView v, int l, int t, int oldl, int oldt) {

				// While the offset is below the banner height, the banner is pushed up by the same
				// amount so it scrolls off with the content: with a 120 px banner and scrollY 50
				// it sits at -50. Any slide animation is cleared first so it does not fight the
				// translation. Past that height the banner keeps its last translation, and the
				// start and stop callbacks take over.
				if (v.getScrollY() < topBannerHeight) {
					isScrollOnTop=true;
					topBannerContainerView.setAnimation(null);
					topBannerContainerView.setTranslationY((-v.getScrollY()));
				}
				else {
					isScrollOnTop=false;
				}
			}
        });
        
    
        guideScrollView.setOnScrollStoppedListener(new GuideScrollView.OnScrollStoppedListener(){
            @Override
            public void onScrollStopped() {

            	Utils.log(TAG, "stopped");
            	// Once the list comes to rest past the banner height, the translation is reset and
            	// the banner slides back in, so it can be reached without scrolling to the top.
            	if(!isScrollOnTop)
            	{
					topBannerContainerView.setTranslationY(0);
					topBannerContainerView.startAnimation(AnimationUtils.loadAnimation(steviePlayer, R.anim.top_banner_in));
            	}
            }
        });
        
        guideScrollView.setOnScrollStartedListener(new GuideScrollView.OnScrollStartedListener()
        {
			@Override
			public void onScrollStarted() {
				// This runs on every move event of a drag. The out animation starts only when no
				// animation is set or the set one has not begun, so it is not restarted on each
				// move. Near the top nothing is animated, because the scroll callback positions
				// the banner there.
				Animation anim = topBannerContainerView.getAnimation();				
				if(anim == null){
					if(!isScrollOnTop)
					{
						topBannerContainerView.startAnimation(AnimationUtils.loadAnimation(steviePlayer, R.anim.top_banner_out));						
					}
				}
	            else if (!anim.hasStarted()) {
	            	
					if(!isScrollOnTop)
					{
						topBannerContainerView.startAnimation(AnimationUtils.loadAnimation(steviePlayer, R.anim.top_banner_out));						
					}
	            }
			}        	
        });
	}
	
	@Override
	public void add_cast_button() {
		// After the base class changes the cast button, the banner is worked out again, since its
		// content depends on cast state.
		super.add_cast_button();
		set_top_banner();
	}
	
	@Override 
	public void remove_cast_button() {
		// Same refresh as in add_cast_button, run after the button is removed.
		super.remove_cast_button();
		set_top_banner();
	}
	
	@Override
	public void parse_guide_response(JSONObject jsonGuideRresponse) {

		// Earlier content is dropped, so each response rebuilds the grid from scratch.
		channelsGuideView.removeAllViews();

		   // Each widget gets a square of half the value from Utils.get_small_side_screen_size, so
		   // two fit side by side; 1080 gives two 540 by 540 cells per row.
		   int channelImageSizeIndp = Utils.get_small_side_screen_size(steviePlayer) / 2 ;
		   LinearLayout.LayoutParams  channelParams = new LinearLayout.LayoutParams(channelImageSizeIndp, channelImageSizeIndp);

		   LinearLayout towChannelsRow = new LinearLayout(steviePlayer);
		   ViewGroup.LayoutParams towChannelsRowLayoutParams = new LinearLayout.LayoutParams(
				    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		   
		   // Any failure, such as a missing type or data key, ends the loop in the catch, and the
		   // rows built so far stay on screen.
		   try {
				JSONArray widgetsJsonArray = jsonGuideRresponse.getJSONArray("widgets");
				Boolean isTopWidget ;
				Widget widget;
				String widgetType;
				for (int i = 0; i < widgetsJsonArray.length(); i++) {
					isTopWidget= false ;
					widgetType = ((JSONObject) widgetsJsonArray.get(i)).getString("type");
					JSONObject widgetData = ((JSONObject) widgetsJsonArray.get(i)).getJSONObject("data");
					// The last argument is true in this grid; the inner screens in
					// LoggedInUserScreen and UUIDScreen pass false.
					widget = get_widget(widgetData,widgetType,isTopWidget,true);
					widget.load_data_to_widget_view();

					// Even indexes open a new horizontal row, so widgets 0 and 1 share the first
					// row and 2 and 3 the second; an odd count leaves the last row with one
					// widget.
					if(i%2 == 0)
					{
						towChannelsRow = new LinearLayout(steviePlayer);
						towChannelsRow.setLayoutParams(towChannelsRowLayoutParams);
						towChannelsRow.setOrientation(LinearLayout.HORIZONTAL);
		                channelsGuideView.addView(towChannelsRow);
					}
					widget.load_to_container(towChannelsRow,channelParams);
				}
		   } catch (Exception e) {
				Utils.logE(TAG, "parse_guide_response Exception: " + e.getMessage());
				e.printStackTrace();
			}
	}
	
	@Override
	public void show(Boolean isAnimationNeeded)
	{
		// With no guide view there is nothing to show, and no player state is changed.
		if(guideScreenView == null){
			Utils.log(TAG, "The guide (guideScreenView) not ready yet, return");
			return ;
		}
	
		// The banner is refreshed before the guide becomes visible, so it reflects whether a
		// program is loaded or a Chromecast is available.
		set_top_banner();
		
		Analytics.set_screen("Guide");
		Utils.set_orientation(steviePlayer, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); 
		guideScreenView.setVisibility(View.VISIBLE);	
		// Playback is paused without a view change, and the action-bar hide timer is cancelled
		// while the guide is open.
		UIControls.pause_no_view_change();
		UIControls.hideActionBarTimer.cancel(); 
		PlayerState.set_current_player_state(PlayerState.GUIDE);	
		guideIsOpened = true;
		
		start_image_swicher();
		// Focus goes to the widget_0 view when the layout has one; otherwise focus is left as it
		// is.
		if(guideScreenView.findViewById(R.id.widget_0) != null) guideScreenView.findViewById(R.id.widget_0).requestFocus();
		// Any pending program request is cancelled, and the current video time is saved so it is
		// kept while the guide is open.
		Communicator.cancel_query(Query.PROGRAM_CODE);
		if(steviePlayer.currentStevieProgram != null) steviePlayer.currentStevieProgram.save_current_video_time();
	}

	@Override
	public void hide(int playerState)
	{
		try{
			guideIsOpened = false;
			guideScreenView.setVisibility(View.GONE);
			// Only these three playback states switch to landscape; any other target state keeps
			// the portrait lock.
			if(playerState == PlayerState.NOW_PLAYING || playerState == PlayerState.VIDE_PLAYING || playerState == PlayerState.LOADING_SLIDE)	{
				Utils.set_orientation(steviePlayer, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			PlayerState.set_current_player_state(playerState);
			UIControls.play_refresh();
			stop_image_swicher(); 
		}
		catch(Exception e){
			e.printStackTrace();
			// Some exceptions carry no message, so a fixed text is logged instead of null.
			String s=  e.getMessage() == null ? "Empty Exeption Message":e.getMessage();
			Utils.logE(TAG,  s); 
		}
	}
	
	/**
	 * Left empty, so this call has no effect in the vertical guide.
	 */
	@Override
	public void stop_intro_video() {
	}
	
	/**
	 * Recent channels are not fetched separately; the whole vertical guide is requested again.
	 */
	@Override
	public void get_recent_channels() {
		get_guide_from_server();
	}
	
	/**
	 * Left empty in this layout; show and hide still call it, so image switching does nothing
	 * here.
	 */
	@Override
	public void start_image_swicher() {
	}
	
	@Override
	public void stop_image_swicher() {
	}
	
	@Override
	public void get_guide_from_server() {
		Communicator.get_guide_channels_vertical();
	}
	

	@Override
	public void hide_first_time_user_banner() {
		firstUserBannerView.setVisibility(View.GONE);
	}
	
	@Override
	public void hide_singel_line_banner() {
		singelLineBannerView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Does nothing in cast mode. Otherwise it picks one of three banner states. When
	 * Program.programHandler is set it shows "Back to video", and a tap closes the guide into
	 * VIDE_PLAYING. When a Chromecast is available it shows "Connect Your Chromecast" with no tap
	 * action. Otherwise there is no banner, unless the first-time-user banner must stay up. Every
	 * non-cast path also sets the green background.
	 */
	private void set_top_banner(){

		if(!SteviePlayer.isCastMode){
			
			if(Program.programHandler != null)
			{
				Utils.log(TAG, "top banner  set Back to video");
				show_top_banner();
				singelLineBannerView.findViewById(R.id.resume_playback_img).setVisibility(View.VISIBLE);
				((TextView)singelLineBannerView.findViewById(R.id.singel_line_banner_text)).setText("Back to video");
				singelLineBannerView.setVisibility(View.VISIBLE);
				singelLineBannerView.setOnClickListener(new View.OnClickListener() {					
					@Override 
					public void onClick(View v) { hide(PlayerState.VIDE_PLAYING);	}
				});
			}
			else
			{
				Utils.log(TAG, "top banner  no current program");
				
				
				if(SteviePlayer.is_chromecast_available())
				{
					Utils.log(TAG, "top banner chromecast_available");
					show_top_banner();
					singelLineBannerView.findViewById(R.id.resume_playback_img).setVisibility(View.GONE);
					((TextView)singelLineBannerView.findViewById(R.id.singel_line_banner_text)).setText("Connect Your Chromecast");
					singelLineBannerView.setVisibility(View.VISIBLE);
					// The listener is cleared so a tap no longer resumes video, as it would after
					// an earlier "Back to video" state.
					singelLineBannerView.setOnClickListener(null);
				}
				else
				{
					Utils.log(TAG, "top banner hide_top_banner");
					if(!SteviePlayer.isFirstTimeUser) {
						hide_top_banner();
					}
				}
			}
			
			topBannerContainerView.setBackgroundColor(steviePlayer.getResources().getColor(R.color.green));
		}
	}
	

	private void show_top_banner(){
		topBannerContainerPlaceHolder.setVisibility(View.VISIBLE);
		topBannerContainerView.setVisibility(View.VISIBLE);
	}
	
	private void hide_top_banner(){
		new Exception().printStackTrace();
		topBannerContainerPlaceHolder.setVisibility(View.GONE);
		topBannerContainerView.setVisibility(View.GONE);

	}
	




}
