/*
 * Database file names; db and imageDb are passed to the DAO constructors.
 */
package com.dornevan.quaratix.utils;

public class Util {
	public static String db = "quaratixBase.db";
	public static String imageDb = "mmmIm.db";
	public static String customImDb = "customIm.db";
	public static String dataXML = "XML.db";
}
