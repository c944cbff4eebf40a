/*
 * Discovers Cast devices through MediaRouter, connects to a selected one with a GoogleApiClient,
 * launches the receiver app and exchanges string messages with it. Route callbacks count devices
 * to add or remove the guide screen's cast button. Selecting a route shows a loading slide and
 * calls launchReceiver, whose connection reaches onConnected, which launches the app and hands the
 * result to chromecastConnectionResult. A successful launch opens the message channel that the
 * static send methods use, and a failed one disconnects and tries again. Route unselection, a
 * disconnected app or a failed connection all end in teardown, which stops the session, drops the
 * client and registers a fresh router callback.
 */
package remot;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import communication.remot.RemotCommunicator;

import java.io.IOException;

import model.PlayerState;

import org.json.JSONObject;

import stevie.StevieActionBar;
import stevie.SteviePlayer;
import stevie.login.LogIn;

import ui_elements.LoadingSlide;

import utils.Utils;

public class GoogleCastActivity extends ActionBarActivity {

    /**
     * Matches routes able to run the receiver app for appId; it is rebuilt together with the
     * router callback in onCreate, set_new_cast_button and teardown.
     */
    public static MediaRouteSelector mediaRouteSelector;
    private static final String TAG = GoogleCastActivity.class.getSimpleName();
    /**
     * Step for one key press on the cast volume scale of 0.0 to 1.0, so about ten presses cover
     * the whole range.
     */
    private static float VOLUME_INCREMENT      = 0.1f;

    private MediaRouter.Callback mediaRouterCallback;
    private static MediaRouter              mediaRouter;
    private              CastDevice         mDevice;

    private Cast.Listener castListener;
    /**
     * Static together with chromecastMessageCallback so the static send methods reach the current
     * session; each launchReceiver call replaces it and teardown sets it to null.
     */
    private static GoogleApiClient    apiClient;
    private static Remot.ChromecastMessageCallback chromecastMessageCallback;
    /**
     * Set by onConnectionSuspended so the next onConnected restores the message channel instead of
     * launching the app again; cleared there and in teardown.
     */
    private        boolean                   isWaitingForReconnect;
    private        String                    sessionId;
    /**
     * True from a successful launch result until teardown, which stops the receiver app and
     * removes the channel only while it is set.
     */
    private        boolean                   isReceiverStarted;

    /**
     * Shared by all callback instances: true after any route is added, false once the count in the
     * callback that sees the removal drops back to zero.
     */
    private static Boolean isCromecastAvailable               = false;
    private        String  appId;

    /**
     * Uses the dev app id when LogIn.SERVER is "coco" and app_id otherwise. The callback built
     * here is not registered yet; registration waits for set_new_cast_button, which onResume
     * calls.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId = getResources().getString(com.stevie.R.string.app_id);
        if (LogIn.SERVER.compareTo("coco") == 0) {
            appId = getResources().getString(com.stevie.R.string.app_id_dev);
        }
        mediaRouter = MediaRouter.getInstance(getApplicationContext());
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
        mediaRouterCallback = new MyMediaRouterCallback();
    }

    public static Boolean is_chromecast_available() {
        return isCromecastAvailable;
    }

    @Override protected void onResume() {
        super.onResume();

        set_new_cast_button();
    }

    /**
     * Needs SteviePlayer.guideScreen to be set, and this activity must be a SteviePlayer for the
     * cast below. Without a touch screen the button is hidden and no router callback is registered
     * here.
     */
    public void set_new_cast_button() {

        MediaRouteButton castButton = SteviePlayer.guideScreen.get_cast_button();

        if (castButton == null) {
            Utils.logE(TAG, "There is no cast button");
        } else {
            if (!Utils.is_touch_screen((SteviePlayer) this)) {
                castButton.setVisibility(View.GONE);
            } else {
                // A new MyMediaRouterCallback is built on each resume, and its device count starts
                // at 0. The earlier one is removed, so one selection launches the receiver once.
                mediaRouter.removeCallback(mediaRouterCallback);
                mediaRouter = MediaRouter.getInstance(getApplicationContext());
                mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
                mediaRouterCallback = new MyMediaRouterCallback();

                castButton.setRouteSelector(mediaRouteSelector);
                mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            }
        }
    }

