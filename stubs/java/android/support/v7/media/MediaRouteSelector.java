// Stand-in for mediarouter-v7's MediaRouteSelector: the control categories a route must offer.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

	final List<String> categories = new ArrayList<String>();

	public static final class Builder {

		private final MediaRouteSelector selector = new MediaRouteSelector();

		public Builder addControlCategory(String category) {
			selector.categories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return selector;
		}
	}
}
