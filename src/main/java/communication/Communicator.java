/*
 * Routes server requests through one shared priority queue and a Handler that runs them one at a
 * time. init must run first, since it builds the server base URL, the handler and the queue, all
 * held in static fields. Request methods wrap their arguments in a Query and add it to the queue;
 * the queue signals PULL_FROM_QUEUE, and the handler then peeks the head, records it in
 * currentQuery and executes it. Pausing, cancelling and logout mostly change the queue's contents
 * or pause flag, except cancel_query, which also cancels the running query when its code matches.
 */
package communication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import communication.querys.ConfigQuery;
import communication.querys.GuideQuery;
import communication.querys.LoginByAcssesTokenQuery;
import communication.querys.LoginByTwitterAcssesTokenQuery;
import communication.querys.LoginUuidQuery;
import communication.querys.LogoutQuery;
import communication.querys.ProgramQuery;
import communication.querys.Query;
import communication.querys.RecentQuery;
import communication.querys.SearchQuery;
import communication.querys.SettingsQuery;
import communication.querys.StacksQuery;

import java.net.URLEncoder;

import org.apache.http.Header;

import stevie.login.LogIn;

import utils.Utils;

public class Communicator {
    public static final String TAG = "Communicator";
    public static QueryQueue priorityQueue;
    public static CommunicatorHandler communicatorHandler;

    public static String currentRefreshUrl = "";

    public static String SERVER_PATH;
    public static String LANGUAGE;
    public static String COUNTRY = null;
    public static final String COMPONENET = "client";
    public static final String PLATFORM = "android";
    public static String VERSION;
    /**
     * Set on each PULL_FROM_QUEUE to the peeked head, or to null when the queue is empty or
     * paused; cancel_query compares codes against it.
     */
    public static Query currentQuery = null;
    /**
     * When non-null, un_pause_queue_and_cancel_last_program removes this query from the queue
     * before resuming.
     */
    public static Query lastPausedQuery = null;

    /* ERRORS */
    public static final String FACEBOOK_BAD_ACCESS_TOKEN_ERROR = "error_bad_access_token_facebook";
    public static final String TWITTER_BAD_ACCESS_TOKEN_ERROR = "error_bad_access_token_twitter";
    public static final String NO_USER_SOCIAL_IDENTITY_ERROR = "error_no_user_social_identity";

    public static final String FAILED_TO_GENERATE_PROGRAM_CONTENT = "fatal_failed_to_generate_content";

    public static void init(String _version, String _language) {
        Utils.log(TAG, "Communicator Started");

        VERSION = _version;
        LANGUAGE = _language;


        // Built from LogIn.SERVER at init time, so a later change to LogIn.SERVER takes effect
        // only after another init.
        SERVER_PATH = "https://" + LogIn.SERVER + ".tvapp.example/";

        // The Handler is created here, so it binds to the Looper of the thread that calls init.
        communicatorHandler = new CommunicatorHandler();
        // 10 is only the initial capacity of the PriorityQueue; it grows as more queries are
        // added.
        priorityQueue = new QueryQueue(10);


    }


    public static void un_pause_queue_and_cancel_last_program() {
        Utils.log(TAG, "un_pause_queue_and_cancel_last_program");
        // The query is removed before un_pause so the resumed queue cannot peek and run it again.
        if (lastPausedQuery != null) {
            priorityQueue.forse_remove(lastPausedQuery, true);
            lastPausedQuery = null;
        }
        priorityQueue.un_pause();
    }

    public static void un_pause_queue() {
        Utils.log(TAG, "un_pause_queue");
        priorityQueue.un_pause();
    }

    public static void get_config_request() {
        Utils.log(TAG, "SERVER_PATH " + SERVER_PATH);
        Utils.log(TAG, "start GET_CONFIG");
        priorityQueue.add(new ConfigQuery());
    }

    public static void get_settings_request(boolean startStevie) {
        Utils.log(TAG, "start GET_USER_SETTINGS");
        priorityQueue.add(new SettingsQuery(startStevie));
    }

    /**
     * Login methods un_pause after adding, so login starts even when the queue was paused; the
     * other request methods leave a paused queue waiting.
     */
    public static void call_uuid_login(String uuid, Boolean startStevie) {
        Utils.log(TAG, "start call_login_uuid");
        priorityQueue.add(new LoginUuidQuery(uuid, startStevie));
        priorityQueue.un_pause();
    }

    public static void call_login_by_accses_token(String accessToken, Boolean startStevie) {
        Utils.log(TAG, "start login_by_acsses_token");
        priorityQueue.add(new LoginByAcssesTokenQuery(accessToken, startStevie));
        priorityQueue.un_pause();
    }

    public static void call_login_by_accses_token(String accessToken, String accessTokenSecret, Boolean startStevie) {
        Utils.log(TAG, "start login_by_acsses_token");
        priorityQueue.add(new LoginByTwitterAcssesTokenQuery(accessToken, accessTokenSecret, startStevie));
        priorityQueue.un_pause();
    }

    public static void get_guide_channels_landscape() {
        Utils.log(TAG, "start GET_GUIDE");
        priorityQueue.add(new GuideQuery(false));
    }

    public static void get_guide_channels_vertical() {
        Utils.log(TAG, "start GET_GUIDE_VERTICAL");
        priorityQueue.add(new GuideQuery(true));
    }

