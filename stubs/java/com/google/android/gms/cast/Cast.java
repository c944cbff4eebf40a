// Stand-in for Google Play services' Cast API and the Cast device behind it. No receiver app runs:
// the stand-in device launches the named app at once, keeps the message channel of each namespace,
// records every message the app sends (sent_messages) and hands the app the messages its receiver
// sends back (receive). It keeps a volume from 0 to 1.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cast {

	public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";
	public static final Api<CastOptions> API = new Api<CastOptions>();
	public static final CastApi CastApi = new Device();

	public abstract static class Listener {
		public void onApplicationDisconnected(int statusCode) {
		}
	}

	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice castDevice, String namespace, String message);
	}

	public interface ApplicationConnectionResult extends Result {
		ApplicationMetadata getApplicationMetadata();

		String getApplicationStatus();

		String getSessionId();

		boolean getWasLaunched();
	}

	public static final class CastOptions implements Api.ApiOptions.HasOptions {

		final CastDevice device;

		CastOptions(CastDevice device) {
			this.device = device;
		}

		/**
		 * The listener is dropped, so onApplicationDisconnected is never called in this stub,
		 * unlike Play services, which calls it when the receiver app stops.
		 */
		public static Builder builder(CastDevice device, Listener listener) {
			return new Builder(device);
		}

		public static final class Builder {

			private final CastDevice device;

			Builder(CastDevice device) {
				this.device = device;
			}

			public CastOptions build() {
				return new CastOptions(device);
			}
		}
	}

	public interface CastApi {
		PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

		PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);

		PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

		void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

		void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;

		double getVolume(GoogleApiClient client);

		void setVolume(GoogleApiClient client, double volume) throws IOException;
	}

	/** The stand-in Cast device. */
	public static final class Device implements CastApi {

		private final Map<String, MessageReceivedCallback> channels = new HashMap<String, MessageReceivedCallback>();
		private final List<String> sentMessages = new ArrayList<String>();
		private String runningApp;
		private int launches;
		/**
		 * Volume starts at a fixed 0.5 rather than the device's real level.
		 */
		private double volume = 0.5;

		/**
		 * Every CastApi method here ignores the client, so it answers whether or not that client
		 * is connected; Play services needs a connected client.
		 */
		public static Device get() {
			return (Device) CastApi;
		}

		public List<String> sent_messages() {
			return sentMessages;
		}

		public int launches() {
			return launches;
		}

		/** A message from the receiver app to the sender. */
		public void receive(String namespace, String message) {
			MessageReceivedCallback callback = channels.get(namespace);
			if (callback != null) {
				callback.onMessageReceived(new CastDevice("receiver"), namespace, message);
			}
		}

		@Override
		public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, final String applicationId, boolean relaunchIfRunning) {
			final boolean wasLaunched = runningApp == null || relaunchIfRunning;
			runningApp = applicationId;
			launches++;
			return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
				public Status getStatus() {
					return new Status(0);
				}

				public ApplicationMetadata getApplicationMetadata() {
					return new ApplicationMetadata(applicationId);
				}

				public String getApplicationStatus() {
					return "running";
				}

				public String getSessionId() {
					return "session-" + launches;
				}

				public boolean getWasLaunched() {
					return wasLaunched;
				}
			});
		}

		@Override
		public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
			runningApp = null;
			channels.clear();
			return new PendingResult<Status>(new Status(0));
		}

		@Override
		public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
			boolean open = channels.containsKey(namespace);
			if (open) {
				sentMessages.add(message);
			}
			return new PendingResult<Status>(new Status(open ? 0 : 2100));
		}

		@Override
		public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
			if (runningApp == null) {
				throw new IOException("no receiver app running");
			}
			channels.put(namespace, callbacks);
		}

		@Override
		public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
			channels.remove(namespace);
		}

		@Override
		public double getVolume(GoogleApiClient client) {
			return volume;
		}

		@Override
		public void setVolume(GoogleApiClient client, double volume) throws IOException {
			if (volume < 0 || volume > 1) {
				throw new IllegalArgumentException("volume out of range: " + volume);
			}
			this.volume = volume;
		}
	}
}
