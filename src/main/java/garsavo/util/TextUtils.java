package garsavo.util;

import java.net.URLDecoder;

public class TextUtils {
	
	public static String tag = "TextUtils";
	
	public static String convertString(String str) {
		
		// Null yields an empty string.
		if(str==null) {
			str = "";
		} else {
			
			String val = null;
			
			try {
				str = str.replaceAll("#star#", "*");
				
				str = str.replaceAll("#equal#", "=");
				str = str.replaceAll("&apos;", "\'");
				
				// Replaced last, so "&amp;apos;" becomes "&apos;", not an apostrophe.
				str = str.replaceAll("&amp;", "&");
				
				// This also turns "+" into a space.
				val = URLDecoder.decode(str, "UTF-8");
				
				// turn escaped "\n" sequences into real line breaks
				if(val.contains("\\")){
					val = val.replaceAll("\\\\n", "\\\n");
				}
			} catch (Exception e) {
				// decoding failed: keep the string with the replacements only
			}
			
			if(val!=null) str = val;
			
		}
		

		return str;
	}

}
