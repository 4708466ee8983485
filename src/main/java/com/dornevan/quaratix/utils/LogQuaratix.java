/*
 * Logs at info level, using the given class's simple name as the tag.
 */
package com.dornevan.quaratix.utils;

import android.util.Log;

public class LogQuaratix {
	
	public static void i(Class<?> c, String msg){
		Log.i( c.getSimpleName(), msg );
	}

}
