/*
 * Builds the logged-in user's guide screen from a layout with three widget slots and fills it from
 * the "widgets" array of a guide response. load_data creates each widget through
 * GuideScreen.get_widget, places the first ones into the slots and the rest below them, and
 * records them in widgetList. A small login-link entry is not stored; instead its view is appended
 * to the end of the carousel stored just before it. start_image_swicher and stop_image_swicher
 * walk widgetList to start or stop image animation on its ChannelWidgets.
 */
package guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import guide.widget.CarouselWidget;
import guide.widget.ChannelWidget;
import guide.widget.SmallLoginLinkWidget;
import guide.widget.Widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class LoggedInUserScreen implements InnerGuideScreen{

	private String TAG = "LoggedInUserScreen";
	
	private LinearLayout innerScreenView;
	private LayoutInflater inflater;
	private ImageLoader volleyImageLoader;
	private SteviePlayer steviePlayer;


	 /**
	  * Stored widgets, indexed by widgetIndex; login links are not included.
	  */
	 ArrayList<Widget> widgetList ; 
	 /**
	  * The three slot frames widget_0 to widget_2, filled in order by load_data.
	  */
	 ArrayList<FrameLayout> widgetContainerList ; 


	public LoggedInUserScreen(SteviePlayer steviePlayer, LayoutInflater inflater , ImageLoader volleyImageLoader ) {
		
		innerScreenView = (LinearLayout) inflater.inflate(R.layout.guide_screen_logged_in_user, null);
		widgetList = new ArrayList<Widget>();
		widgetContainerList = new ArrayList<FrameLayout>();
		
		this.inflater = inflater ;
		this.volleyImageLoader = volleyImageLoader;
		this.steviePlayer = steviePlayer;

		widgetContainerList.add(0,(FrameLayout) innerScreenView.findViewById(R.id.widget_0));
		widgetContainerList.add(1,(FrameLayout) innerScreenView.findViewById(R.id.widget_1));
		widgetContainerList.add(2,(FrameLayout) innerScreenView.findViewById(R.id.widget_2));
		
	}
	
	@Override
	public View getView() {
		return innerScreenView;
	}

	@Override
	public void load_data(JSONObject jsonGuideRresponse) throws JSONException{

		
		JSONArray widgets = jsonGuideRresponse.getJSONArray("widgets");
		int widgetIndex = 0 ;
		for(int jsonWidgetIndex = 0  ; jsonWidgetIndex< widgets.length(); jsonWidgetIndex++)
		{
			JSONObject widgetJson = widgets.getJSONObject(jsonWidgetIndex);			
			JSONObject widgetData = widgetJson.getJSONObject("data");
			String widgetType =widgetJson.getString("type");

			// The top-view flag comes from is_top_widget_view, which is true only for the first
			// two response entries, while slot placement below uses is_top_widget.
			Widget widget = GuideScreen.get_widget(widgetData,widgetType,is_top_widget_view(jsonWidgetIndex),false);
			// An unknown type gives no widget, and its entry is skipped.
			if (widget == null) continue;
			if(widget instanceof SmallLoginLinkWidget) ((SmallLoginLinkWidget)widget).set_type(widgetType);
			widget.load_data_to_widget_view();

			// Example: for carousel, login link, channel, channel, channel, the carousel takes
			// slot 0 and the link is appended to it. The next two channels take slots 1 and 2, and
			// the fifth entry fails is_top_widget and goes below the slots.
			if(widget instanceof SmallLoginLinkWidget){
				((CarouselWidget) (widgetList.get(widgetIndex-1)) ).add_login_widget_to_the_end_of_the_carosel(((SmallLoginLinkWidget)widget).widgetView);		
			}
			else{
				// The slot comes from widgetIndex, which skips login links. Only slots 0 to 2
				// exist, so a fourth stored widget goes below them.
				if(is_top_widget(jsonWidgetIndex) && widgetIndex < widgetContainerList.size()) widget.load_to_container(widgetContainerList.get(widgetIndex));
				else widget.load_to_container(innerScreenView);
				widgetList.add(widgetIndex,widget);	
				widgetIndex++;
			}
		}
		
	}
	
	@Override
	public Boolean is_top_widget(int widgetIndex) {
		// True for response indexes 0 to 3.
		return (widgetIndex < 4) ? true : false ;
	}
	
	/**
	 * True only for response indexes 0 and 1.
	 */
	public Boolean is_top_widget_view(int widgetIndex) {
		return (widgetIndex < 2) ? true : false ;
	}
	
	/**
	 * A failure on any widget ends the loop and is only logged, so later widgets are not started.
	 */
	public void start_image_swicher(){
		try{
			Utils.log(TAG, "swicheImageTimer");

			for(int i = 0 ; i<  widgetList.size() ;  i++)
			{
				if( widgetList.get(i) instanceof ChannelWidget) ((ChannelWidget) widgetList.get(i)).start_image_animation();
			}
		}
		catch(Exception e) {
			Utils.logE(TAG, "start_image_swicher Exception "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Left empty, so calling it has no effect.
	 */
	@Override
	public void hide() {
		
	}
	public void stop_image_swicher(){
		for(int i = 0 ; i<  widgetList.size() ;  i++)
		{
			if( widgetList.get(i) instanceof ChannelWidget) ((ChannelWidget) widgetList.get(i)).stop_image_animation();
		}
	}
	
}
