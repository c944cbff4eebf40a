/*
 * Extends ScrollView with three callbacks, which GuideScreenVertical uses to drive its banner:
 * each scroll offset change, the start of a drag, and the end of scrolling. Drag start is reported
 * on every ACTION_MOVE touch event. Stop is found by polling: lifting the finger records the
 * offset and posts scrollerTask, which reposts itself every newCheck milliseconds until two
 * readings match.
 */
package guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class GuideScrollView extends ScrollView {
	
	private OnScrollViewListener onScrollViewListener;
	private OnScrollStoppedListener onScrollStoppedListener;
	private OnScrollStartedListener onScrollStartedListener;
	
	 /**
	  * Poll interval in milliseconds between offset readings.
	  */
	 private  int newCheck = 100;
	 static final String TAG = "GuideScrollView";

	 /**
	  * Offset taken at the previous reading, compared with the current one.
	  */
	 int initialPosition;
	 
	public interface OnScrollViewListener{
		    void onScrollChanged(GuideScrollView v, int l, int t, int oldl, int oldt);
	}
	
	public interface OnScrollStoppedListener{
	    void onScrollStopped();
	}
	
	public interface OnScrollStartedListener{
	    void onScrollStarted();
	}
		 
	 
     Runnable scrollerTask = new Runnable() {
		 
	      public void run() { 
	    	  
	         int newPosition = getScrollY();
	         // Example: the finger lifts at 300 and the next poll reads 420, so 420 is recorded
	         // and another poll is posted. If that poll also reads 420, scrolling has stopped and
	         // the listener fires once.
	         if(initialPosition - newPosition == 0){//has stopped
	             
	             if(onScrollStoppedListener!=null)
	               onScrollStoppedListener.onScrollStopped();
	         }else{
	              initialPosition = getScrollY();
	              GuideScrollView.this.postDelayed(scrollerTask, newCheck);
	         }
	       } 
	  }; 
	 
	 
	public GuideScrollView(Context context) {
		super(context);
		// Each constructor registers the touch listener, so start and stop detection works whether
		// the view is built in code or inflated from XML.
		this.setOnTouchListener(onTouchListener);
	}

	public GuideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(onTouchListener);
	}

	public GuideScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(onTouchListener);
	}
	
	public void setOnScrollViewListener(OnScrollViewListener l){
		this.onScrollViewListener = l;
	}

	 public void setOnScrollStartedListener(OnScrollStartedListener l){
	    	this.onScrollStartedListener = l;
	 }
	 
	 public void setOnScrollStoppedListener(OnScrollStoppedListener l){
	    	this.onScrollStoppedListener = l;
	  }
	 
	    public void startScrollerTask(){ 
	        initialPosition = getScrollY(); 
	        // A check chain still running from an earlier lift is replaced.
	        GuideScrollView.this.removeCallbacks(scrollerTask);
	        GuideScrollView.this.postDelayed(scrollerTask, newCheck); 
	   }
	    
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy){
	
		// The listener gets the new and old offsets before the base class handles the change.
		if(onScrollViewListener != null){
			onScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
		
		super.onScrollChanged(x, y, oldx, oldy);
	}
	
	
	
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				startScrollerTask();
			}
			
			   if(ev.getAction()==MotionEvent.ACTION_MOVE && onScrollStartedListener != null){
				   onScrollStartedListener.onScrollStarted();
	           }
			
			// Returning false leaves the touch unconsumed, so ScrollView still scrolls on it.
			return false;
		}
	};
	    
}
