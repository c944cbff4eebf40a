/*
 * Runs the channel search panel. Each edit restarts a short timer, and when it ends the current
 * text goes to Communicator.search_channel. Replies reach set_search_result, which keeps only
 * those for the latest text and shows each channel as a tagged row in a popup fed by MyAdapter's
 * static list. Enter picks currentInputChannel and requests it from the cast receiver or the
 * controller. When no program is found, stored suggestions and a message are shown instead, and
 * caller, the state search opened from, decides where hide_search returns.
 */
package ui_elements;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stevie.R;

import communication.Analytics;
import communication.Communicator;
import communication.remot.RemotCommunicator;

import java.util.HashMap;

import model.Channel;
import model.PlayerState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remot.NotificationControls;
import remot.RemotPannel;

import stevie.Controller;
import stevie.StevieActionBar;
import stevie.SteviePlayer;

import utils.EditTextEvent;
import utils.StevieSearchView;
import utils.StevieTimer;
import utils.Utils;

public class Search {
    private static String TAG = "Search";
    private static View view = null;
    private static StevieSearchView searchTextView;
    private static InputMethodManager inputMethodManager;
    private static Typeface officinaFont;
    private static View xIcon;
    /**
     * Text of the latest edit; used both to send the search and to drop replies for older queries.
     */
    protected static String lastSearchQuery;
    private static LayoutInflater inflator;
    private static RelativeLayout[] searchItemViewsList;
    private static View showSearchButton = null;
    private static Activity activity = null;
    private static ListPopupWindow popup;
    private static ListAdapter adapter;
    private static View searchIconHint;
    private static Channel[] suggestedChannels;
    private static String searchMsgText;
    private static TextView searchMsg;
    private static android.view.View.OnClickListener onSearchChannelSelected = null;
    /**
     * Player state recorded when the panel opened; hide_search returns to the guide for
     * START_STATE or GUIDE and resumes playback for any other value.
     */
    private static int caller = 0;

    /**
     * Set only with results for the current query and cleared on every text edit, so Enter acts
     * only once the latest results have arrived.
     */
    public static Channel currentInputChannel;

    /**
     * Debounce: each edit cancels and restarts this timer, so only the text left when typing
     * pauses is searched, and any search still running is cancelled first. An empty query clears
     * results instead of searching.
     */
    private static final StevieTimer searchBuffer = new StevieTimer(300) {
        public void onFinish() {
            Communicator.cancel_previous_search();
            if (lastSearchQuery.length() > 0)
                Communicator.search_channel(lastSearchQuery);
            else
                clean_search_result();
        }
    };

