package stacks;

import java.util.ArrayList;

/**
 * Holds the passed list itself, not a copy, so seen flags set through Stacks show through any
 * other reference to it.
 */
public class Stack {
	String name = null;
	String type = null;
	ArrayList<SocialObject> data = null;
	
	/**
	 * Represents a stack which contains a list of SocialObjects - the source content
	 * @param name 			stack name
	 * @param type			stack type
	 * @param data			ArrayList of SocialObjects which contain the data of the social elements.
	 */
	public Stack(String name,String type,ArrayList<SocialObject> data){
		this.name = name;
		this.type = type;
		this.data = data;
	}
	

}
