/*
 * Turns one JSON element of a stack into a flat object whose fields cover plain shares, birthday
 * items and event items at once; whichever kind it is, the constructor reads every key, and absent
 * ones become empty strings or zero. Getters then expose the parsed values. The seen flag is the
 * only state that changes after construction: Stacks.get_stack_data sets it when handing the
 * object out, and Stacks.refresh_stack copies it onto a new object with the same id.
 */
package stacks;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialObject {
	public final String TAG = getClass().getSimpleName();
	/**
	 * Only ever goes from false to true, through set_seen.
	 */
	private Boolean seen = false;
	private String message=null;
    private String socialNetwork= null;
    private String id= null;
    private String sharerName= null;
    private String sharerCategory= null;
    private String sharerPictureBig= null;
    private String sharerPictureSquare= null;
    private String sharerId= null;
    public String shareText = "";
    public String text = "";
    private String shareDate= null;
    /**
     * The -1 starting values are always replaced in the constructor, because optInt gives 0 when
     * the key is missing.
     */
    private int likeCount=-1;
    private int commentCount=-1;
    private String[] comments= null;
    private String actions= null;
    private String socialNetworkId = null;
    public String expandUrl = null;
    private String liked= null;
    private String retrievalDate= null;
    private String commentedItemId= null;
    
    // birth day action
    private String picture = null;
    private String birthdayAge  = null;
    private String birthdayDay  = null;
    private String birthdayMonth  = null;
    public int daysToBirthday = -1;
    
    // event action
    public String eventStartTime  = null;
    public String eventName  = null;
    public String eventPhotoBig = null;
    public String eventPhotoSquare = null;
    public String eventLocation = null;
    public String numberOfAttending;
    

    
  public SocialObject(JSONObject jsonSocialElement){
	  	try {
			// getString throws when "id" is absent; the exception is only printed and id stays
			// null.
			id = jsonSocialElement.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    socialNetwork= jsonSocialElement.optString("social_network");
	    sharerName= jsonSocialElement.optString("sharer_name");
	    sharerCategory = jsonSocialElement.optString("sharer_category");
	    JSONObject sharerPictures = jsonSocialElement.optJSONObject("sharer_picture");
	    if (sharerPictures != null){
	    	// The big picture stays null when the key is absent, while square becomes an empty
	    	// string, so get_picture can return null.
	    	if (sharerPictures.has("big")) {
	    		sharerPictureBig = sharerPictures.optString("big");
		    }
	    	sharerPictureSquare = sharerPictures.optString("square"); 
		}
	    sharerId = jsonSocialElement.optString("sharer_id");
	    shareText = jsonSocialElement.optString("share_text");
	    // A JSON null read through optString arrives as the text "null", so it is treated like an
	    // empty value here.
	    if (shareText==null || shareText.compareTo("null")==0) shareText = "";
	    text = jsonSocialElement.optString("text");
	    // Appends the text after a separator, e.g. share_text "Hi" and text "there" give "Hi |
	    // there"; with no share_text the result starts with " | ".
	    if (text!=null && text.compareTo("null")!=0 && text.length()>0){
	    	shareText = shareText + " | " + text;
	    }
	    
	    Object photos = jsonSocialElement.opt("picture"); 
	    if (photos != null ) {
	    	// A string "picture" is kept as the birthday picture; any other value is read as an
	    	// object with big and square event photos.
	    	if (photos instanceof String) { 
	    		// not in a list - this is a Birth Day
	    		picture = jsonSocialElement.optString("picture");
	    	}
	    	else {
	    		// this is an event action
	    		JSONObject jsonEventPhotos = jsonSocialElement.optJSONObject("picture");
	    		eventPhotoBig = jsonEventPhotos.optString("big");
	    		eventPhotoSquare = jsonEventPhotos.optString("square");
	    	}
	    }
	    // Counts fall back to 0 when the key is missing or not numeric.
	    commentCount= jsonSocialElement.optInt("comment_count");
	    likeCount= jsonSocialElement.optInt("like_count");
	     
	    // birth day action
	    birthdayAge  = jsonSocialElement.optString("next_birthday_age");
	    birthdayDay  = jsonSocialElement.optString("day");
	    birthdayMonth  = jsonSocialElement.optString("month");
	    daysToBirthday = jsonSocialElement.optInt("days_to_birthday");
	    
	    // event action
	    eventStartTime  = jsonSocialElement.optString("start_time");
	    eventName  = jsonSocialElement.optString("name");
	    eventLocation = jsonSocialElement.optString("location");
	    numberOfAttending = jsonSocialElement.optString("number_of_attending");
	  
	    expandUrl = jsonSocialElement.optString("expand_url");
  }
  
  	public String get_event_name(){
	  	return eventName;
  	}

  	public String get_event_start_time(){
	  	return eventStartTime;
	}

  	public String get_next_birthday_age(){
		return birthdayAge;
	} 
  	
  	public String get_birthday_day(){
		return birthdayDay;
	}
  	
  	public String get_birthday_month(){
		return birthdayMonth;
	}
  	
  	public String get_picture(){
  		// Prefers the birthday picture and otherwise falls back to the sharer's big picture, which
  		// may itself be null.
  		return (picture !=null  ? picture : sharerPictureBig);
  	}
  	
  	public Boolean is_seen(){
	  	return seen;
	}
  	
  	/**
  	 * There is no way to clear the flag again; a fresh object has to replace this one.
  	 */
  	public void set_seen(){
	  	seen = true;
	}
  
  	public String get_message(){
	  	return message;
  	}
	
  	public String get_social_network(){
	  	return socialNetwork;
	}
	
  	public String get_id(){
	  	return id;
	}
	
  	public String get_sharer_name(){
    	return sharerName;
	}
	
	public String get_sharer_category(){
    	return sharerCategory;
	}
	
	public String get_sharer_picture_big(){
    	return sharerPictureBig;
	}
	
	public String get_sharer_picture_square(){
    	return sharerPictureSquare;
	}
    
	public String get_sharer_id(){
    	return sharerId;
	}
	
	public String get_share_text(){
    	return shareText;
	}
	
	public String get_share_date(){
    	return shareDate;
	}
	
	public int get_like_count(){
    	return likeCount;
	}
	
	public int get_comment_count(){
    	return commentCount;
	}
	
	public String get_social_network_id(){
    	return socialNetworkId;
	}
	
	public String get_expand_url(){
    	return expandUrl;
	}
	
	public String get_liked(){
    	return liked;
	}
	
	public String get_retrieval_date(){
    	return retrievalDate;
	}
	
	public String get_commented_item_id(){
    	return commentedItemId;
	}

	/**
	 * Returns the combined shareText built in the constructor, not the raw "text" value kept in
	 * the text field.
	 */
	public String get_text(){
    	return shareText;
	}

	public void set_picture(String picture) {
	    this.picture = picture;
	}
  
}
