/*
 * A Sidebar for event items. It pulls stack data with the flag false. For each item view it hides
 * the sharer details, loads the event photo, builds multi-line text and applies the style colors.
 * It also attaches a click listener that can forward the item's expandUrl to SteviePlayer.
 */
package elements;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import model.Model;

import org.json.JSONObject;

import stacks.SocialObject;

import stevie.SteviePlayer;

import utils.Utils;

public class EventSidebar extends Sidebar {

    private LinearLayout sidebarView = null;
    private final String TAG = getClass().getSimpleName();

    public EventSidebar(JSONObject jsonElement) {
        super(jsonElement);
    }

    @Override
    public void pull_data_from_stacks() {
        Log.d(TAG, "pull " + dataName +" from Stacks to Element");
        data = Model.stacks.get_stack_data(dataName,  itemsAmount, false);
    }

    @Override
    public void load_element_data(View dataView, SocialObject data) {
        // dataView must be an inflated sidebar item that contains these ids.
        RelativeLayout sharerDetails = (RelativeLayout) dataView.findViewById(R.id.sidebar_sharer_details);
        sharerDetails.setVisibility(View.GONE);
        ImageView photoView = (ImageView) dataView.findViewById(R.id.photo);
        TextView commentView = (TextView) dataView.findViewById(R.id.photo_comment);

        Utils.picasso_load_image(steviePlayer, photoView, data.eventPhotoBig);
        // Example: name "Party", location "Hall" and 12 attending give "Party\n<time>\nHall\n
        // Attending - 12", where the time is formatted by Utils.format_time. The result overwrites
        // the item's shareText.
        data.shareText = data.eventName+"\n"+ Utils.format_time(data.eventStartTime)+"\n"+data.eventLocation+"\n Attending - "+data.numberOfAttending;
        commentView.setText(data.shareText);
        // The comment, photo and scroller backgrounds all go through Color.parseColor. The style's
        // background_color must therefore be a color string it can parse.
        commentView.setBackgroundColor(Color.parseColor(backgroundColor));
        photoView.setBackgroundColor(Color.parseColor(backgroundColor));
        View scroller = dataView.findViewById(R.id.photo_comment_scroll);
        scroller.setBackgroundColor(Color.parseColor(backgroundColor));

        // White is used when the element JSON had no style object or its style had no color.
        if(!Utils.is_null(styleColor)) {
            commentView.setTextColor(Color.parseColor(styleColor));
        } else {
            commentView.setTextColor(Color.WHITE);
        }

        dataView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.log(TAG,"setOnClickListener go to post");
                // A click forwards the URL only when expandUrl is not null per Utils.is_null and
                // Model.GO_TO_POST_WORK is true; otherwise the click does nothing.
                if(!Utils.is_null(data.expandUrl) && Model.GO_TO_POST_WORK) {
                    // send msg to stevie player to send expandUrl to player
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.CALL_GO_TO_POST, data.expandUrl);
                }
            }

        });

    }
}