    public static void init(Activity activity, LayoutInflater inflator, RelativeLayout guideScreenView) {
        Utils.log(TAG, "Init Search View");
        view = activity.findViewById(R.id.search_view);
        showSearchButton = guideScreenView.findViewById(R.id.search_img);
        searchIconHint = guideScreenView.findViewById(R.id.search_icon_hint);
        searchMsg = (TextView) activity.findViewById(R.id.search_msg);
        view.setVisibility(View.INVISIBLE);
        Search.activity = activity;
        Search.inflator = inflator;
        inputMethodManager = (InputMethodManager) Search.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        xIcon = view.findViewById(R.id.x_icon);
        xIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The clicked view here is the x icon itself; clearing the text also fires the
                // text watcher, which dismisses the popup and clears the current channel.
                view.setVisibility(View.GONE);
                searchTextView.setText("");
            }
        });
        // inputSearch
        searchTextView = (StevieSearchView) activity.findViewById(R.id.input_search);
        // Editing stays off until the search view reports it was opened, and its close event hides
        // the panel.
        searchTextView.setEnabled(false);
        searchTextView.setEditTextEvent(new EditTextEvent() {
            @Override
            public void onOpenEditText() {
                searchTextView.setEnabled(true);
            }

            @Override
            public void onCloseEditText() {
                hide();

            }
        });

        //Set search popup list
        popup = new ListPopupWindow(activity);
        popup.setAnchorView(view.findViewById(R.id.input_search_background));

        // The adapter reads MyAdapter.adapterList, which add_search_result replaces with each new
        // result set.
        adapter = new MyAdapter(activity, searchItemViewsList);
        popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
                R.color.search_background)));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setAdapter(adapter);

        init_listeners();

        // With the vertical guide the panel is part of the guide, so it opens at once and the
        // show-button listeners are not set.
        if (Utils.is_vertical_guide(activity))
            show();
    }

    public static void hide_search() {
        Utils.log(TAG, "hide Search()");
        // In cast mode playback is not resumed locally; the guide comes back instead.
        if (SteviePlayer.isCastMode) {
            SteviePlayer.guideScreen.show(false);
            hide();
        } else {
            if (caller == PlayerState.START_STATE || caller == PlayerState.GUIDE) {
                // back to the guide
                Utils.log(TAG, "hide Search to Guide");
                SteviePlayer.guideScreen.show(false);
                hide();
            } else {
                hide_and_play();
            }
        }
    }

    // sets search result to popup
    public static void set_search_result(String query, Channel[] channelList, Channel currentInputChannelParam) {
        Utils.log(TAG, "setSearchResult ");
        // Drops late replies: if the user typed "ne" then "new", a reply for "ne" arriving after
        // lastSearchQuery became "new" is ignored and currentInputChannel stays null.
        if (query.compareTo(lastSearchQuery) == 0) {
            currentInputChannel = currentInputChannelParam;
            Utils.log(TAG, "search, set currentInputChannel == nwe channel, set_search_result()");
            add_search_result(channelList);
        } else
            Utils.log(TAG, "Search Result for " + query + " not needed");
    }

    public static void show_no_search_results() {
        StevieActionBar.video_is_playing_by_user = true;
        Utils.log(TAG, "show_suggested_channels");
        show();
        // show() has just recorded the current state in caller; it is overwritten with GUIDE so
        // closing this screen returns to the guide rather than resuming playback.
        caller = PlayerState.GUIDE;
        LoadingSlide.hide(PlayerState.SEARCH);
        Utils.log(TAG, "searchMsgText " + searchMsgText);
        searchMsg.setText(searchMsgText);
        searchMsg.setVisibility(View.VISIBLE);
        // With no input channel, Enter only shows a hint until the user types a query that returns
        // results.
        currentInputChannel = null;
        Utils.log(TAG, "search, set currentInputChannel == null , on show_no_search_results()");
        add_search_result(suggestedChannels);
    }

    private static void clean_search_result() {
        //TODO
        //RemoveAllViews from popup
    }

    private static void add_search_result(Channel[] channelList) {
        clean_search_result();

        // A fresh row array is built each time, so a reply with no channels leaves the popup with
        // an empty list.
        searchItemViewsList = new RelativeLayout[channelList.length];

        for (int currentChannelPosition = 0; currentChannelPosition < channelList.length; currentChannelPosition++) {
            RelativeLayout searchItem = (RelativeLayout) inflator.inflate(R.layout.search_list_item, null);

            // The tags carry the channel code, name and fixed loading-slide colors for the row
            // click listener, which set_channels_callbacks must install before rows are built;
            // rows made earlier keep the listener they got.
            searchItem.setTag(R.id.CHANNEL_CODE, channelList[currentChannelPosition].code);
            searchItem.setTag(R.id.CHANNEL_MANE, channelList[currentChannelPosition].name);
            searchItem.setTag(R.id.LOADING_SLIDE_NAME, channelList[currentChannelPosition].name);
            searchItem.setTag(R.id.LOADING_SLIDE_COLOR, "#E9C394");
            searchItem.setTag(R.id.LOADING_SLIDE_BACKGROUND_COLOR, "#000000");
            searchItem.setTag(R.id.EXTRA_DETAILS, channelList[currentChannelPosition].extraDetails);


            TextView channelName = (TextView) searchItem.findViewById(R.id.channel_name);
            channelName.setText(channelList[currentChannelPosition].name);
            channelName.setTypeface(officinaFont);

            ImageView channelImageView = (ImageView) searchItem.findViewById(R.id.channel_image);
            Utils.picasso_load_image(activity, channelImageView, channelList[currentChannelPosition].channelImage);
            searchItem.setOnClickListener(onSearchChannelSelected);
            searchItemViewsList[currentChannelPosition] = searchItem;
        }
        // The static list is swapped before notifyDataSetChanged so the popup reads the new rows.
        MyAdapter.adapterList = searchItemViewsList;
        ((MyAdapter) adapter).notifyDataSetChanged();
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup.show();
    }

    // shows the search panel and pauses the player
    private static void show() {
        Analytics.send_search_event("Open", "", "");
        Analytics.set_screen("Search");

        // Playback pauses while the panel is open; hide_and_play resumes it.
        UIControls.pause_no_view_change();

        // Read here, before the action bar and guide are hidden with PlayerState.SEARCH, so it
        // holds the state search was opened from.
        caller = PlayerState.get_current_player_state();
        Utils.log(TAG, "Search.caller = " + caller);
        Utils.send_msg_to_action_bar(TAG, StevieActionBar.ActionBarHandler.CANCEL_COMMENT_TIMER);

        // On tablets the panel may rotate freely while open; hide puts the activity back to sensor
        // landscape.
        if (!Utils.is_phone(activity))
            Utils.set_orientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // In the vertical guide the field is enabled through the open event instead, and the panel
        // only gets a transparent background.
        if (!Utils.is_vertical_guide(activity)) {
            searchTextView.setEnabled(true);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        StevieActionBar.hide_force(PlayerState.SEARCH);

        // Without a touch screen the guide is hidden while searching; touch devices keep it on
        // screen.
        if (!Utils.is_touch_screen(activity))
            SteviePlayer.guideScreen.hide(PlayerState.SEARCH);

        view.setVisibility(View.VISIBLE);

        inputMethodManager.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);

        if (searchTextView.requestFocus())
            Utils.log(TAG, "searchTextView.requestFocus() ");
        else
            Utils.log(TAG, "searchTextView.requestFocus() fail");
    }

    // hides the search panel and resumes playback
    private static void hide_and_play() {
        hide();
        UIControls.play_refresh();
    }

    // hides the search panel and the soft keyboard
    private static void hide() {
        searchMsg.setVisibility(View.GONE);
        popup.dismiss();
        // Clearing the text fires the text watcher, which sets currentInputChannel to null and
        // restarts the search timer.
        searchTextView.setText("");
        searchTextView.setEnabled(false);
        // In the vertical guide the panel stays on screen and orientation is left alone; only the
        // popup, message, text and keyboard are reset.
        if (!Utils.is_vertical_guide(activity)) {
            Utils.set_orientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            view.setVisibility(View.GONE);
        }
        inputMethodManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static void init_listeners() {
        if (!Utils.is_vertical_guide(activity)) {
            showSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show();
                }
            });
            if (searchIconHint != null) {
                searchIconHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show();
                    }
                });
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.log(TAG, "Search View got Click !!!!!");
            }
        });

        searchTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Utils.log(TAG, "keyCode " + keyCode);
                Utils.log(TAG, "event " + event.toString());
                // One press sends a key-down and a key-up; only the key-down acts.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new StevieTimer(500) {
                        public void onFinish() {
                            // Copied first because hide() clears the text, and the text watcher
                            // then sets currentInputChannel to null before the channel is used
                            // below.
                            Channel tempInput = currentInputChannel;
                            if (tempInput != null) {
                                hide();
                                Utils.log(TAG, "currentInputChannel name" + tempInput.name + " code " + tempInput.code + " extraDetails " + tempInput.extraDetails);
                                HashMap<Integer, String> channelDetailsWEXtra = Utils.get_channel_details(tempInput.name,
                                        tempInput.code, "#E9C394", "#000000", tempInput.extraDetails);
                                // When casting, the selection goes to the receiver and the remote
                                // panel and notification show the loading slide; otherwise the
                                // controller is asked to load the channel.
                                if (SteviePlayer.isCastMode) {
                                    RemotCommunicator.send_channel_select(channelDetailsWEXtra);
                                    // send loadingSlide to remote
                                    RemotPannel.show_loading(channelDetailsWEXtra);
                                    // update notification to loadingSlide
                                    NotificationControls.show_loading(channelDetailsWEXtra);
                                    SteviePlayer.guideScreen.show(false);
                                } else {
                                    Utils.send_msg_to_controller(TAG, Controller.REQUEST_FOR_CHANNEL, channelDetailsWEXtra);
                                }
                            } else {
                                Utils.logW(TAG, "Try to search something");
                                Toast.makeText(activity, "Try to search something", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }.start();
                }

                // Returning false lets the key event continue to the view's default handling.
                return false;
            }
        });

        searchTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Empty text hides the popup and the clear icon; any other text shows the icon.
                if (cs.length() == 0) {
                    //Hide popup
                    popup.dismiss();
                    xIcon.setVisibility(View.INVISIBLE);
                } else
                    xIcon.setVisibility(View.VISIBLE);
                Utils.log(TAG, "onTextChanged " + cs);
                //Remove current channel from input here
                currentInputChannel = null;
                Utils.log(TAG, "search, set currentInputChannel == null , onTextChanged()");
                searchMsg.setVisibility(View.GONE);
                lastSearchQuery = cs.toString();
                searchBuffer.cancel();
                searchBuffer.start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Utils.log(TAG, "beforeTextChanged " + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Utils.log(TAG, "afterTextChanged " + s);
            }
        });
    }

    public static void set_no_search_results_data(Channel[] suggestedChannels,
                                                  String searchMsgText) {
        Search.suggestedChannels = suggestedChannels;
        Search.searchMsgText = searchMsgText;
    }

    public static void set_channels_callbacks(
            android.view.View.OnClickListener onSearchChannelSelectedListener) {
        onSearchChannelSelected = onSearchChannelSelectedListener;
    }

    public static void handle_suggested_channels_response(
            JSONObject programDescriptionJson) {
        try {
            // Expects {"description": {"suggestedChannels": [...], "text": ...}}; a missing key
            // throws JSONException, which is only printed, so nothing is stored or posted.
            JSONArray suggestedChannelsJsonArray = programDescriptionJson.getJSONObject("description").getJSONArray("suggestedChannels");
            Channel[] suggestedChannels = parse_suggested_channels_response(suggestedChannelsJsonArray);
            String searchMsgText = programDescriptionJson.getJSONObject("description").getString("text");
            // Data is stored before the player is told to show it, since show_no_search_results
            // reads these fields.
            Search.set_no_search_results_data(suggestedChannels, searchMsgText);
            Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.SHOW_NO_SEARCH_RESULTS);
            Utils.send_msg_to_controller(TAG, Controller.NO_PROGRAM_RECEIVED);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Channel[] parse_suggested_channels_response(
            JSONArray suggestedChannelsJsonArray) throws JSONException {
        Channel[] suggestedChannels = new Channel[suggestedChannelsJsonArray.length()];

        for (int i = 0; i < suggestedChannelsJsonArray.length(); i++) {
            // Each element must be a JSON object; anything else throws ClassCastException, which
            // handle_suggested_channels_response does not catch. An empty array gives an empty
            // result.
            suggestedChannels[i] = new Channel((JSONObject) suggestedChannelsJsonArray.get(i));
            Utils.log(TAG, "suggested Channels Name " + i + ": " + suggestedChannels[i].name);

        }
        return suggestedChannels;
    }

    public static class MyAdapter extends BaseAdapter implements ListAdapter {
        private Activity activity;
        /**
         * Static, so shared by all instances; each constructor call and each result set replace
         * it.
         */
        public static RelativeLayout[] adapterList;

        public MyAdapter(Activity pContext, RelativeLayout[] adapterListParam) {
            this.activity = pContext;
            adapterList = adapterListParam;
        }

        @Override
        public int getCount() {
            return adapterList.length;
        }

        @Override
        public Object getItem(int pos) {
            return adapterList[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Returns the prebuilt row for the position and ignores convertView, so rows are never
            // recycled.
            return adapterList[pos];
        }
    }
}
