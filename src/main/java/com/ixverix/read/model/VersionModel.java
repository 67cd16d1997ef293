/*
 * Holds a version check result: the server's version code, update flag, app name, description and
 * loadUrl.
 */
package com.ixverix.read.model;

/**
 * 版本信息 (fastjson)
 */
public class VersionModel {
	public int versionCode;
	/**
	 * The version names that skip the forced update, as the server sends them (a list or a
	 * comma-separated string).
	 */
	public String forceUpdates;
	public int isupdate;
	public String appname;
	public String description;
	public String loadUrl;
}
