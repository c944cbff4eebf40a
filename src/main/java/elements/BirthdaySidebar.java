/*
 * A Sidebar for birthday data. It pulls stack data with the flag false instead of the base class's
 * true, and before the parent renders each item it overwrites that item's shareText with a
 * countdown label.
 */
package elements;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import model.Model;

import org.json.JSONObject;

import stacks.SocialObject;

public class BirthdaySidebar extends Sidebar {

    private LinearLayout sidebarView = null;
    private final String TAG = getClass().getSimpleName();

    public BirthdaySidebar(JSONObject jsonElement) {
        super(jsonElement);
    }

    @Override
    public void pull_data_from_stacks() {
        Log.d(TAG, "pull " + dataName +" from Stacks to Element");
        data = Model.stacks.get_stack_data(dataName,  itemsAmount, false);
    }

    @Override
    public void load_element_data(View dataView, SocialObject data) {

        // Examples: daysToBirthday 0 gives "TODAY", 1 gives "TOMORROW", and 5 gives "5 MORE DAYS".
        // Any other value, negative ones included, uses the default form. The label is written
        // into the passed SocialObject, so it stays on the object.
        switch (data.daysToBirthday) {
            case 0:
                data.shareText = "TODAY";
                break;
            case 1:
                data.shareText = "TOMORROW";
                break;
            default:
                data.shareText = data.daysToBirthday + " MORE DAYS";
                break;
        }

        super.load_element_data(dataView, data);
    }
}
