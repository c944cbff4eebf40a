/*
 * Robolectric tests of the query path against the app as StevieHost starts it before each test: a
 * guide query's round trip, the queue's order and pause, how a bad-token answer and a failed
 * request are handled, and logout's cookie and session cleanup.
 */
package communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import communication.querys.GuideQuery;
import communication.querys.LoginUuidQuery;
import communication.querys.ProgramQuery;
import communication.querys.Query;
import communication.querys.StacksQuery;

import host.StevieHost;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stevie.SteviePlayer;
import utils.StevieAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

	@Before
	public void start_the_app() throws Exception {
		StevieHost.start(true, true);
	}

	@Test
	public void a_query_reaches_the_server_and_its_answer_its_on_success() throws Exception {
		// A one-element array lets the anonymous query record the answer where the lambda below
		// can read it.
		final JSONObject[] answer = new JSONObject[1];
		Communicator.priorityQueue.add(new GuideQuery(false) {
			@Override
			public void onSuccess(JSONObject response) {
				answer[0] = response;
				// super is still called so the query ends and leaves the queue, which the size
				// check below relies on.
				super.onSuccess(response);
			}
		});
		assertTrue(StevieHost.run_until(() -> answer[0] != null, 10000));
		JSONObject description = answer[0].getJSONObject("description");
		assertEquals("firstTimeUUID", description.getString("type"));
		assertEquals("music", description.getJSONArray("widgets").getJSONObject(0).getJSONObject("data").getJSONObject("channel").getString("code"));
		assertEquals(0, Communicator.priorityQueue.size());
	}

	@Test
	public void the_queue_runs_higher_priority_first_then_older_first() throws Exception {
		QueryQueue queue = Communicator.priorityQueue;
		// While paused, the queue sends nothing and peek returns null, yet poll still takes the
		// queries in comparator order.
		queue.pause();
		Query stacks = new StacksQuery("http://www.tvapp.example/s?");
		Query program = new ProgramQuery("get_program", "music", "{}", 0);
		Query login = new LoginUuidQuery("u", false);
		Query guide = new GuideQuery(false);
		queue.add(stacks);
		queue.add(program);
		queue.add(guide);
		queue.add(login);
		assertNull(queue.peek());
		// login comes first although it was added last, so its priority ranks above the other
		// three.
		assertEquals(login, queue.poll());
		assertEquals(program, queue.poll());
		assertEquals(guide, queue.poll());
		assertEquals(stacks, queue.poll());
		assertEquals(0, new WebQueryComparator().compare(login, login));
		Query older = new ProgramQuery("get_program", "news", "{}", 0);
		// Same query type, one millisecond older, so only queryTime decides, and a negative result
		// puts the older query first.
		older.queryTime = program.queryTime - 1;
		assertTrue(new WebQueryComparator().compare(older, program) < 0);
		queue.un_pause();
	}

	@Test
	public void a_bad_token_answer_pauses_the_queue_and_opens_its_dialog() throws Exception {
		// The server answers this unknown token with an error code that Callback recognizes, which
		// pauses the queue, keeps lastPausedQuery and opens the error dialog.
		Communicator.call_login_by_accses_token("no-such-token", "no-such-secret", false);
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		assertTrue(Communicator.lastPausedQuery != null);
		Communicator.priorityQueue.add(new GuideQuery(false));
		// The new query waits, because the queue stays paused until the dialog's choice resumes
		// it.
		assertNull(Communicator.priorityQueue.peek());
		Communicator.un_pause_queue_and_cancel_last_program();
		assertTrue(Communicator.priorityQueue.peek() instanceof GuideQuery);
	}

	@Test
	public void a_failed_request_shows_the_communication_problem_and_frees_the_queue() throws Exception {
		// A request to this address fails, so onFailure shows the communication dialog and
		// end_response_handler removes the query.
		Communicator.priorityQueue.add(new Query("http://www.tvapp.example:1/nothing", Query.GUIDE_CODE, false) {
		});
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(StevieAlertDialog.COMMUNICATION_ERROR_MESSAGE, shadowOf(dialog).getMessage().toString());
		assertTrue(Communicator.priorityQueue.isEmpty());
	}

	@Test
	public void logout_clears_the_cookies_and_ends_the_session() throws Exception {
		assertFalse(Web.get_cookies().isEmpty());
		// The first cookie the started app holds is taken as its session.
		final String session = Web.get_cookies().get(0).getValue();
		Communicator.call_log_out_end_cleanup_communicator();
		assertTrue(StevieHost.run_until(() -> {
			for (Cookie cookie : Web.get_cookies()) {
				if (cookie.getValue().equals(session)) {
					return false;
				}
			}
			return true;
		}, 10000));
		// The server must have ended the session too, not only the app dropped its cookie.
		assertFalse(StevieHost.server.sessions.containsKey(session));
	}
}
