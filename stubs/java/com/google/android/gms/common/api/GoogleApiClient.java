// Stand-in for Google Play services' GoogleApiClient: connecting always succeeds and calls back on
// the main thread, as the Cast device stand-in (com.google.android.gms.cast.Cast) is always there.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

	public abstract void connect();

	public abstract void disconnect();

	public abstract boolean isConnected();

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static final class Builder {

		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		/**
		 * The API and its options are ignored, so CastOptions' device goes unused.
		 */
		public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/**
		 * The listener is dropped; onConnectionFailed never fires in this stub.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient() {

				private boolean connected;

				@Override
				public void connect() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							connected = true;
							for (ConnectionCallbacks callback : callbacks) {
								callback.onConnected(null);
							}
						}
					});
				}

				@Override
				public void disconnect() {
					connected = false;
				}

				@Override
				public boolean isConnected() {
					return connected;
				}
			};
		}
	}
}
