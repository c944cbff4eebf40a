package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Debug;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.stevie.R;

import communication.Communicator;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import model.Video;

import stacks.SocialObject;

import stevie.Controller;
import stevie.Program;
import stevie.StevieActionBar;
import stevie.SteviePlayer;
import stevie.login.LogIn;

/**
 * One stop shop class for all util methods
 */
public class Utils {

	/**
	 * This flag gates log, logW and logE only. The send_msg_* failures and the exception stack
	 * trace in log_cpu are logged regardless of it.
	 */
	public static boolean SHOW_LOGS = true;	
	
	static Display display = null;
	static android.graphics.Point size = new Point();

	private static String TAG = "Utils";			

	/**
	 * The following methods help to send messages to other components of the app
	 * 
	 * The methods send msg to the following components:
	 * 1. Program
	 * 2. SteviePlayer 
	 * 3. LOGIN UI
	 * 4. Controller 
	 * 5. Communicator
	 * 6. Action bar
	 */
	public static void send_msg_to_program(String TAG, int what)
	{
		// When the handler is null the message is dropped, not queued. The error is logged through
		// Log.e directly, so it appears even when SHOW_LOGS is false.
		if(Program.programHandler != null)
		{
			// Delivery is asynchronous, on the handler's own thread. The data argument in the
			// overloads below becomes Message.obj.
			Message msgToProgramHandler = Program.programHandler.obtainMessage(what);
			msgToProgramHandler.sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no program hamdler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_program(String TAG, int what, Object data)
	{
		if(Program.programHandler != null)
		{
			Message msgToProgramHandler = Program.programHandler.obtainMessage(what, data);
			msgToProgramHandler.sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no program hamdler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_stevie_player(String TAG, int what)
	{
		if(SteviePlayer.steviePlayerHandler != null)
		{
			Message msgToProgramHandler = SteviePlayer.steviePlayerHandler.obtainMessage(what);
			msgToProgramHandler.sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no stevie Player Handler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_stevie_player(String TAG, int what, Object obj)
	{
		if(SteviePlayer.steviePlayerHandler != null)
		{
			Message msgToProgramHandler = SteviePlayer.steviePlayerHandler.obtainMessage(what, obj);
			msgToProgramHandler.sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no stevie Player Handler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_login(String TAG, int what)
	{
		if(LogIn.loginUiHendler != null)
		{
			LogIn.loginUiHendler.obtainMessage(what).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no login Ui Hendler, msg number " + what + " fail");
		}
	}
	public static void send_msg_to_login(String TAG, int what, Object object)
	{
		if(LogIn.loginUiHendler != null)
		{
			LogIn.loginUiHendler.obtainMessage(what, object).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no login Ui Hendler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_controller(String TAG, int what)
	{
		if(Controller.controllerHandler != null)
		{
			Controller.controllerHandler.obtainMessage(what).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no controllerHandler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_controller(String TAG, int what, Object object)
	{
		if(Controller.controllerHandler != null)
		{
			Controller.controllerHandler.obtainMessage(what, object).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no controllerHandler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_communicator(String TAG, int what)
	{
		if(Communicator.communicatorHandler != null)
		{
			Communicator.communicatorHandler.obtainMessage(what).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no communicatorHandler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_action_bar(String TAG, int what)
	{
		if(StevieActionBar.actionBarHandler != null)
		{
			StevieActionBar.actionBarHandler.obtainMessage(what).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no actionBarHandler, msg number " + what + " fail");
		}
	}

	public static void send_msg_to_action_bar(String TAG, int what, Object object)
	{
		if(StevieActionBar.actionBarHandler != null)
		{
			StevieActionBar.actionBarHandler.obtainMessage(what, object).sendToTarget();
		}
		else
		{
			Log.e(TAG, "There is no actionBarHandler, msg number " + what + " fail");
		}
	}

	/**
	 * This method helps to format H:mm:ss (or mm:ss when under an hour) using time input in milliseconds	
	 * @param currentTimeInMilliseconds
	 * @return	out time
	 */
	public static String get_time_format(int currentTimeInMilliseconds){
		String out = null;
		int currentTimeInSecons = currentTimeInMilliseconds/1000;

		// Hours are not zero padded. For example, 3,725,000 ms is 3725 s, which gives "1:02:05".
		// 125,000 ms gives "02:05".
		int hours = currentTimeInSecons / 3600;
		int minutes = (currentTimeInSecons % 3600) / 60;       
		String minutesString = String.valueOf(minutes);
		if(minutes < 10){
			minutesString = "0" + minutes;        
		}

		int seconds = (currentTimeInSecons % 3600) % 60;
		String secdondsString = String.valueOf(seconds);
		if(seconds < 10){
			secdondsString = "0" + seconds;
		}
		if(hours > 0){
			out = hours+":"+minutesString+":"+secdondsString;     
		} else {
			out = minutesString+":"+secdondsString;
		}

		return out;
	}

	/**
	 * This method helps to format a date string to the first 10 characters of Date.toString()
	 * @param timeToPars
	 * @return	formatted day, or an empty string if parsing fails
	 */
	public static String format_time(String timeToPars){

		String result = "";
		//timeToPars - likes '2013-12-22T03:39:00+00:00' 
		int i = timeToPars.indexOf("+");
		if(i != -1)
		{
			timeToPars = timeToPars.substring(0, i);
		}

		log("get_time_format_days", timeToPars);
		// Parsing stops once the pattern is satisfied, so trailing seconds such as ":00" are
		// ignored. The time is read in the device's default time zone because the offset after "+"
		// was cut off above.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		try {
			Date date = formatter.parse(timeToPars);
			// Date.toString() starts with "EEE MMM dd", so the first 10 characters are the
			// weekday, month and day, in the default time zone.
			result = date.toString().substring(0, 10);
			log("get_time_format_days", result);

		} catch (ParseException e) {
			logE("get_time_format_days", "" + e.getMessage());
		}

		return result;
	}

	/**
	 * This method helps to log Message on the logcat, if SHOW_LOGS is true
	 * @param tag
	 * @param msg
	 */
	public static void log(String tag, String msg)
	{
		if (Utils.SHOW_LOGS)
			Log.i(tag, msg);
	}

	/**
	 * This method helps to log warning on the logcat, if SHOW_LOGS is true
	 * @param tag
	 * @param msg
	 */
	public static void logW(String tag, String msg)
	{
		if (Utils.SHOW_LOGS)
			Log.w(tag, msg);
	}

	/**
	 * This method helps to log Error on the logcat, if SHOW_LOGS is true
	 * @param tag
	 * @param msg
	 */
	public static void logE(String tag, String msg)
	{
		if (Utils.SHOW_LOGS)
			Log.e(tag, msg);
	}
	
	/**
	 * This method helps to recognize if the input string is hebrew
	 * @param strToCheck
	 * @return	return true if more than 20% of the characters are hebrew letters
	 */
	public static Boolean isHebrew(String strToCheck){
		
		if (strToCheck == null || strToCheck.length() <= 0) return false;
		int countHebrew = 0;
		if (strToCheck != null) {
			for (int i = 0; i < strToCheck.length(); i++) {
				// Both bounds are exclusive, so U+0590 and U+05FF themselves are not counted.
				if (strToCheck.charAt(i) > '\u0590' && strToCheck.charAt(i) < '\u05ff')
					countHebrew++;
			}
			// The Hebrew share must be strictly above one fifth. One Hebrew letter in five
			// characters (0.2) returns false, while one in four returns true.
			return (countHebrew > 0) && ((float)countHebrew / strToCheck.length() > 0.2);
		}		
		return false;
	}
	
	/**
	 * This method helps to get social network resource according to social network type
	 * @param social_network_type
	 * @return
	 */
	public static int get_social_network_resource_white(String social_network_type)
	{
		// An unknown type, a null type or a case mismatch (the match is exact) all fall back to
		// the YouTube icon.
		int network_img_resource_id = R.drawable.youtube_white;

		if (social_network_type != null) {
			if (social_network_type.compareTo("twitter") == 0)              
				network_img_resource_id = R.drawable.twitter_white;                     
			if (social_network_type.compareTo("Facebook") == 0)             
				network_img_resource_id = R.drawable.facebook_white;
			if (social_network_type.compareTo("YouTube") == 0)              
				network_img_resource_id = R.drawable.youtube_white;
		} else {
			logE("Utils", "social_network_type == null !!!!!");
		}
		
		return network_img_resource_id;
	}

	public static int get_social_network_resource_blue(String social_network_type)
	{
		// This starts from the white YouTube icon, and YouTube maps to that same white icon. Only
		// Twitter and Facebook get sidebar variants.
		int network_img_resource_id = R.drawable.youtube_white;

		if (social_network_type != null) {
			if (social_network_type.compareTo("twitter") == 0)              
				network_img_resource_id = R.drawable.twitter_for_sidebar;                     
			if (social_network_type.compareTo("Facebook") == 0)             
				network_img_resource_id = R.drawable.facebook_for_sidebar;
			if (social_network_type.compareTo("YouTube") == 0)              
				network_img_resource_id = R.drawable.youtube_white;
		} else {
			logE("Utils", "social_network_type == null !!!!!");
		}

		return network_img_resource_id;
	}

	/**
	 * This method helps to update likes and comments val on video
	 * @param likesComercsCountView		likes count text view
	 * @param commentCountView			comment count text view
	 * @param elementData				element data which contains the likes and comments number
	 */
	public static void set_video_likes_comments_val(TextView likesComercsCountView, TextView commentCountView, Video elementData)
	{
		int like_count = elementData.get_like_count();
		int comment_count = elementData.get_comment_count();

		String likes_text = "";

		if (like_count > 0) {
			// Counts above 1000 are truncated to whole thousands, so 1999 shows as "1K" and
			// exactly 1000 shows as "1000 likes". Any network other than "Facebook" is labelled
			// "retweet". The "s" is added only when the count is above one.
			if (like_count > 1000)
				likes_text += String.valueOf(like_count/1000) + "K";
			else 
				likes_text += String.valueOf(like_count);

			likes_text += " ";

			if (elementData.get_social_network().compareTo("Facebook") == 0) 
				likes_text += "like";
			else 
				likes_text += "retweet";


			if (like_count > 1)
				likes_text += "s";

			likesComercsCountView.setText(likes_text);
		}

		// When a count is zero the view's text and visibility are left as they were before this
		// call.
		if (comment_count > 0) {
			if (comment_count > 1000)
				commentCountView.setText(String.valueOf(comment_count/1000) + "K Comments");
			else
				commentCountView.setText(String.valueOf(comment_count) + " Comments");
		}
	}

	/**
	 * This method helps to set likes and comments val on video and set visibility of these items 
	 * @param likesCountView			likes count text view
	 * @param CommentCountView			comment count text view
	 * @param first_separator_img		image resource between video title and likes
	 * @param second_separator_img		image resource between video likes and comments
	 * @param elementData				element data which contains the likes and comments number
	 */
	public static void mark_video_likes_comments(TextView likesCountView, TextView CommentCountView, ImageView first_separator_img, ImageView second_separator_img, Video elementData)
	{
		// Both views are made visible first because the branches below only ever hide them. A view
		// hidden by an earlier call would otherwise stay hidden.
		likesCountView.setVisibility(View.VISIBLE);
		CommentCountView.setVisibility(View.VISIBLE);
		
		int like_count = elementData.get_like_count();
		int comment_count = elementData.get_comment_count();

		String likes_text = "";

		if (like_count > 0) {

			likesCountView.setVisibility(View.VISIBLE);

			if (like_count > 1000)
				likes_text += String.valueOf(like_count/1000) + "K";
			else 
				likes_text += String.valueOf(like_count);

			likes_text += " ";

			if (elementData.get_social_network().compareTo("Facebook") == 0) {			
				likes_text += "like";
			} else {
				likes_text += "retweet";
			}

			if (like_count > 1)
				likes_text += "s";

			likesCountView.setText(likes_text);
		} else {
			// INVISIBLE keeps the view's space in the layout, unlike the GONE used in
			// mark_likes_comments.
			likesCountView.setVisibility(View.INVISIBLE);
		}

		if (comment_count > 0) {
			if (comment_count > 1000)
				CommentCountView.setText(String.valueOf(comment_count/1000) + "K Comments");
			else
				CommentCountView.setText(String.valueOf(comment_count) + " Comments");
		} else {
			CommentCountView.setVisibility(View.INVISIBLE);
		}

		// The separators are changed only when both are given. The first stays visible unless both
		// counts are hidden, and the second is shown only when both counts are visible.
		if (first_separator_img != null && second_separator_img != null) {

			first_separator_img.setVisibility(View.VISIBLE);
			second_separator_img.setVisibility(View.INVISIBLE);

			if (likesCountView.getVisibility() == View.VISIBLE && CommentCountView.getVisibility() == View.VISIBLE) {
				first_separator_img.setVisibility(View.VISIBLE);
				second_separator_img.setVisibility(View.VISIBLE);
			} else if (likesCountView.getVisibility() == View.INVISIBLE && CommentCountView.getVisibility() == View.INVISIBLE) {
				first_separator_img.setVisibility(View.INVISIBLE);
				second_separator_img.setVisibility(View.INVISIBLE);
			} else
				second_separator_img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method helps to set likes and comments on video and set visibility of these items 	 
	 * @param activity					this app main activity
	 * @param likesCountView			likes count text view
	 * @param CommentCountView			comment count text view
	 * @param separatorImg				image resource between likes and comments
	 * @param elementData				element data which contains the social network type
	 */
	public static void mark_likes_comments(Activity activity, TextView likesCountView, TextView CommentCountView, ImageView separatorImg, SocialObject elementData)
	{
		int like_count = elementData.get_like_count();
		int comment_count = elementData.get_comment_count();

		// Only the comment view is reset to visible here. The likes view gets its visibility set
		// explicitly in both branches below.
		CommentCountView.setVisibility(View.VISIBLE);

		String likes_text = "";

		if (like_count > 0) {
			likesCountView.setVisibility(View.VISIBLE);
			if (like_count > 1000)
				likes_text += String.valueOf(like_count/1000) + "K";
			else 
				likes_text += String.valueOf(like_count);

			likes_text += " ";

			// The network decides both the likes text colour and the separator image. Every
			// network other than "Facebook" gets the Twitter colour and image.
			if (elementData.get_social_network().compareTo("Facebook") == 0) {			
				likes_text += "like";


				likesCountView.setTextColor(activity.getResources().getColor(R.color.facebook_color));
				picasso_load_image(activity, separatorImg, R.drawable.square_facebook_color);
			} else {
				likes_text += "retweet";

				likesCountView.setTextColor(activity.getResources().getColor(R.color.twitter_color));
				picasso_load_image(activity, separatorImg, R.drawable.square_twitter_color);
			}

			if (like_count > 1)
				likes_text += "s";

			likesCountView.setText(likes_text);
		} else {
			likesCountView.setVisibility(View.GONE);
		}

		if (comment_count > 0) {
			if (comment_count > 1000)
				CommentCountView.setText(String.valueOf(comment_count/1000) + "K Comments");
			else
				CommentCountView.setText(String.valueOf(comment_count) + " Comments");
		} else {
			CommentCountView.setVisibility(View.GONE);
		}

		separatorImg.setVisibility(View.VISIBLE);

		// The separator is kept only when there is something on both sides of it.
		if (likesCountView.getVisibility() == View.VISIBLE && CommentCountView.getVisibility() == View.VISIBLE) {
			separatorImg.setVisibility(View.VISIBLE);
		} else {
			separatorImg.setVisibility(View.GONE);
		}
	}

	/**
	 * This method resize the size of the view according to device resolution
	 * @param tActivity
	 * @param tBaseWidth
	 * @return tResponsivevSize 
	 */
	public static int getResponsevWidth(Activity tActivity, int tBaseWidth) {
		int tScreenWidth = get_window_size(tActivity).x;
		float tResponseSizeRatio = (float)tBaseWidth / size.x;
		int tResponsivevSize = (int)(tScreenWidth * tResponseSizeRatio);		

		return tResponsivevSize;
	}

	/**
	 * This method resize the heigth of the view according to device resolution
	 * @param tActivity
	 * @param tBaseWidth
	 * @return	tResponsivevSize
	 */
	public static int getResponsevHeigth(Activity tActivity, int tBaseWidth) {
		int tScreenheigth = get_window_size(tActivity).y;
		float tResponseSizeRatio = (float)tBaseWidth / tScreenheigth;
		int tResponsivevSize = (int)(tScreenheigth * tResponseSizeRatio);		

		return tResponsivevSize;
	}

	/**
	 * This method helps to convert pixels to DP 
	 * @param context
	 * @param px
	 * @return	dp
	 */
	public static float convertPixelsToDp(Context context, float px){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160 is the scale from dp to px. At 480 dpi the factor is 3, so 300 px is
	    // 100 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/**
	 * This method helps to convert DP to pixels
	 * @param context
	 * @param dp
	 * @return	px
	 */
	public static float convertDpToPixel(Context context, float dp){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // The inverse of convertPixelsToDp: at 480 dpi, 100 dp is 300 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * This method use only once for the first time that need window size,
	 * for each additional call to this method the same size return after initalization.
	 * @param tActivity
	 * @return size of the window
	 */
	@SuppressLint("NewApi")
	private static android.graphics.Point get_window_size(Activity tActivity)
	{
		if (display == null) {
			display = tActivity.getWindowManager().getDefaultDisplay();
			// The window size is measured only on the first call and kept in the static display
			// and size fields. Later calls ignore the activity passed in, so a rotation or window
			// resize after that first call is not picked up.
			display.getSize(size);
		}
		// The cached Point itself is returned, so a caller that changes x or y changes the size
		// every later caller sees.
		return size;
	}

	/**
	 * This method use only once for the first time that need window size,
	 * for each additional call to this method the same size return after initalization.
	 * @param activity
	 * @return width of the window
	 */
	public static int get_screen_width(Activity activity){ 
		return get_window_size(activity).x;
	}

	/**
	 * This method use only once for the first time that need window size,
	 * for each additional call to this method the same size return after initalization.
	 * @param activity
	 * @return height of the window
	 */
	public static int get_screen_heigth(Activity activity){ 
		return get_window_size(activity).y;
	}

	/**
	 * This method use only once for the first time that need window size,
	 * for each additional call to this method the same size return after initalization.
	 * and return smallest size in the window.
	 * @param activity
	 * @return size of the smallest size in the window
	 */
	public static int get_small_side_screen_size(Activity activity){ 
		int x = get_screen_width(activity); 
		int y = get_screen_heigth(activity); 
		return x < y ? x : y; 
	}

	/**
	 * This method use only once for the first time that need window size,
	 * for each additional call to this method the same size return after initalization.
	 * and return biggest size in the window.
	 * @param activity
	 * @return size of the biggest size in the window
	 */
	public static int get_big_side_screen_size(Activity activity){
		int x = get_screen_width(activity); 
		int y = get_screen_heigth(activity); 
		return x >= y ? x : y; 
	}

	public static boolean is_null(String str) {
		// The literal text "null" is treated like a null or empty string.
		return ( (str == null) || (str.compareTo("null") == 0) || (str.compareTo("") == 0) );
	}

	/**
	 * This method helps to get device model
	 * @return tModel
	 */
	public static String get_device_name() {
		// Spaces are removed from the model name, so comparisons against it, as in is_home_sync,
		// must use the model without spaces.
		final String tModel = Build.MODEL.replace(" ", "");
		return tModel;
	}
	
	/**
	 * This method helps to get the user ISO3 country language 	
	 * @param tActivity
	 * @return	 user ISO3 country language
	 */
	public static String get_user_language(Activity tActivity) {
		String language = null;
		try {
			// Locale.getISO3Language throws MissingResourceException when the language has no
			// three-letter code. In that case an empty string is returned.
			language = tActivity.getResources().getConfiguration().locale.getISO3Language();
		} catch (Exception e) {
			Utils.log(TAG, "Exeption on get_user_language()");
			language = "";
		}
		
		return language;
	}

	/**
	 * This method helps to recognize when home sync test running	
	 * @return	 if home sync device return true, otherwise return false
	 */
	public static Boolean is_home_sync() {

		if (Utils.get_device_name().compareTo("GT-B9150") == 0)
			return true;
		else
			return false;
	}

	/**
	 * This method helps to recognize when stevie tap running on production server
	 * @return	 if production server return true, return false otherwise
	 */
	public static Boolean is_production_server() {

		// Exact, case-sensitive match on LogIn.SERVER. The checks that follow work the same way.
		if (LogIn.SERVER.compareTo("www") == 0)
			return true;
		else
			return false;
	}

	/**
	 * This method helps to recognize when stevie tap running on dev server
	 * @return	 if dev server return true, return false otherwise
	 */
	public static Boolean is_dev_server() {

		if (LogIn.SERVER.compareTo("dev") == 0)
			return true;
		else
			return false;
	}

	/**
	 * This method helps to recognize when stevie tap running on anddev server
	 * @return	 if anddev server return true, return false otherwise
	 */
	public static Boolean is_anddev_server() {

		if (LogIn.SERVER.compareTo("anddev") == 0)
			return true;
		else
			return false;
	}

	/**
	 * This method helps to recognize when stevie tap running on simple server
	 * @return	 if simple server return true, return false otherwise
	 */
	public static Boolean is_simple_server() {

		if (LogIn.SERVER.compareTo("simple") == 0)
			return true;
		else
			return false;
	}

	/**
	 * This method helps to recognize dev version
	 * @return	 if tapp version contain dev return TRUE, return FALSE otherwise
	 */
	public static boolean is_dev_version(Activity activity) {
		boolean ret_vals = true;

		String version = get_version(activity);

		// This is a substring match, so "dev" anywhere in versionName counts.
		ret_vals = version.contains("dev");

		return ret_vals;
	}

	/**
	 * This method helps to log version name
	 * @param activity
	 */
	public static void log_version_name(Activity activity){
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            Utils.log(TAG, "versionName " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logE(TAG, e.getMessage());
        }
	}

	/**
	 * This method helps to get app version
	 * @param activity
	 * @return	version
	 */
	public static String get_version(Activity activity){
        // "0.0" is returned only when the package lookup fails.
        String version = "0.0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logE(TAG, e.getMessage());
        }

		return version;
	}

	/**
	 * This method helps to log CPU state
	 */
	public static void log_cpu(){
		long total_cpu1 = 0;
		long idle_cpu1 = 0;
		String load;
		RandomAccessFile reader;

		try {
			reader = new RandomAccessFile("/proc/stat", "r"); 
			load = reader.readLine();
			// The first line of /proc/stat is "cpu" followed by two spaces, so splitting on a
			// single space leaves an empty token at index 1. That puts user, nice and system at 2
			// to 4, idle at 5, and iowait, irq and softirq at 6 to 8.
			String[] toks = load.split(" ");

			idle_cpu1 = Long.parseLong(toks[5]); 
			total_cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) 
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6]) 
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				// Two samples 360 ms apart are needed because the counters are cumulative since
				// boot. Only their difference says anything about current load.
				Thread.sleep(360);
			} catch (Exception e) {}
			reader.seek(0);
			load = reader.readLine();
			reader.close();

			toks = load.split(" ");

			long idle_cpu2 = Long.parseLong(toks[5]); 
			long total_cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) 
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6]) 
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			// This is busy ticks over busy plus idle ticks for the interval. For example, 90 busy
			// and 270 idle ticks log 0.25. It is logged at error level with an empty tag.
			logE("", "Mem cpu " + (float)(total_cpu2 - total_cpu1) / ((total_cpu2 + idle_cpu2) - (total_cpu1 + idle_cpu1)));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method helps to log memory state
	 */
	public static void log_memory(){
		android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
		android.os.Debug.getMemoryInfo(memoryInfo);
		String memMessage = String.format("App Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
				memoryInfo.getTotalPss() / 1024.0, // added up "proportional set size"
				memoryInfo.getTotalPrivateDirty() / 1024.0, // private used memory
				memoryInfo.getTotalSharedDirty() / 1024.0); // shared dirty memory

		Utils.log("", "Mem " + memMessage);
	}

	/**
	 * This method helps to load image from url (using picasso library)
	 * @param activity
	 * @param image_view
	 * @param image_url
	 */
	public static void picasso_load_image(Activity activity, ImageView image_view, String image_url){
		try {

			// A null URL shows the placeholder drawable. A URL that fails to load falls back to
			// the same drawable through error().
			if (image_url == null)
				picasso_load_image(activity,image_view, R.drawable.electronicmusic);
			else {
				Picasso.with(activity)
				.load(image_url)
				.error(R.drawable.electronicmusic)		
				.into(image_view);
			} 

		} catch (Exception e) {
			// Exceptions thrown synchronously, such as an argument Picasso rejects, still leave
			// the placeholder in the view. They are also reported to Crashlytics.
			Picasso.with(activity)
			.load(R.drawable.electronicmusic)				
			.into(image_view);
			
			Utils.logE(TAG, "picasso_load_image Exception " + e.getMessage());

			// Log the exception
			Crashlytics.logException(e);
		}
	}

	/**
	 * This method helps to load image from a drawable resource (using picasso library)
	 * @param activity
	 * @param image_view
	 * @param image_resource
	 */
	public static void picasso_load_image(Activity activity, ImageView image_view, int image_resource){
		try {

			// A failure here falls back to the same placeholder drawable and is reported to
			// Crashlytics without a log line.
			Picasso.with(activity)
			.load(image_resource)				
			.into(image_view);

		} catch (Exception e) {
			Picasso.with(activity)
			.load(R.drawable.electronicmusic)				
			.into(image_view);

			// Log the exception
			Crashlytics.logException(e);
		}
	}

	/**
	 * This method helps to get the channel details
	 * @param tChannelName
	 * @param tChannelCode
	 * @param tLoadingSlideColor
	 * @param tLoadingSlideBackgroundColor
	 * @param tExtraDetails
	 * @return hash map with the inputs
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> get_channel_details(String tChannelName, String tChannelCode, String tLoadingSlideColor,String tLoadingSlideBackgroundColor, String tExtraDetails){

		// The map is keyed by the same ids used as view tags, so it can be built from a view's
		// tags or written back to them. The channel name is stored under both CHANNEL_MANE and
		// LOADING_SLIDE_NAME.
		HashMap<Integer, String> tChannelDetails = new HashMap<Integer, String>();

		tChannelDetails.put(R.id.CHANNEL_CODE, tChannelCode);
		tChannelDetails.put(R.id.CHANNEL_MANE, tChannelName);
		tChannelDetails.put(R.id.LOADING_SLIDE_NAME, tChannelName);
		tChannelDetails.put(R.id.LOADING_SLIDE_COLOR, tLoadingSlideColor);
		tChannelDetails.put(R.id.LOADING_SLIDE_BACKGROUND_COLOR, tLoadingSlideBackgroundColor);
		tChannelDetails.put(R.id.EXTRA_DETAILS, tExtraDetails);

		return tChannelDetails;
	}

	/**
	 * This method helps to get the channel details
	 * @param tView
	 * @return hashMap with the channel elements
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> get_channel_details(View tView){

		// LOADING_SLIDE_NAME is not read from the view; it is filled from the channel name tag. A
		// missing tag becomes a null value, and a tag that is not a String throws
		// ClassCastException.
		HashMap<Integer, String> tChannelDetails = get_channel_details((String)tView.getTag(R.id.CHANNEL_MANE), 
				(String)tView.getTag(R.id.CHANNEL_CODE), (String)tView.getTag(R.id.LOADING_SLIDE_COLOR), 
				(String)tView.getTag(R.id.LOADING_SLIDE_BACKGROUND_COLOR), (String)tView.getTag(R.id.EXTRA_DETAILS));

		return tChannelDetails;
	}
	
	/**
	 * This method helps to recognize phone
	 * @param context
	 * @return	 return true if the hardware device is phone. otherwise return false
	 */
	public static boolean is_phone(Context context){
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		// Every phone type other than PHONE_TYPE_NONE counts as a phone, including SIP.
		return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? false : true;
	}
	
	/**
	 * This method helps to recognize touchscreen
	 * @param	context
	 * @return	 return true if the hardware device is touchscreen. otherwise return false
	 */
	public static Boolean is_touch_screen(Context context){
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
		{
			log(TAG, "device is touchscreen");
			return true;
		}
		else
		{
			log(TAG, "device is not touchscreen");
			return false;	
		}		
	}
	
	/**
	 * This method helps to set phone orientation
	 * @param activity
	 * @param tOrientation
	 */
	public static void set_orientation(Activity activity,int tOrientation) {		
		activity.setRequestedOrientation(tOrientation);
	}

	/**
	 * This method helps to recognize that the vertical guide is displayed
	 * @param	activity
	 * @return	 true if the device is a phone in cast mode, otherwise return false
	 */
	public static boolean is_vertical_guide(Activity activity) {
		return is_phone(activity) && SteviePlayer.isCastMode;
	}


	/**
	 * This method helps to recognize you tube app installation
	 * @param	activity	
	 * @return	true if the you tube app exist, otherwise - return false
	 */
	private static boolean is_you_tube_app_installed(Activity activity)
	{
		String youTubePackageName = "com.google.android.youtube";
		// getLaunchIntentForPackage also returns null for an installed package with no launcher
		// activity, which counts here as not installed.
		Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(youTubePackageName);

		return mIntent != null;
	}

	/**
	 * This method helps to recognize use of native youtube player
	 * @param	activity
	 * @return	true if use native YouTube player, otherwise return false
	 */
	public static boolean use_native_youtube_player(Activity activity) {

		// The package lookup runs only when the config flag is true.
		return (LogIn.config.android_native_youtube && Utils.is_you_tube_app_installed(activity));
	}

}
