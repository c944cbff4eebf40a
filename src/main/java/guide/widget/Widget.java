/*
 * Contract for guide widgets: fill the view from data, add it to a parent, and hide it.
 */
package guide.widget;

import android.view.View;
import android.widget.LinearLayout;

public interface Widget {

	public void load_data_to_widget_view();

	public void load_to_container(View container);
	
	public void load_to_container(View container, LinearLayout.LayoutParams channelParams);

	public void hide();

}
