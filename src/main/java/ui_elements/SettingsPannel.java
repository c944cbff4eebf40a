/*
 * Drives the settings panel inside the guide screen. inti binds views from the guide layout into
 * static fields and attaches the click listeners. update_settings_pannel switches the entries
 * between logged-in and logged-out states, and show and hide toggle the panel. All state is
 * static, so inti must run before the other methods. Entries open a page in StevieWebView, start a
 * mail chooser, or send LOG_IN or LOG_OUT to the controller. Two layouts are handled: a vertical
 * guide without a settings button or user header, and a horizontal one that has both.
 */
package ui_elements;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import stevie.Controller;
import stevie.SteviePlayer;
import stevie.login.LogIn;

import utils.Utils;

public class SettingsPannel {

	/**
	 * Path appended to the server host to form the account settings page address opened by the
	 * profile entry.
	 */
	public static final String SETTINGS_URL_SUFFIX = "/settings";
	protected static final String TAG = "SettingsPannel";
	/**
	 * Activity captured by inti and used for layout checks, the mail chooser and version lookups.
	 */
	private static SteviePlayer steviePlayer = null;
	/**
	 * The user header and settings button are bound only in the horizontal layout; on the vertical
	 * guide these stay null.
	 */
	private static ImageView userImageView;
	private static TextView userNameView;
	private static ImageView settingsButton;
	private static View settingsView;
	private static View profileView;
	private static View feedbackView;
	private static View logoutView;
	private static View loginView;
	private static View helptView;
	private static View restartView;
	
