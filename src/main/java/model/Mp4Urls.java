/*
 * Plain holder of three URL strings named small, medium and hd720.
 */
package model;

public class Mp4Urls {

	public String small;
	public String medium;
	public String hd720;
}
