/*
 * Shows the app's fixed alert dialogs: network failure, program error, missing Facebook or Twitter
 * permission, sign-in prompts, cast disconnect and exit confirmation, plus a server notice that
 * closes itself. Each method builds a dialog on the caller's context with preset title, message
 * and button labels, wires the caller's listeners to the buttons and shows it at once. Exceptions
 * raised while building or showing the dialog are logged and reported to Crashlytics, not thrown,
 * so in that case no dialog appears and no listener runs.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.crashlytics.android.Crashlytics;

import stevie.login.LogIn;

public class StevieAlertDialog {
    
    
    /**
     * Log tag used by every failure path below.
     */
    static String TAG = "StevieAlertDialog";


    public final static String COMMUNICATION_ERROR_TITLE = "Network Problem";
    public static final String COMMUNICATION_ERROR_MESSAGE = "Please make sure you are connected to the internet and try again";
    public static final String COMMUNICATION_POSITIVE_BUTTON = "Try again";
    /**
     * Tapping the single button runs listener and dismisses the dialog, and a null listener just
     * dismisses it. Back cancels without calling the listener.
     */
    public static void communication_error(Context c,DialogInterface.OnClickListener listener) {
        try
        {
           // AlertDialog.Builder needs a context that can host a window, normally an activity.
           // show returns at once without waiting for the user's choice.
           new AlertDialog.Builder(c).setTitle(COMMUNICATION_ERROR_TITLE).setMessage(COMMUNICATION_ERROR_MESSAGE)
            .setPositiveButton(COMMUNICATION_POSITIVE_BUTTON,listener).create().show();
        }
        catch(Exception e)
        {
                // Reached, for example, when the context is a finished activity whose window token
                // is gone. The caller then gets neither a dialog nor a callback.
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }

    
    public final static String NO_PROGRAM_ERROR_TITLE = "Oops...";
    public static final String NO_PROGRAM_ERROR_MESSAGE = "Something has gone wrong";
    public static final String NO_PROGRAM_POSITIVE_BUTTON = "Return to guide";

    /**
     * Same single-button pattern as communication_error; the caller decides what returning to the
     * guide means.
     */
    public static void program_error(Context c,DialogInterface.OnClickListener listener) {
        try{
            
            new AlertDialog.Builder(c).setTitle(NO_PROGRAM_ERROR_TITLE).setMessage(NO_PROGRAM_ERROR_MESSAGE)
            .setPositiveButton(NO_PROGRAM_POSITIVE_BUTTON,listener).create().show();
        }
        catch(Exception e)
        {
                
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }


    
    public final static String FACEBOOK_PERMISSION_ERROR_TITLE = "Facebook permissions needed";
    public static final String FACEBOOK_PERMISSION_ERROR_MESSAGE = "Stevie channels needs " +
            "Facebook permissions to work.";

    /**
     * negativeListener runs on the negative "Connect with Facebook" button, positiveListener on the positive
     * "Back" button, and cancelListener when the dialog is cancelled.
     */
    public static void facebook_permission_error(Context c,DialogInterface.OnClickListener negativeListener
	, DialogInterface.OnClickListener positiveListener,DialogInterface.OnCancelListener cancelListener) {

    	// A Back press reaches cancelListener, not either button listener, because the dialog
    	// stays cancelable.
    	try
        {
           new AlertDialog.Builder(c).setTitle(FACEBOOK_PERMISSION_ERROR_TITLE).setMessage(FACEBOOK_PERMISSION_ERROR_MESSAGE)
            .setPositiveButton("Back",positiveListener).
            setNegativeButton("Connect with Facebook",negativeListener).
            setOnCancelListener(cancelListener).
            create().show();
        }
        catch(Exception e)
        {
                
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }
    
    public final static String TWITTER_PERMISSION_ERROR_TITLE = "Twitter permissions needed";
    public static final String TWITTER_PERMISSION_ERROR_MESSAGE = "Stevie channels needs " +
            "Twitter permissions to work.";

    /**
     * Same button roles as facebook_permission_error: negativeListener connects, positiveListener goes back,
     * cancelListener handles cancel.
     */
    public static void twitter_permission_error(Context c,DialogInterface.OnClickListener negativeListener
	, DialogInterface.OnClickListener positiveListener,DialogInterface.OnCancelListener cancelListener) {

    	try
        {
           new AlertDialog.Builder(c).setTitle(TWITTER_PERMISSION_ERROR_TITLE).setMessage(TWITTER_PERMISSION_ERROR_MESSAGE)
            .setPositiveButton("Back",positiveListener).
            setNegativeButton("Connect with Twitter",negativeListener).
            setOnCancelListener(cancelListener).
            create().show();
        }
        catch(Exception e)
        {
                
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }
   
    public final static String NO_FACEBOOK_IDENTITY_TITLE = "Please Sign In";
    public static final String NO_FACEBOOK_IDENTITY_MESSAGE = "This channel features content from friends, please connect to watch";

    /**
     * Same layout as facebook_permission_error but with a sign-in prompt, so both Facebook flows
     * share the negative-button connect convention.
     */
    public static void no_social_identity_error(Context c,DialogInterface.OnClickListener negativeListener
    	, DialogInterface.OnClickListener positiveListener,DialogInterface.OnCancelListener cancelListener) {
    	try
        {
           new AlertDialog.Builder(c).setTitle(NO_FACEBOOK_IDENTITY_TITLE).setMessage(NO_FACEBOOK_IDENTITY_MESSAGE)
            .setPositiveButton("Back",positiveListener).
            setNegativeButton("Connect with Facebook",negativeListener).
            setOnCancelListener(cancelListener).
            create().show();
        }
        catch(Exception e)
        {
                
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    }
      
    public final static String CONNECT_FACEBOOK_IDENTITY_TITLE = "Sign in to watch your social feeds";
    public final static String CONNECT_FACEBOOK_IDENTITY_MESSAGE = "Sign in to watch your social feeds";

    /**
     * Shows only a title and a "Connect with Twitter" button wired to positiveListener; cancelListener handles
     * cancel.
     */
    public static void connect_social_identity(Context c,DialogInterface.OnClickListener negativeListener
    , DialogInterface.OnClickListener positiveListener,DialogInterface.OnCancelListener cancelListener) {
    	try
        {
           AlertDialog ad=new AlertDialog.Builder(c).setTitle(CONNECT_FACEBOOK_IDENTITY_TITLE)
           .setPositiveButton("Connect with Twitter",positiveListener).
           setOnCancelListener(cancelListener).
           setInverseBackgroundForced(true).create();  
           ad.show();
        }
        catch(Exception e)
        {
                
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    }
    
    public final static String CAST_DISCONNECT_TITLE = "Disconnect?";
    public final static String CAST_DISCONNECT_MESSAGE = "Are you sure you want to disconnect?";

    /**
     * Only "yes" runs listener. "No" has no listener and simply closes the dialog, as Back does.
     */
    public static void cast_disconnect(Context c,DialogInterface.OnClickListener listener) {
        try
        {
           new AlertDialog.Builder(c).setTitle(CAST_DISCONNECT_TITLE).setMessage(CAST_DISCONNECT_MESSAGE)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,listener)
                .create().show();
        }
        catch(Exception e)
        {
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }
    
    
    public final static String EXIT_TITLE = "Really Exit?";
    public final static String EXIT_MESSAGE = "Are you sure you want to exit?";

    /**
     * negativeListener runs on "no", positiveListener on "yes".
     */
    public static void exit_dialog(Context c,DialogInterface.OnClickListener negativeListener
    	, DialogInterface.OnClickListener positiveListener) {
        try
        {
           new AlertDialog.Builder(c).setTitle(EXIT_TITLE).setMessage(EXIT_MESSAGE)
                .setNegativeButton(android.R.string.no, negativeListener)
                .setPositiveButton(android.R.string.yes,positiveListener)
                .create().show();
        }
        catch(Exception e)
        {
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }
    
        
    
    /**
     * Shows which backend LogIn.SERVER names and closes itself after six seconds unless the user
     * taps continue first.
     */
    public static void show_server(Context c) {
    	
    	String msg="The server is '" +LogIn.SERVER+"'";
		String title ="Server: ";
    
    	
    	// A compareTo result of zero means equality. For the server named "simple", the raw name
    	// is replaced by a beta notice with its own title.
    	if (LogIn.SERVER.compareTo("simple")==0) {
    		msg = "You are using Stevie Beta \nFor release version go to Google Play";
    		title ="Stevie for Chromecast (beta)";
    	}
    	
    	
    	try
        {
    		// Final so the background thread below can reach the dialog to close it.
    		final AlertDialog alert = new AlertDialog.Builder(c).setTitle(title).setMessage(msg)
                .setPositiveButton("continue", null).create();
           alert.show();
           
        	// close the dialog automatically after a few seconds
        	new Thread(new Runnable() {
        	    public void run() {
        	    	try {
	        	        // Background priority, since the thread only waits.
	        	        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	        	        // The six-second wait blocks only this worker, not the thread that showed
	        	        // the dialog.
	        	        Thread.sleep(6000);
	        	   
	        	       
						// Cancelling a dialog the user has already closed has no visible effect.
						alert.cancel();
						
						
					} catch (InterruptedException e) {
						// If the thread is interrupted, the dialog stays open for the user to
						// close.
						Utils.logE(TAG," " +e.getMessage());
					} 
        	       }
        	 }).start();
        	
        }
        catch(Exception e)
        {
                Utils.log(TAG, e.getMessage());
                Crashlytics.logException(e);
        }
    
    }
}
