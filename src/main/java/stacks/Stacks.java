package stacks;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

/**
 * All state is static, so every Stacks instance shares the same stored stacks and the same ready
 * list.
 */
public class Stacks {
	/**
	 * A name is added when a non-empty stack arrives and removed only by clear_stacks.
	 */
	public static HashSet  <String> ready_stacks_list = new HashSet <String>();
	// Stack per stack name
	private static  Map <String,Stack> stacksDataByName = new HashMap<String,Stack>();
	private final String TAG = getClass().getSimpleName();
		
	public Stacks(){
	}
	
	/**
	 * Refresh all Stacks 
	 * @param jsonDataStacksRresponse response holding the "stacks" array
	 */
	public void refresh(JSONObject jsonDataStacksRresponse) {
		
		JSONArray jsonDataStacks = jsonDataStacksRresponse.optJSONArray("stacks");
		int numbeOfStacksElemets = jsonDataStacks.length();
		// loop over all stacks 
		for (int i = 0; i < numbeOfStacksElemets; i++) {
			JSONObject stackElemet;
			stackElemet = jsonDataStacks.optJSONObject(i);
			String stackName = stackElemet.optString("name");
			String stackType = stackElemet.optString("type");
			
			// loop over all stackElement and create SocialObjects
			JSONArray stackData = stackElemet.optJSONArray("data");
			ArrayList <SocialObject> stackToRefresh = new ArrayList<SocialObject>();
			int stackDataLength = stackData.length();
			for (int j = 0; j < stackDataLength; j++) {
				SocialObject socialObject = new SocialObject(stackData.optJSONObject(j));
				stackToRefresh.add(socialObject);
			}
			// An empty stack in the response leaves the previously stored stack and its seen flags
			// untouched.
			if (!stackToRefresh.isEmpty()) {
				ready_stacks_list.add(stackName);
				Stack s = new Stack(stackName, stackType, stackToRefresh);
				refresh_stack(s);
			}
			else {
		    	Utils.log(TAG, "stackToRefresh.isEmpty()");
			}
		}
				
	}
	
	/**
	 * Returns up to a given number of not yet seen social objects of the named stack
	 * and marks them as seen
	 * @param stackName stack name 
	 * @param numberOfSocialObjectToReturn number of SocialObjects to return
	 * @param fill if true add already seen objects from the same stack - used when the stack
	 * 			is exhausted
	 * @return the social objects, or null if there is no stack of that name
	 */
	public ArrayList<SocialObject> get_stack_data(String stackName,int numberOfSocialObjectToReturn,Boolean fill) {
		
		if (stacksDataByName.get(stackName) != null) {
			
			String type = stacksDataByName.get(stackName).type;
			ArrayList <SocialObject> stackDataArray = stacksDataByName.get(stackName).data;
			
			ArrayList <SocialObject> stackDataArrayToReturn = new ArrayList<SocialObject>();

			// Objects are marked seen as they are handed out, so repeated calls move through the
			// stack without repeats until the unseen ones run out.
			for (SocialObject socialObject : stackDataArray) {
				if (!socialObject.is_seen()) {
					socialObject.set_seen();
					stackDataArrayToReturn.add(socialObject);
					numberOfSocialObjectToReturn--;
					// A requested count of zero or less never reaches zero here, so every unseen
					// object is returned and marked seen.
					if (numberOfSocialObjectToReturn == 0) {
						return (stackDataArrayToReturn);
					};
				}
			}
			
			// Without fill, the result may hold fewer objects than asked for, or none at all.
			if (fill && numberOfSocialObjectToReturn > 0) {
				Log.w(TAG,"all SocialElement of type " + stackName + " was seen");
				// there are fewer SocialObjects which have not been seen than requested
				// so we need add some which has been seen
				for (SocialObject socialObject : stackDataArray) {
					// put the socialObject at the last position of the list
					stackDataArray.set(stackDataArray.size()-1, socialObject);
					stackDataArrayToReturn.add(socialObject);
					numberOfSocialObjectToReturn--;
					if (numberOfSocialObjectToReturn == 0) {
						return (stackDataArrayToReturn);
					}
				}
			}
			
			Utils.log(TAG, "stackDataArrayToReturn size  = " + stackDataArrayToReturn.size());

			return (stackDataArrayToReturn);

		}
		else{
			Log.e(TAG,"There is no STACK for ' " + stackName + " '");
			return(null);
		} 

}

	/**
	 * Replaces the stored stack of the same name. It first copies the seen flag onto new objects
	 * whose id matches a seen current one, so a refresh does not bring back items already shown.
	 */
	public static void refresh_stack(Stack newStack){
		Stack currentStack = stacksDataByName.get(newStack.name);
		
		if (currentStack !=null ){
			 
			for (SocialObject newSocialObject: newStack.data){
				String newSocialObjectId = newSocialObject.get_id();
				for (SocialObject currentSocialObject: currentStack.data){
					if (newSocialObjectId.compareTo(currentSocialObject.get_id()) == 0) {
						if (currentSocialObject.is_seen()){
							newSocialObject.set_seen();
							continue;
						}
					}
				}
			} 
		}
		stacksDataByName.put(newStack.name,newStack);
	}

	/**
	 * Clears the shared static state for all instances.
	 */
	public void clear_stacks() {
		ready_stacks_list.clear();
		stacksDataByName.clear();
	}

}
