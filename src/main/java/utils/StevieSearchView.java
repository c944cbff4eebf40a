/*
 * Search text field that reports opening and closing of text entry to an EditTextEvent listener. A
 * touch released while the field is disabled signals open. On a touch-screen device, releasing
 * Back disables and clears the field and signals close, and any other key event signals open.
 */
package utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class StevieSearchView extends EditText {

    private Drawable dRight;
    private Rect rBounds;
    
    Context c;
    private EditTextEvent editTextEvent;
	private static String TAG = "StevieSearchView";
    
    public StevieSearchView(Context c,AttributeSet s,int defStyle )
    {
    	super(c,s,defStyle);
    	this.c=c;
    }
    
    public StevieSearchView(Context c,AttributeSet s)
    {
    	super(c,s);
    	this.c=c;
    }

    public StevieSearchView(Context c)
    {
    	super(c);
    	this.c=c;
    }
    
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Keeps the last non-null right drawable; passing null leaves the earlier one stored.
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
    

    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if (event.getAction() == MotionEvent.ACTION_UP) {
        
        	// setEditTextEvent must be called before the first touch or key, since the listener is
        	// used without a null check.
        	if (!isEnabled()){
        		Utils.log(TAG, "search -- onOpenEditText");
        		
        		editTextEvent.onOpenEditText();
        	}	
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void finalize() throws Throwable {
        
    	dRight = null;
    	rBounds = null;
    	
        super.finalize();
    
    }

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	
		// Without a touch screen, the field takes focus and keys go on unchanged, with no open or
		// close signal.
		if (!Utils.is_touch_screen(c)){
			requestFocus();
			return false;
		}
		
		
		
		Utils.log(TAG, "search --  onKeyPreIme");
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			setEnabled(false);
			setText("");
			editTextEvent.onCloseEditText();
			
			// False lets Back continue its normal dispatch after the field closes.
			return false;
		}
		else{
			
			editTextEvent.onOpenEditText();
			return super.dispatchKeyEvent(event);
		}	
	}

	public void setEditTextEvent(EditTextEvent editTextEvent) {
		this.editTextEvent = editTextEvent;
	}
	

}
