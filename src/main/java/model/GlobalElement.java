/*
 * Empty class whose only member is TAG, the runtime class's simple name.
 */
package model;

public class GlobalElement {


	public final String TAG = this.getClass().getSimpleName();

	
	public GlobalElement()
	{

	}

}
