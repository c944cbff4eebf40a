/*
 * Turns mouse hover events into move and click hooks, and returns false so other handlers still
 * get each event.
 */
package utils;

import android.view.MotionEvent;
import android.view.View;

public class PlayerMotionListener implements View.OnGenericMotionListener{



	long lastTimeMouseDown=0;
	public long lastTimeKeyBack=0;
	public void on_mouse_move(){}
	public void on_mouse_click(){}

	
	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			lastTimeMouseDown =System.currentTimeMillis();
			
		// A move counts only 1.5 s after both the last hover exit and lastTimeKeyBack. A hover
		// enter within 300 ms of an exit counts as a click.
		if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE && 
				System.currentTimeMillis() - lastTimeMouseDown >1500 &&
				System.currentTimeMillis() - lastTimeKeyBack > 1500){
			on_mouse_move();
		}
		
		else if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER){
			
			if(System.currentTimeMillis() - lastTimeMouseDown < 300){
				on_mouse_click();
			}
		}
		
		return false;
	}


}
