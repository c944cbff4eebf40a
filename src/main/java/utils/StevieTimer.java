/*
 * Countdown base ticking each second with an empty onTick; subclasses implement onFinish.
 */
package utils;

import android.os.CountDownTimer;

public  abstract class StevieTimer extends CountDownTimer {

	public StevieTimer(int millisInFuture) {
		super(millisInFuture, 1000);
		
	}

	@Override
	public void onTick(long millisUntilFinished) {return;}

	
	

}
