/*
 * Holds app-wide constants: database version and file name, schema folder, separator characters
 * and a page size of ten; only oldVersion can be reassigned.
 */
package com.qualatec.db;

public class Configuration {
	
	public static final int DatabaseVersion = 4;
	
	public static int oldVersion = 3;
	
	public static final String DatabaseFile = "mune.db";
	
	public static final String DBSchemaPath = "schema";
	
	public static final String CommaSeparator = ",";
	
	public static final String SemicolonSeparator = ";";
	
	public static final int PAGE_COUNT = 10;
}
