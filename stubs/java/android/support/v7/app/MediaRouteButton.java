// Stand-in for the media router's cast button (mediarouter-v7), which no registry serves.
// A plain view, inflated from the layouts, that holds the selector it was given and, on a click,
// selects the first route that MediaRouter offers for it.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

	private MediaRouteSelector selector;

	public MediaRouteButton(Context context) {
		this(context, null);
	}

	public MediaRouteButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaRouter.getInstance(getContext()).select_first_route(selector);
			}
		});
	}

	public void setRouteSelector(MediaRouteSelector selector) {
		this.selector = selector;
	}
}
