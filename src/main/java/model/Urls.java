/*
 * Holds account and Twitter endpoint URLs parsed by UserSettings.
 */
package model;

public class Urls {
  public String logout;
  public String twitter_authorize;
  public String twitter_connect;
  public String twitter_disconnect;
  public String twitterRemove;
}
