/*
 * Shows one channel tile whose picture cycles through a list of image URLs with a sliding
 * animation. The constructor reads "text", "images", "channel" and "icons" from the JSON, picks
 * one of three tile layouts, and prepares two animators with the same duration and start delay.
 * load_data_to_widget_view draws the first image and, when any icons are listed, inflates a social
 * icon bar into the tile. start_image_animation begins a loop: next_image stacks a new image
 * container at child index 0 and slides the current child at index 1 out, and when the second
 * animator ends its listener removes index 1 and calls next_image again, until
 * stop_image_animation sets the stop flag.
 */
package guide.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import java.util.ArrayList;

import model.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

import volley_utils.StevieImageView;

public class ChannelWidget implements Widget {

    private final String TAG = "ChannelWidget";

    private Channel channelData;
    /**
     * Image URLs in JSON order; index 0 is drawn by load_data_to_widget_view and the cycle
     * continues from imageIndex.
     */
    private ArrayList<String> channelImages = new ArrayList<String>();
    /**
     * Starts at 1 because image 0 is already shown; after each switch it wraps modulo the list
     * size, so with three images it goes 1, 2, 0, 1.
     */
    private int imageIndex = 1;
    private String widgetTitle = null;
    private RelativeLayout widgetView;
    private LayoutInflater inflater;
    private ImageLoader volleyImageLoader;
    private ObjectAnimator innerAnimation;
    private ObjectAnimator nextAmin;

    /**
     * Starts true, so no cycling happens until start_image_animation clears it.
     */
    private Boolean isAnimatoinStoped = true;
    /**
     * One params object shared by every new image container, filling the tile in both directions.
     */
    private GridLayout.LayoutParams newImageParam;

    private ArrayList<String> iconsList = new ArrayList<String>();

