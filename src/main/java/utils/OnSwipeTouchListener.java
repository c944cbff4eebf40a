/*
 * Turns raw touch events on a view into swipe and tap callbacks. onTouch hands each event to a
 * GestureDetector. Its inner listener sorts flings by dominant axis, distance and speed, then
 * calls one of the on_swipe_* hooks, or on_finger_touch for a confirmed touchscreen single tap.
 * The hooks do nothing here, so callers subclass and override the ones they need.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    public static final String TAG = "OnSwipeTouchListener";

    public OnSwipeTouchListener(Activity c) {
        
        gestureDetector = new GestureDetector(c, new GestureListener());
    }



    public boolean onTouch(View v, MotionEvent event) {

        // The detector's answer becomes the view's answer, so the true from onDown keeps the rest
        // of the gesture coming here.
        return gestureDetector.onTouchEvent(event);
        
    }



    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        
        
        @Override
        public void onShowPress(MotionEvent e)
        {
        	Utils.log(TAG, "onShowPress ");
        	super.onShowPress(e) ;
        	
        }
        
        @Override
        @SuppressLint("NewApi")
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
        	Utils.log(TAG, "onSingleTapConfirmed ");
        	
        	// Only an event whose source is exactly the touchscreen fires on_finger_touch, and it
        	// fires only after the double-tap timeout has passed.
        	if (e.getSource() == InputDevice.SOURCE_TOUCHSCREEN)
        		on_finger_touch();
        	
        	return super.onSingleTapConfirmed(e);
        }
       
        
        
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
        	
        	Utils.log(TAG, "onSingleTapUp ");
        	
        
        	return super.onSingleTapUp(e);	
        }
        
        
        
        @Override
        public boolean onDown(MotionEvent e)
        {
        
        	Utils.logW(TAG, "gil onDown "); 
        	// Returning true claims the down event. With false, onTouch would return false for
        	// ACTION_DOWN, and the moves and the up event a fling needs would not arrive.
        	return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                
                
                Utils.log(TAG, "gil diffX " + diffX); 
                Utils.log(TAG, "gil diffY " + diffY); 
                
                
                // Example: a drag from (100, 500) to (350, 520) at 800 px/s gives diffX 250 and
                // diffY 20. The horizontal branch runs, 250 and 800 both pass 100, and
                // on_swipe_right fires. Equal magnitudes go to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            on_swipe_right();
                        } else {
                            on_swipe_left();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            
                        	on_swipe_bottom();
                        	
                        } else {
                            
                        	on_swipe_top();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Always false, even after a swipe callback has run.
            return result;
        }
    }


    public void on_swipe_right() {
    }

    public void on_swipe_left() {
    }
    public void on_swipe_top() {
    }
    public void on_swipe_bottom() {
    }
    public void on_finger_touch() {
    }
    
}
