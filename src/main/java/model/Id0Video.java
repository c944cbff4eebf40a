/*
 * Plain holder pairing a url with an integer timestamp.
 */
package model;

public class Id0Video {
	public String url;
	public int timestamp;

}