    public static void get_program_request(String command, String programCode, String extraDetails, int bulkId) {
        Utils.log(TAG, "start get_program");
        priorityQueue.add(new ProgramQuery(command, programCode, extraDetails, bulkId));
    }

    public static void get_stacks_request(String refreshUrl) {

        Utils.log(TAG, "start GET_STACKS");
        // Device, component, version and platform are appended to the refresh URL before the query
        // is queued.
        String refreshUrlnew = add_platform_params(refreshUrl);
        Utils.log(TAG, "refreshUrl = " + refreshUrlnew);
        priorityQueue.add(new StacksQuery(refreshUrlnew));
    }

    public static void get_recent_channels() {
        Utils.log(TAG, "start GET_RECENT_CHANNELS");
        priorityQueue.add(new RecentQuery());
    }

    public static void get_pair_code(Query query) {
        Utils.log(TAG, "start GET_PAIR_CODE");
        // Runs the query immediately and outside the queue, so it neither waits for queued queries
        // nor holds them up.
        query.execute();
    }

    public static void call_log_out_end_cleanup_communicator() {
        // In-flight web requests are cancelled and the queue emptied first, so the logout query
        // lands in an empty queue; add then signals a pull unless the queue is paused.
        Web.cancel_requests();
        priorityQueue.clear();
        Utils.log(TAG, "start call_log_out");
        priorityQueue.add(new LogoutQuery());
    }

    public static void search_channel(String query) {
        Utils.logE(TAG, "Search for - " + query);
        priorityQueue.add(new SearchQuery(query));

    }


    public static class CommunicatorHandler extends Handler {
        public final String TAG = getClass().getSimpleName();

        public static final int CLEANUP_COMMUNICATOR = 4;
        public static final int STOP_COMMUNICATOR = 7;

        public static final int PULL_FROM_QUEUE = 11;


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEANUP_COMMUNICATOR:
                    Utils.log(TAG, "CLEANUP_COMMUNICATOR");
                    priorityQueue.clear();
                    // A null token removes every pending message and callback, including
                    // PULL_FROM_QUEUE messages already posted, so nothing signalled before cleanup
                    // runs afterwards.
                    communicatorHandler.removeCallbacksAndMessages(null);
                    break;

                // Does the same work as CLEANUP_COMMUNICATOR.
                case STOP_COMMUNICATOR:
                    Utils.log(TAG, "STOP_COMMUNICATOR");
                    priorityQueue.clear();
                    communicatorHandler.removeCallbacksAndMessages(null);
                    break;

                case PULL_FROM_QUEUE:
                    Utils.log(TAG, "PULL_FROM_QUEUE");
                    // peek leaves the query in the queue while it runs, so the next one starts
                    // only after something removes this one and signals again; peek returns null
                    // while the queue is paused.
                    currentQuery = priorityQueue.peek();
                    if (currentQuery != null) {
                        currentQuery.execute();
                    }
                    break;

                default:
                    Log.w(TAG, "default, should not happen (CommunicatorHandler)");
                    break;
            }

        }
    }


    /**
     * Expects refreshUrl to already carry a query string, since every parameter is joined with
     * "&"; e.g. "x?a=1" becomes "x?a=1&device=...&component=client&version=...&platform=android"
     * with each value URL-encoded as UTF-8.
     */
    public static String add_platform_params(String refreshUrl) {

        try {
            // The assignment happens only after the whole concatenation succeeds, so on any
            // exception the URL is returned unchanged.
            refreshUrl = refreshUrl + "&device=" + URLEncoder.encode(Utils.get_device_name(), "UTF-8")
                    + "&component=" + URLEncoder.encode(Communicator.COMPONENET, "UTF-8")
                    + "&version=" + URLEncoder.encode(Communicator.VERSION, "UTF-8")
                    + "&platform=" + URLEncoder.encode(Communicator.PLATFORM, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshUrl;
    }

    public static void cancel_previous_search() {
        Utils.logE(TAG, "cancel previous Search");
        cancel_query(Query.SEARCH_CODE);

    }

    /**
     * The current query is cancelled only when its code matches; every queued query with that code
     * is then removed without signalling a pull, so the queue does not advance on its own.
     */
    public static void cancel_query(int queryCode)  // will cancel and remove from priorityQuqe
    {
        if (currentQuery != null) {
            if (currentQuery.queryCode == queryCode) {
                Utils.log(TAG, "cancel the current Query  ");
                currentQuery.cancel();
            }
        }
        priorityQueue.delete_query(queryCode);

    }


    /**
     * Fetches url as text, then posts that body as "watchSource" to the server's yt.php and hands
     * the JSON reply to the caller's handler. No failure callback is overridden, so if the first
     * fetch fails the caller's handler is never called.
     */
    public static void get_youtube_mp4_from_server(final String url, final JsonHttpResponseHandler jsonHttpResponseHandler) {

        Utils.log("mp4", "send_youtube_mp4_request");

        // fetch the watch page and let the server extract the video source from it
        Web.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Web.post(SERVER_PATH + "/yt.php", new RequestParams("watchSource", responseString), jsonHttpResponseHandler);
            }
        });
    }




}


/* the queue will not allow two query with the same code to be queued at the same time
 * if you wish for a query to be canceld you can cancel it with Query.cancel()
 */
