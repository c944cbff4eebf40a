/*
 * Base for the guide overlay that sits over the player. The constructor stores the player,
 * inflater and image loader in static fields that get_widget uses to build widgets. It then
 * inflates the given layout, inserts it at index 1 of the player's main layout, and attaches the
 * settings panel and search to it. get_widget maps a type string to a widget class and returns
 * null for an unknown type, so callers can skip it. Subclasses supply loading, showing, hiding and
 * image switching, and clean_up detaches the overlay again.
 */
package guide;

import android.support.v7.app.MediaRouteButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import guide.widget.CarouselWidget;
import guide.widget.ChannelWidget;
import guide.widget.LoginFacebookWidget;
import guide.widget.LoginTwitterWidget;
import guide.widget.LoginWidget;
import guide.widget.ReccentCaruselWidget;
import guide.widget.SmallLoginLinkWidget;
import guide.widget.VideoWidget;
import guide.widget.Widget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import ui_elements.Search;
import ui_elements.SettingsPannel;

import utils.Utils;

public abstract class GuideScreen {
	
	private static final String TAG = "GuideScreen";
	
	/** - player - */
	static SteviePlayer steviePlayer;
	/**
	 * The constructor overwrites these static fields each time it runs, so get_widget always uses
	 * the values from the screen built last.
	 */
	static LayoutInflater inflater = null;
	static ImageLoader volleyImageLoader = null;
	/** - widgets callbacks- */
	protected static View.OnClickListener onChannelSelected = null;
	

	/**
	 * guideScreenView is the whole overlay. channelsGuideView is its inner_guide_container, into
	 * which subclasses place the inner screen.
	 */
	protected RelativeLayout guideScreenView = null;
	protected LinearLayout channelsGuideView = null;
	
	/**
	 * Stays null until something assigns a recent carousel. set_recent_channels checks for null
	 * before using it.
	 */
	public ReccentCaruselWidget reccentWidget;
	
	public abstract void get_recent_channels();
	public abstract void parse_guide_response(JSONObject jsonGuideRresponse);
	public abstract void show( Boolean isAnimationNeeded);

	public abstract void stop_intro_video();
	protected View guideCastButton;
	
	public abstract void hide(int playerState);
	public abstract void start_image_swicher();
	public abstract void stop_image_swicher();
	public abstract void get_guide_from_server();
	public abstract void hide_first_time_user_banner();
	public abstract void hide_singel_line_banner();
	
