/*
 * Holds one app version record as public fields, with no behavior.
 */
package com.qualatec.po;

public class Version {
	
	public int VersionInnerID;
	public String MobileVersionID;
	public int VersionRequest;
	public String DownloadUrl;
	public String Description;
	public String PubDate;
	
	
}
