/*
 * Starts the app's communication and then logs the device in through messages to LoginUiHendler.
 * init stores the player, sets up Communicator, Reporter and Web, creates the handler and asks for
 * the config. A config answer (what 4) or a "not logged in" answer (what 0) leads to a uuid login
 * with the device's stored uuid. A settings answer (what 1 or 3) stores the user settings and
 * refreshes the settings panel, and what 3 also marks the player started and sends START_STEVIE.
 * connect and hide do nothing here and are left to subclasses.
 */
package stevie.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import communication.Communicator;
import communication.Reporter;
import communication.Web;

import model.Config;
import model.UserSettings;

import stevie.SteviePlayer;

import ui_elements.SettingsPannel;

import utils.PersistentCache;
import utils.Utils;

/**
 * Starts the communication, fetches the config and logs the device in. Its subclasses add the
 * ways a user signs in.
 */
public class LogIn {

	public static final String TAG = "LogIn";

	/**
	 * The server's name: "www" is production.
	 */
	public static String SERVER = "www";
	public static String FACEBOOK_APP_ID;
	public static Config config;
	public static UserSettings userSettings;
	public static LoginUiHendler loginUiHendler;
	protected static SteviePlayer steviePlayer;
	/**
	 * Reset to false by every init and set to true only by a what 3 message. Its negation is
	 * passed to each uuid login.
	 */
	private static boolean isStevieStarted = false;

	public static void init(Context context, SteviePlayer _steviePlayer, Bundle savedInstanceState) {
		steviePlayer = _steviePlayer;
		isStevieStarted = false;
		String version = Utils.get_version(steviePlayer);
		Communicator.init(version, Utils.get_user_language(steviePlayer));
		Reporter.init(version);
		// Web's cookie store is attached before the config request is issued.
		Web.init(context);
		loginUiHendler = new LoginUiHendler();
		Communicator.get_config_request();
	}

	/**
	 * This device's uuid, made on the first start and kept.
	 */
	static String get_uuid() {
		// Needs init to have set steviePlayer. The first call finds no cached uuid, then creates
		// and stores a random one, and every later call returns that stored value.
		String uuid = PersistentCache.get_persistent_cache(steviePlayer, PersistentCache.UUID);
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString();
			PersistentCache.set_persistent_cache(steviePlayer, PersistentCache.UUID, uuid);
		}
		return uuid;
	}

	public void connect(boolean isGuideOpened) {
	}

	public void hide() {
	}

	/**
	 * Only calls hide, so a subclass's hide decides what a restart clears.
	 */
	public void restart() {
		hide();
	}

	public static class LoginUiHendler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					Utils.log(TAG, "config " + (msg.obj == null ? "failed" : "received"));
					// A failed config leaves config null, yet the uuid login below still goes
					// ahead.
					config = (Config) msg.obj;
					Communicator.call_uuid_login(get_uuid(), !isStevieStarted);
					break;
				case 0:
					Utils.log(TAG, "user not logged in");
					Communicator.call_uuid_login(get_uuid(), !isStevieStarted);
					break;
				case 3:
				case 1:
					userSettings = (UserSettings) msg.obj;
					SettingsPannel.update_settings_pannel();
					if (msg.what == 3) {
						isStevieStarted = true;
						Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.START_STEVIE);
					}
					break;
				default:
					Utils.logW(TAG, "unknown login message " + msg.what);
					break;
			}
		}
	}
}
