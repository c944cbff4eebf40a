/*
 * Builds the guide's inner screen for first-time users. The constructor inflates its layout and
 * records the layout's two fixed top slots. load_data then turns each entry of the response's
 * "widgets" array into a widget through GuideScreen.get_widget, so the static inflater and image
 * loader set by the outer guide screen must already exist. Entries at indexes 0 and 1 go into the
 * two slots and later entries are appended to the inflated layout itself. Each created widget is
 * kept so that hide can pass the call on to it.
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

public class FirstTimeUserScreen implements InnerGuideScreen {
	private String TAG = "FirstTimeUserScreen";

	private LinearLayout innerScreenView;

	private LayoutInflater inflater;
	private ImageLoader volleyImageLoader;
	private SteviePlayer steviePlayer;

	/**
	 * widgetList holds the created widgets in array order, without the skipped ones.
	 * widgetContainerList holds the two top slots, with each slot's position equal to the widget
	 * index it serves.
	 */
	ArrayList<Widget> widgetList;
	ArrayList<FrameLayout> widgetContainerList;

	public FirstTimeUserScreen(SteviePlayer context, LayoutInflater inflater,
			ImageLoader volleyImageLoader) {
		
		innerScreenView = (LinearLayout) inflater.inflate(R.layout.guide_screen_first_time_user, null);
		widgetList = new ArrayList<Widget>();
		widgetContainerList = new ArrayList<FrameLayout>();

		this.inflater = inflater;
		this.volleyImageLoader = volleyImageLoader;
		this.steviePlayer = context;

		// Set Top widgets views
		
		widgetContainerList.add(0,(FrameLayout) (innerScreenView.findViewById(R.id.widget_0)));
		// The slots are added at positions 0 and 1 because load_data looks up a top widget's slot
		// by that widget's index in the array.
		widgetContainerList.add(1,(FrameLayout) (innerScreenView.findViewById(R.id.widget_1)));
		
	}

	@Override
	public View getView() {
		return innerScreenView;
	}

	@Override
	public void load_data(JSONObject jsonGuideRresponse) throws JSONException {

		JSONArray widgets = jsonGuideRresponse.getJSONArray("widgets");

		for (int widgetIndex = 0; widgetIndex < widgets.length(); widgetIndex++) {
			JSONObject widgetJson = widgets.getJSONObject(widgetIndex);
			JSONObject widgetData = widgetJson.getJSONObject("data");
			String widgetType = widgetJson.getString("type");
			
			// Only indexes 0 and 1 count as top widgets, which matches the two slots. For example,
			// index 2 is not a top widget, so its view goes into innerScreenView.
			Boolean isTopWidget = is_top_widget(widgetIndex);
			boolean isTwoTitleWidget = false;

			Widget widget = GuideScreen.get_widget(widgetData, widgetType, isTopWidget,isTwoTitleWidget);
			// An unknown type gives no widget, and its entry is skipped.
			if (widget == null) continue;
			widget.load_data_to_widget_view();
			
			if (isTopWidget){
				// get(widgetIndex) cannot go out of range here, because isTopWidget is true only
				// for indexes 0 and 1, and the list holds exactly those two entries.
				widget.load_to_container(widgetContainerList.get(widgetIndex));
				
			}else{
				widget.load_to_container(innerScreenView);
			}
			widgetList.add(widget);
			
		}

	}

	@Override
	public Boolean is_top_widget(int widgetIndex) {
		// For example, 0 and 1 give true, and 2 or any higher index gives false.
		return widgetIndex < 2 ? true : false;
	}

	@Override
	public void hide() {
		for (Widget currentWidget:widgetList ){
			currentWidget.hide();
		}
		
	}

}
