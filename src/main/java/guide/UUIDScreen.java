/*
 * Builds a guide screen from a layout with four widget slots. load_data creates each widget of the
 * response's "widgets" array through GuideScreen.get_widget. Entries 0 to 3 go into the slot with
 * the same index, widget_0 to widget_3, and later entries go at the end of the inner view. One
 * is_top_widget result serves both as the widget's top flag and as the placement choice.
 */
package guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import guide.widget.Widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

public class UUIDScreen implements InnerGuideScreen{

	private String TAG = "UUIDScreen";
	
	private LinearLayout innerScreenView;
	private LayoutInflater inflater;
	private ImageLoader volleyImageLoader;
	private SteviePlayer steviePlayer;


	 ArrayList<Widget> widgetList ; 
	 /**
	  * The four slot frames, indexed like response entries.
	  */
	 ArrayList<FrameLayout> widgetContainerList ; 


	public UUIDScreen(SteviePlayer steviePlayer, LayoutInflater inflater , ImageLoader volleyImageLoader ) {
		
		innerScreenView = (LinearLayout) inflater.inflate(R.layout.guide_screen_uuid, null);
		widgetList = new ArrayList<Widget>();
		widgetContainerList = new ArrayList<FrameLayout>();
		
		this.inflater = inflater ;
		this.volleyImageLoader = volleyImageLoader;
		this.steviePlayer = steviePlayer;

		widgetContainerList.add(0,(FrameLayout) innerScreenView.findViewById(R.id.widget_0));
		widgetContainerList.add(1,(FrameLayout) innerScreenView.findViewById(R.id.widget_1));
		widgetContainerList.add(2,(FrameLayout) innerScreenView.findViewById(R.id.widget_2));
		widgetContainerList.add(3,(FrameLayout) innerScreenView.findViewById(R.id.widget_3));
		
	}
	
	@Override
	public View getView() {
		return innerScreenView;
	}

	@Override
	public void load_data(JSONObject jsonGuideRresponse) throws JSONException {

		
		JSONArray widgets = jsonGuideRresponse.getJSONArray("widgets");
		Widget widget;
		String widgetType;
		Boolean isTopWidget;

		for(int widgetIndex = 0  ; widgetIndex< widgets.length(); widgetIndex++)
		{
			JSONObject widgetJson = widgets.getJSONObject(widgetIndex);			
			JSONObject widgetData = widgetJson.getJSONObject("data");
			widgetType =widgetJson.getString("type");
			isTopWidget = is_top_widget(widgetIndex);
			widget = GuideScreen.get_widget(widgetData,widgetType,isTopWidget,false);
			// An unknown type gives no widget, and its entry is skipped.
			if (widget == null) continue;
			widget.load_data_to_widget_view();
			
			// Slots follow the response index, not a count of created widgets, so a skipped entry
			// leaves its slot empty; indexes 4 and up go below the slots.
			if(isTopWidget) widget.load_to_container(widgetContainerList.get(widgetIndex));
			else widget.load_to_container(innerScreenView);
			// widgetList keeps the widgets in response order.
			widgetList.add(widget);					
		}
	}
	
	@Override
	public Boolean is_top_widget(int widgetIndex) {
		// True for indexes 0 to 3, matching the four slots.
		return (widgetIndex < 4) ? true : false ;
	}
	
	/**
	 * Left empty, so calling it has no effect.
	 */
	@Override
	public void hide() {
		
	}
	
}
