/*
 * Holds a start-up video's url and timestamp, filled by UserSettings.
 */
package model;

public class StartUpVideo {
  public String url;
  public int timestamp;
}