    @Override protected void onPause() {
        // A pause that is not finishing keeps the callback registered, so device counting goes on
        // while the activity is in the background.
        if (isFinishing()) mediaRouter.removeCallback(mediaRouterCallback);
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    public void show_cast_device_dialog() {
    }

    /**
     * Needs mDevice, set by onRouteSelected. Each call builds a new client for that device and
     * replaces the static apiClient; connect returns at once, and the flow resumes in
     * ConnectionCallbacks or ConnectionFailedListener.
     */
    private void launchReceiver() {

        Utils.log(TAG, "launchReceiver");

        try {
            // Fires when the receiver app disconnects and tears the whole session down.
            castListener = new Cast.Listener() {

                @Override
                public void onApplicationDisconnected(int errorCode) {
                    Log.d(TAG, "application has stopped");
                    teardown();
                }

            };

            // Connect to Google Play services
            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(mDevice, castListener);
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .addConnectionCallbacks(new ConnectionCallbacks())
                    .addOnConnectionFailedListener(new ConnectionFailedListener())
                    .build();

            apiClient.connect();

        } catch (Exception e) {
            Log.e(TAG, "Failed launchReceiver", e);
        }
    }

    /**
     * On success, this stores the session, opens the message channel, sends the initial messages
     * and hides the loading slide. On failure, it disconnects the client and calls launchReceiver
     * again, which builds a new one.
     */
    ResultCallback<Cast.ApplicationConnectionResult> chromecastConnectionResult = new ResultCallback<Cast.ApplicationConnectionResult>() {

        @Override
        public void onResult(Cast.ApplicationConnectionResult result) {
            Status status = result.getStatus();
            Log.d(TAG, "ApplicationConnectionResultCallback.onResult: statusCode " + status.getStatusCode() + " ApplicationStatus: " + result.getApplicationStatus());
            if (status.isSuccess()) {
                ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                sessionId = result.getSessionId();
                String applicationStatus    = result.getApplicationStatus();
                boolean wasLaunched         = result.getWasLaunched();
                Log.d(TAG, "application name: " + applicationMetadata.getName() + ", status: " + applicationStatus + ", sessionId: " + sessionId + ", wasLaunched: " + wasLaunched);
                isReceiverStarted = true;

                // A new callback for each session; send treats a null one as no channel, so
                // messages sent before this point are only logged.
                chromecastMessageCallback = new Remot.ChromecastMessageCallback();
                // Create the custom message channel
                try {
                    Cast.CastApi.setMessageReceivedCallbacks(apiClient, chromecastMessageCallback.getNamespace(), chromecastMessageCallback);
                } catch (Exception e) {
                    Log.e(TAG, "Exception while creating channel", e);
                    Log.e(TAG, "application could not launch");
                    // The old client is disconnected before launchReceiver overwrites apiClient
                    // with a new one.
                    apiClient.disconnect();
                    launchReceiver();
                    return;
                }

                // The initial messages go out only after the channel is registered, and the
                // loading slide shown in onRouteSelected stays up until this point.
                RemotCommunicator.send_set_cookies();

                Remot.send_current_playing_program();

                LoadingSlide.hide(PlayerState.REMOT);

            } else {
                Log.e(TAG, "application could not launch");
                // Null when teardown came first.
                if (apiClient != null) apiClient.disconnect();
                launchReceiver();
            }
        }
    };

    /**
     * Called on route unselection, receiver disconnect, connection failure and a dead app on
     * reconnect, and it may run again after an earlier call, since a null apiClient skips the
     * client steps. Remote state is cleared first; the app is stopped and the channel removed
     * while the client is still connected, and only then is the client disconnected.
     */
    public void teardown() {
        Log.d(TAG, "teardown");

        Remot.disconnect();

        RemotPannel.clean_up();

        if (apiClient != null) {
            if (isReceiverStarted) {
                if (apiClient.isConnected()) {
                    Utils.log(TAG, "the recirver isConnected");
                    try {
                        // Uses the sessionId stored by the launch result; it is cleared below.
                        Cast.CastApi.stopApplication(apiClient, sessionId);
                        if (chromecastMessageCallback != null) {
                            Cast.CastApi.removeMessageReceivedCallbacks(apiClient, chromecastMessageCallback.getNamespace());
                            chromecastMessageCallback = null;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while removing channel", e);
                    }
                    apiClient.disconnect();
                } else {
                    Utils.log(TAG, "the recirver isConnected? NO ");
                }
                // Reset even when the client had already lost its connection, so a later teardown
                // does not try to stop the app again.
                isReceiverStarted = false;
            }
            // A client still connecting or connected without a receiver is disconnected too. A
            // pending onConnected that sees null here logs and returns without launching anything.
            apiClient.disconnect();
            apiClient = null;
        }
        // With mDevice null, dispatchKeyEvent goes back to default key handling.
        mDevice = null;
        isWaitingForReconnect = false;
        sessionId = null;

        // The registered callback is replaced by the new one, so only one hears the router.
        mediaRouter.removeCallback(mediaRouterCallback);
        mediaRouter = MediaRouter.getInstance(getApplicationContext());
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
        mediaRouterCallback = new MyMediaRouterCallback();
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

    }

    /**
     * Counts routes matching the selector to show the cast button for the first device and remove
     * it when none remain. With two devices the count reaches 2; the first removal leaves 1 and
     * keeps the button, and the second reaches 0 and removes it.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {

        int devicesNumber = 0;

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {

            super.onRouteAdded(router, route);

            isCromecastAvailable = true;

            devicesNumber ++;
            if (devicesNumber == 1) {
                SteviePlayer.guideScreen.add_cast_button();
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);
            devicesNumber --;

            if (devicesNumber == 0) {
                isCromecastAvailable = false;
                SteviePlayer.guideScreen.remove_cast_button();
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
            // The device is read from the route extras; launchReceiver builds its client for it.
            mDevice = CastDevice.getFromBundle(info.getExtras());

            LoadingSlide.show_cast(mDevice.getFriendlyName());
            // The action bar is hidden and the loading slide stays up until a successful launch
            // hides it.
            StevieActionBar.hide(PlayerState.REMOT);

            launchReceiver();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
            teardown();
            mDevice = null;
        }
    }

    public static void send(JSONObject message) {
        send(message.toString());
    }

    /**
     * Sends over the namespace of the current channel. With no client or no channel, the message
     * is only logged as a warning and dropped; a failed send is logged once and not retried.
     */
    public static void send(String message) {
        if (apiClient != null && chromecastMessageCallback != null) {
            try {
                Cast.CastApi.sendMessage(apiClient, chromecastMessageCallback.getNamespace(), message)
                        .setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status result) {
                                        if (!result.isSuccess()) {
                                            Log.e(TAG,"Sending message failed");
                                        }
                                    }
                                }
                        );
            } catch (Exception e) {
                Log.e(TAG, "Exception while sending message", e);
            }
        } else {
            Utils.logW(TAG, message);
        }

    }

    /**
     * Only volume keys are diverted, and only while a device is selected; every other key, and
     * every key with no device, takes the default path. Both ACTION_DOWN and ACTION_UP of a volume
     * key are consumed, but only ACTION_DOWN changes the volume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean          handled;

        if (mDevice == null) {
            Utils.logW(TAG, "dispatchKeyEvent on GoogleCastActivity return false");
            handled = super.dispatchKeyEvent(event);
        } else {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // While casting, volume keys are consumed and change the cast device volume
                    handled = true;
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (mDevice != null) {
                            try {
                                // An unconnected client throws here, and the key is only logged.
                                double currentVolume = Cast.CastApi.getVolume(apiClient);
                                // Up step capped at 1.0: 0.45 becomes 0.55, 0.95 becomes 1.0, and
                                // 1.0 is set to 1.0 again.
                                if (currentVolume < 1.0) {
                                    Cast.CastApi.setVolume(apiClient, Math.min(currentVolume + VOLUME_INCREMENT, 1.0));
                                } else {
                                    Cast.CastApi.setVolume(apiClient, 1.0);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "unable to set volume", e);
                            }
                        } else {
                            Log.e(TAG, "dispatchKeyEvent - volume up");
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    handled = true;
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (mDevice != null) {
                            try {
                                // An unconnected client throws here, and the key is only logged.
                                double currentVolume = Cast.CastApi.getVolume(apiClient);
                                // Down step floored at 0.0: 0.55 becomes 0.45, 0.05 becomes 0.0,
                                // and 0.0 stays 0.0.
                                if (currentVolume > 0.0) {
                                    Cast.CastApi.setVolume(apiClient, Math.max(currentVolume - VOLUME_INCREMENT, 0.0));
                                } else {
                                    Cast.CastApi.setVolume(apiClient, 0.0);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "unable to set volume", e);
                            }
                        } else {
                            Log.e(TAG, "dispatchKeyEvent - volume down");
                        }
                    }
                    break;
                default:
                    handled = super.dispatchKeyEvent(event);
                    break;
            }
        }
        return handled;
    }

    /**
     * Receives the outcome of apiClient.connect from launchReceiver; onConnected either launches
     * the receiver app or, after a suspension, restores the channel.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle connectionHint) {

            Log.d(TAG, "onConnected to Chromecast");

            // Sent before the null check, so cast mode is requested even when teardown has already
            // dropped the client.
            Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.SET_CAST_MODE);

            if (apiClient == null) {
                Utils.logE(TAG, "We got disconnected while this runnable was pending execution.");
            } else {
                try {
                    // After a suspension the app is not launched again: teardown runs if the app
                    // has stopped, and otherwise the channel is registered again on the existing
                    // callback. A first connection launches the app without relaunching an
                    // instance already running, and its result goes to chromecastConnectionResult.
                    if (isWaitingForReconnect) {
                        isWaitingForReconnect = false;
                        // Check if the receiver app is still running

                        if ((connectionHint != null) && connectionHint.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
                            Log.d(TAG, "App  is no longer running");
                            teardown();
                        } else {
                            // Re-create the custom message channel
                            try {
                                Cast.CastApi.setMessageReceivedCallbacks(apiClient, chromecastMessageCallback.getNamespace(), chromecastMessageCallback);
                            } catch (IOException e) {
                                Log.e(TAG, "Exception while creating channel", e);
                            }
                        }
                    } else {
                        // Launch the receiver app
                        Cast.CastApi.launchApplication(apiClient, appId, false).setResultCallback(chromecastConnectionResult);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to launch application", e);
                }
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended, cause = " + cause);
            isWaitingForReconnect = true;
        }
    }

   /**
    * A failed connection ends in teardown, which also registers a fresh router callback so devices
    * are counted again.
    */
   private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.e(TAG, "onConnectionFailed , " + result.toString());
            teardown();
        }
    }



}
