// Stand-in for mediarouter-v7's MediaRouter. No device is searched for: the host (the start or a
// test) says a cast device is there with add_route, and the callbacks hear of it as a real router
// would tell them; selecting the route hands its CastDevice in the route's extras.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {

	public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

	private static MediaRouter instance;
	private final List<Callback> callbacks = new ArrayList<Callback>();
	private final List<RouteInfo> routes = new ArrayList<RouteInfo>();
	private RouteInfo selected;

	public static MediaRouter getInstance(Context context) {
		if (instance == null) {
			instance = new MediaRouter();
		}
		return instance;
	}

	/** The host's part: forget every route and callback (a new process). */
	public static void reset() {
		instance = null;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		callbacks.add(callback);
		for (RouteInfo route : routes) {
			callback.onRouteAdded(this, route);
		}
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	/** The host's part: a cast device appears on the network. */
	public RouteInfo add_route(String name, Bundle extras) {
		RouteInfo route = new RouteInfo(name, extras);
		routes.add(route);
		for (Callback callback : new ArrayList<Callback>(callbacks)) {
			callback.onRouteAdded(this, route);
		}
		return route;
	}

	public void select_first_route(MediaRouteSelector selector) {
		if (!routes.isEmpty()) {
			select(routes.get(0));
		}
	}

	public void select(RouteInfo route) {
		selected = route;
		for (Callback callback : new ArrayList<Callback>(callbacks)) {
			callback.onRouteSelected(this, route);
		}
	}

	public void unselect() {
		RouteInfo route = selected;
		selected = null;
		for (Callback callback : new ArrayList<Callback>(callbacks)) {
			callback.onRouteUnselected(this, route);
		}
	}

	public static class RouteInfo {

		private final String name;
		private final Bundle extras;

		RouteInfo(String name, Bundle extras) {
			this.name = name;
			this.extras = extras;
		}

		public Bundle getExtras() {
			return extras;
		}

		@Override
		public String toString() {
			return "RouteInfo{ name=" + name + " }";
		}
	}

	public abstract static class Callback {

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}
	}
}
