/*
 * A service started by the notification's button PendingIntents. onStartCommand matches the
 * intent's action against NotificationControls constants and forwards the command through
 * RemotCommunicator, or, for disconnect, posts a message to SteviePlayer through Utils. Toggle
 * buttons choose their command from the current Model flags at tap time.
 */
package remot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import communication.remot.RemotCommunicator;

import model.Model;

import stevie.SteviePlayer;

import utils.Utils;

public class Notifier  extends Service {
    String TAG = "Notifier" ;
    public static final String ENABLED_KEY = "enabled";

    /**
     * Only started through PendingIntents and never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID){
        Utils.log(TAG, "StartCommand "+ intent.getAction()) ;

        if(NotificationControls.ACTION_FULL_SCREEN.equals(intent.getAction())) {
            Utils.log(TAG,"ACTION_FULL_SCREEN") ;

            // While full-screen the tap sends the off command; otherwise it sends on.
            if(Model.isVideoFullscreen)
                RemotCommunicator.send_video_fullscreen_off() ;
            else
                RemotCommunicator.send_video_fullscreen_on();
        }

        if(NotificationControls.ACTION_REPLAY.equals(intent.getAction())){
            Utils.log(TAG,"ACTION_REPLAY") ;
           RemotCommunicator.send_replay();
        }

        if(NotificationControls.ACTION_NEXT.equals(intent.getAction())){
            Utils.log(TAG,"ACTION_NEXT") ;
             RemotCommunicator.send_skip();
        }

        if(NotificationControls.ACTION_PLAY_PAUSE.equals(intent.getAction())){
            Utils.log(TAG,"ACTION_PLAY_PAUSE") ;
            Log.i(TAG, "on_play_event");

            // While paused the tap sends play; otherwise it sends pause.
            if(Model.isVideoPaused)
                 RemotCommunicator.send_play();
            else
                 RemotCommunicator.send_pause();
        }

        if(NotificationControls.ACTION_DISCONNECT.equals(intent.getAction())){
         Utils.log(TAG,"ACTION_DISCONNECT") ;
            Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.DISCONNECT) ;

        }

        return START_NOT_STICKY ;
    }

}