	/**
	 * Toggles the panel: only a GONE panel is shown, so a VISIBLE or INVISIBLE one is hidden. It
	 * is attached only in the horizontal layout.
	 */
	private static final View.OnClickListener on_settings_event = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_settings_event");
			if (settingsView.getVisibility() == View.GONE)
				SettingsPannel.show();
			else
				SettingsPannel.hide();
		}
	};

	private static final View.OnClickListener on_user_profile_event = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_user_profile_event");
			SettingsPannel.hide();
			// Passing true makes hide_web_view return to the guide afterwards instead of resuming
			// playback.
			StevieWebView.show_web_view("https://" + LogIn.SERVER + ".service.example" + SETTINGS_URL_SUFFIX + "?platform=android&device=" + Utils.get_device_name(),true);
		}
	};

	private static final View.OnClickListener on_feedback_event = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_feedback_event");
			
			String mailTo = "support@service.example";
			// Dev builds send feedback to a separate address.
			if (Utils.is_dev_version(steviePlayer))
				mailTo = "beta@service.example";
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle mail.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mailTo});
			i.putExtra(Intent.EXTRA_SUBJECT, "Support: Android, version = " + Utils.get_version(steviePlayer));
			i.putExtra(Intent.EXTRA_TEXT   , "");
			try {
			    // If no app matches, the launch throws ActivityNotFoundException, which is only
			    // logged.
			    steviePlayer.startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			    Utils.log(TAG, "There are no email clients installed.");
			}

		}
	};

	private static final View.OnClickListener on_logout_event = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_logout_event");
			SettingsPannel.hide();
			// In cast mode the player is torn down before the log-out message is sent.
			if (SteviePlayer.isCastMode) {
				Utils.logW(TAG,"call to hard coded Demo Favorites channel");
				steviePlayer.teardown();
			}
			Utils.send_msg_to_controller(TAG, Controller.LOG_OUT);
		}
	};

	private static final View.OnClickListener on_login_event = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_login_event");
			SettingsPannel.hide();
			Utils.send_msg_to_controller(TAG, Controller.LOG_IN);
		}
	};

	public static final View.OnClickListener on_help_event = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "on_help_event");
			SettingsPannel.hide();
			StevieWebView.show_web_view("https://" + LogIn.SERVER + ".service.example" + "/help" + "?platform=android&device=" + Utils.get_device_name(),true);
			// Opening help also dismisses the first-time user banner in the guide.
			SteviePlayer.guideScreen.hide_first_time_user_banner();
		}
	};


	/**
	 * Must run once with the guide screen's layout before update_settings_pannel, show or hide,
	 * since it stores the activity and view references they read. Every entry gets its listener in
	 * both layouts.
	 */
	public static void  inti(SteviePlayer steviePlayer,RelativeLayout guideScreenView) {
		
			SettingsPannel.steviePlayer = steviePlayer;

			settingsView = guideScreenView.findViewById(R.id.settings_container);
			// The vertical branch looks up only the entries; the settings button and user header
			// are bound only in the horizontal branch.
			if (Utils.is_vertical_guide(steviePlayer)) {
				profileView = settingsView.findViewById(R.id.profile);
				feedbackView = settingsView.findViewById(R.id.feedback);
				logoutView = settingsView.findViewById(R.id.logout);
				loginView = settingsView.findViewById(R.id.login);

				helptView = settingsView.findViewById(R.id.help);
			}
			else {
				settingsButton = (ImageView) guideScreenView.findViewById(R.id.settings_img);
				settingsButton.setOnClickListener(on_settings_event);

				settingsView = (RelativeLayout)guideScreenView.findViewById(R.id.settings_container);
				profileView = settingsView.findViewById(R.id.profile);
				feedbackView = settingsView.findViewById(R.id.feedback);
				logoutView = settingsView.findViewById(R.id.logout);
				loginView = settingsView.findViewById(R.id.login);

				helptView = settingsView.findViewById(R.id.help);

				userImageView = (ImageView) settingsView.findViewById (R.id.user_img);
				userNameView = (TextView) settingsView.findViewById (R.id.user_name);
			}

			profileView.setOnClickListener(on_user_profile_event);
			feedbackView.setOnClickListener(on_feedback_event);
			logoutView.setOnClickListener(on_logout_event);
			loginView.setOnClickListener(on_login_event);
			helptView.setOnClickListener(on_help_event);
	}

	public static void update_settings_pannel(){
		// updates the panel for the current user
		if (settingsView == null) {
			Utils.logW(TAG, "update_settings_pannel(): will not work");
			return;
		}
		// Reads LogIn.userSettings.user without a check, so a user object must already be loaded.
		String currentUserName = LogIn.userSettings.user.name;
		if (Utils.is_vertical_guide(steviePlayer)) {

			if (Utils.is_null(currentUserName)){
				logoutView.setVisibility(View.GONE);
				loginView.setVisibility(View.VISIBLE);
				profileView.setVisibility(View.GONE);
				// The separator is looked up by id and toggled only when the layout contains it.
				if (settingsView.findViewById(R.id.bottum_settings_separator) != null) {
					settingsView.findViewById(R.id.bottum_settings_separator).
							setVisibility(View.GONE);
				}
			}
			else {
				logoutView.setVisibility(View.VISIBLE);
				loginView.setVisibility(View.GONE);
				profileView.setVisibility(View.VISIBLE);
				if (settingsView.findViewById(R.id.bottum_settings_separator) != null) {
					settingsView.findViewById(R.id.bottum_settings_separator).
							setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			// With no user name, the header is made INVISIBLE so it keeps its space, and login
			// replaces logout and profile.
			if (Utils.is_null(currentUserName)){
				userImageView.setVisibility(View.INVISIBLE);
				userNameView.setVisibility(View.INVISIBLE);
				logoutView.setVisibility(View.GONE);
				loginView.setVisibility(View.VISIBLE);
				profileView.setVisibility(View.GONE);
				//set focus traversal for no user
				helptView.setNextFocusRightId(loginView.getId());

			}
			else {
				Utils.picasso_load_image(steviePlayer,userImageView,LogIn.userSettings.user.picture);

				// Only the first word is shown; for example, "Ann Lee" becomes "Ann's Account:".
				String[] userNameArray = currentUserName.split(" ");
				currentUserName = userNameArray[0];
				userNameView.setText(currentUserName + "'s Account:");
				logoutView.setVisibility(View.VISIBLE);
				loginView.setVisibility(View.GONE);
				profileView.setVisibility(View.VISIBLE);

				//set focus traversal for user
				helptView.setNextFocusRightId(logoutView.getId());
			}
			// Each update in the horizontal layout leaves the panel closed.
			hide();
		}
	}
	/**
	 * Acts only in the horizontal layout; on the vertical guide the panel has no toggle and is
	 * left as laid out. Restores the settings button to full opacity.
	 */
	public static void hide(){
		if (!Utils.is_vertical_guide(steviePlayer)) {
			if (settingsView == null) {
				Utils.logW(TAG, "hide(): will not work");
				return;
			}
			settingsView.setVisibility(View.GONE);
			settingsButton.setAlpha(1.0F);
		}
	}
	/**
	 * Reached only from the settings button listener. Dims the button while the panel is open and
	 * points its right focus at profile when profile is visible, otherwise at help; for example,
	 * when logged out, profile is GONE, so focus goes to help.
	 */
	private static void show(){
		if (settingsView == null){
			Utils.logW(TAG, "show(): will not work");
			return;}
		settingsView.setVisibility(View.VISIBLE);
		settingsButton.setAlpha(UIControls.HIDE_BUTTON_ALPHA);
		if (profileView.getVisibility() == View.GONE) {
			settingsButton.setNextFocusRightId(helptView.getId());
		}
		else
		{
			settingsButton.setNextFocusRightId(profileView.getId());
		}
	}


}
