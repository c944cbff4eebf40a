/*
 * Holds user identity fields parsed by UserSettings.
 */
package model;

public class User {
    public String id;
    public String name;
    public String username;
    public String picture;
}