	public GuideScreen(SteviePlayer context, LayoutInflater inflater,
			ImageLoader volleyImageLoader, int guideScreenId) {
		
		GuideScreen.volleyImageLoader = volleyImageLoader;
		GuideScreen.steviePlayer = context;
		GuideScreen.inflater = inflater;

		// The layout is inflated without a parent and then inserted at child index 1 of
		// main_layout. This puts it above child 0 and below any children added after it.
		guideScreenView = (RelativeLayout) inflater.inflate(guideScreenId,
				null);
		channelsGuideView = (LinearLayout) guideScreenView.findViewById(R.id.inner_guide_container);
		((RelativeLayout) context.findViewById(R.id.main_layout))
		.addView(guideScreenView, 1);
	
		
		SettingsPannel.inti(context, guideScreenView);
		Search.init(context,  inflater, guideScreenView);
	
		// Consume all touches so they don't reach the views below the guide
		guideScreenView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning true marks every touch on the overlay as handled, including touches on
				// areas with no widget.
				return true;
			}
		});
	}
	protected View vodImage;
	/**
	 * Only the overlay view is removed. The static fields and the channel listener keep their
	 * values.
	 */
	public void clean_up()
	{
		((RelativeLayout) steviePlayer.findViewById(R.id.main_layout))
		.removeView(guideScreenView);
		
	}
	public void add_cast_button() {
		
		if (guideCastButton != null) {
			// guideCastButton is null unless something assigns it, and in that case both methods
			// do nothing.
			guideCastButton.setVisibility(View.VISIBLE);
		}

	}

	public void remove_cast_button() {
		
		if (guideCastButton != null) {
			// INVISIBLE hides the button but keeps its space in the layout.
			guideCastButton.setVisibility(View.INVISIBLE);
		}

	}
	 
	 /**
	  * Without an argument the guide is shown with animation.
	  */
	 public void show()
	{
		show(true);
	}
	

	/**
	 * Each compareTo(...) == 0 test is an exact, case-sensitive match. For example, "Channel"
	 * matches no type, is logged, and yields null. The three types "login_facebook", "link" and
	 * "login_twitter" all build a SmallLoginLinkWidget. The two vertical login types are built
	 * without the isTopChannel flag.
	 */
	public static Widget get_widget(JSONObject widgetData, String widgetType,Boolean isTopChannel, Boolean isVertical) throws JSONException {
		Widget widget;

		if (widgetType.compareTo("channel") == 0) {
			widget = new ChannelWidget(widgetData, inflater,volleyImageLoader, isTopChannel,isVertical);

		} else if (widgetType.compareTo("carousel") == 0) {
			widget = new CarouselWidget(widgetData, inflater, steviePlayer,volleyImageLoader, isTopChannel);

		} else if (widgetType.compareTo("login") == 0) {
			widget = new LoginWidget(widgetData, inflater, volleyImageLoader, isTopChannel);

		} else if (widgetType.compareTo("video") == 0) {
			widget = new VideoWidget(widgetData, inflater, steviePlayer, volleyImageLoader, isTopChannel);
			
		} else if (widgetType.compareTo("recentCarousel") == 0) {
			widget = new ReccentCaruselWidget(widgetData, inflater, steviePlayer, volleyImageLoader, isTopChannel);
		}else if(widgetType.compareTo("login_facebook") == 0 || 
				widgetType.compareTo("link") == 0 ||
				widgetType.compareTo("login_twitter") == 0
				)
		{
			widget = new SmallLoginLinkWidget(widgetData, inflater, steviePlayer, volleyImageLoader, isTopChannel);
			
			
		}else if(widgetType.compareTo("vertical_login_twitter") == 0)
		{
			widget = new LoginTwitterWidget(widgetData, inflater, volleyImageLoader);
			
			
		}
		else if(widgetType.compareTo("vertical_login_facebook") == 0)
		{
			widget = new LoginFacebookWidget(widgetData, inflater, volleyImageLoader);
			
			
		}
			
		
		else {
			Utils.logE(TAG,	"The Widget type not exist - " + widgetType);
			widget = null;
		}
		return widget;
	}

	/**
	 * Does nothing when no recent carousel is set.
	 */
	public void set_recent_channels(JSONArray jsonDataChannelsRresponse) {
		if(reccentWidget!= null)
		{
		reccentWidget.set_recent_channels(jsonDataChannelsRresponse);
		}
	}

	/**
	 * Set the callback function that channel widget will use when single click
	 * 
	 * @param onChannelSelected
	 */
	public static void set_channels_callbacks(
			View.OnClickListener onChannelSelected) {
		GuideScreen.onChannelSelected = onChannelSelected;
	}

	public static View.OnClickListener get_on_channel_selected_callback() {
		return onChannelSelected;

	}

	/**
	 * vodImage is assigned by the subclass. In cast mode it is left as it is.
	 */
	public void showVodImg() {
		if(!SteviePlayer.isCastMode)
		{
		vodImage.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Written by a subclass's hide before its animation starts, and read back when that animation
	 * ends.
	 */
	protected int hidePlayerState;
	public Boolean guideIsOpened = false;
	/**
	 * Turns the boxed flag into a plain boolean.
	 */
	public boolean is_guide_opened() {
		if(guideIsOpened)
		{
			return true;
		}
		return false;
	}
	/**
	 * Looks the cast view up by id on each call, separately from guideCastButton.
	 */
	public MediaRouteButton get_cast_button() {
		return (MediaRouteButton) guideScreenView.findViewById(R.id.guide_cast_img);
	}
	

}
