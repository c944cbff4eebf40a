/*
 * Plain holder of server, path, remote-control, login and player settings as public fields, with
 * no parsing or logic of its own.
 */
package model;

public class Config {

	public String host_name;
	public String server_path;
	public String static_server_path;
	public String client_path;
	public Boolean remote_control_enabled;
	public String force_upgrade;
	public String remote_control_server_port;
	public String remote_control_server_host;
	public String help_path;
	public String settings_path;
	public String program_static_server_path;
	public String facebook_webview_login_url;
	public String facebook_webview_login_success_url;
	public String facebook_webview_mod_js;
	public Boolean android_native_youtube;
	public String watchUrlTemplate;
	
}