    public ChannelWidget(JSONObject data,
                         LayoutInflater inflater,
                         ImageLoader volleyImageLoader,
                         Boolean isTopChannel,
                         Boolean isVertical) throws JSONException {
        Utils.log(TAG, "new Widget ChannelWidget");

        // isVertical takes precedence; isTopChannel only matters for horizontal tiles.
        if (isVertical)     widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text_vertical, null);
        else {
            if (isTopChannel)   widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text_big, null);
            else                widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text, null);
        }

        this.volleyImageLoader = volleyImageLoader;
        this.inflater = inflater;

        widgetTitle = data.getString("text");
        JSONArray jsonImages = data.getJSONArray("images");
        parse_images(jsonImages);

        JSONObject jsonChannel = data.getJSONObject("channel");
        JSONArray iconsListJsonArray = data.getJSONArray("icons");
        for (int i = 0; i < iconsListJsonArray.length(); i++) {
            iconsList.add(iconsListJsonArray.getString(i));
        }

        channelData = new Channel(jsonChannel);

        // animation variabls init
        newImageParam = new GridLayout.LayoutParams();
        newImageParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
        newImageParam.height = FrameLayout.LayoutParams.MATCH_PARENT;

        // Created without a target; next_image sets the target and end value each time before
        // starting.
        innerAnimation = ObjectAnimator.ofFloat(null, "translationX", 0.0f);
        innerAnimation.setDuration(1000);
        // Each switch waits 7000 ms and then slides for 1000 ms, so a new image shows about every
        // eight seconds.
        innerAnimation.setStartDelay(7000);

        nextAmin = ObjectAnimator.ofFloat(null, "translationX", 0.0f);
        nextAmin.setDuration(1000);
        nextAmin.setStartDelay(7000);
        // Only this animator carries the listener, so each cycle does one removal and one
        // next_image call even though two animators run with the same timing.
        nextAmin.addListener(imageSwicherAnimationListener);
    }

    private void parse_images(JSONArray jsonImages) throws JSONException {
        int numberOfImages = jsonImages.length();

        for (int i = 0; i < numberOfImages; i++) {
            channelImages.add(jsonImages.getString(i));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load_data_to_widget_view() {
        // Requires at least one image URL; channelImages.get(0) throws IndexOutOfBoundsException
        // when the "images" array was empty.
        channelData.load_data_view(widgetView,
                                   channelImages.get(0),
                                   widgetTitle,
                                   volleyImageLoader);
        if (!iconsList.isEmpty()) {
            // Passing widgetView as root attaches the icon layout to the tile and returns the tile
            // itself, so the lookups below search the whole tile.
            View iconsView = inflater.inflate(R.layout.icons_social, widgetView);
            // The facebook icon is always hidden; the twitter icon stays only when "twitter" is
            // among the listed icons.
            iconsView.findViewById(R.id.facebok).setVisibility(View.GONE);
            if (!iconsList.contains("twitter")) iconsView.findViewById(R.id.twitter).setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container) {
        ((ViewGroup)container).addView(widgetView);
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container, LinearLayout.LayoutParams channelParams) {
        ((ViewGroup)container).addView(widgetView, channelParams);
    }

    /**
     * <p>
     *     When the {@link #nextAmin} ends the old image container is removed and the next image is loaded
     * </p>
     */
    private Animator.AnimatorListener imageSwicherAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) { }

        @Override
        public void onAnimationRepeat(Animator animation) { }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Index 1 is the container that just slid out, because next_image inserted the new one
            // at index 0 in front of it in child order.
            widgetView.removeViewAt(1);
            next_image();
        }

        @Override
        public void onAnimationCancel(Animator animation) { }
    };

    /**
     * <p>
     *     Adds the next image under the current one and starts the animations that slide
     *     the current image away
     * </p>
     */
    private void next_image() {

        Utils.log(TAG, "next_image animation");

        // With fewer than two images there is nothing to switch to; returning here also ends the
        // loop, since no animator starts and the listener does not fire again.
        if (channelImages.size() < 2 || isAnimatoinStoped) {
            if (channelImages.size() < 2)   Utils.logE(TAG, "channelImages.size() < 2");
            if (isAnimatoinStoped)          Utils.logE(TAG, "The Animatoin Stoped");
            Utils.logE(TAG, "Return ??");
            return ;
        }

        // Load the new image to our view from the network
        FrameLayout newAnimContainer = (FrameLayout) inflater.inflate(R.layout.image_for_animatoin, null);
        StevieImageView newChannelImageView = (StevieImageView) newAnimContainer.findViewById(R.id.image_view);
        newChannelImageView.cancelDetachedFromWindow();
        newChannelImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utils.log(TAG, "channel image URL = " + channelImages.get(imageIndex));
        newChannelImageView.setImageUrl(channelImages.get(imageIndex), volleyImageLoader);

        // Advanced after the URL is read, so the next call loads the following image.
        imageIndex =  (imageIndex + 1)  % channelImages.size(); // updating the image index
        widgetView.addView(newAnimContainer, 0, newImageParam);  // Shoing the new channel

        // Expects the child now at index 1 to be a FrameLayout holding an image_view; on the first
        // switch that is the tile layout's original first child.
        FrameLayout animContainer = (FrameLayout) widgetView.getChildAt(1);
        StevieImageView channelImageView = (StevieImageView) animContainer.findViewById(R.id.image_view);

        // the current container is moving out to the right in the inner animation
        innerAnimation.setTarget(animContainer);
        // The container moves right by the tile's full measured width while the image inside it
        // moves left by the same amount; before the tile has been laid out the width is 0 and
        // neither moves.
        innerAnimation.setFloatValues(widgetView.getMeasuredWidth());
        innerAnimation.start();

        // the current image is moving to the left inside its container in the next animation
        nextAmin.setTarget(channelImageView);
        nextAmin.setFloatValues(- widgetView.getMeasuredWidth());
        nextAmin.start();
    }

    public void stop_image_animation() {
        // Only sets the flag: animators already running finish, and the next next_image call
        // returns instead of continuing the loop.
        isAnimatoinStoped = true;
    }

    /**
     * <p>
     *     Starts the image switcher animation
     * </p>
     */
    public void start_image_animation() {
        Utils.log(TAG, "start_image_animation");
        // A start call while the loop is running returns early instead of triggering another
        // switch.
        if (!isAnimatoinStoped) {
            Utils.logW(TAG, "The image switcher animation already stopped return!");
            return ;
        }

        isAnimatoinStoped = false;
        next_image();
    }

    /**
     * {@inheritDoc}
     */
    public void hide() {

    }
}
