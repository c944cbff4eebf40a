/*
 * Contract for guide sub-screens that fill a view from a guide response's widgets.
 */
package guide;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public interface InnerGuideScreen {
	
    public void hide();
	 public Boolean is_top_widget(int widgetIndex);
	 public View getView();
	 public void load_data(JSONObject jsonGuideRresponse) throws JSONException;

}
