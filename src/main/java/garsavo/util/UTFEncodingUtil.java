/*
 * Replaces each backslash-u escape followed by four hex digits with the character of that code and
 * leaves the rest of the text unchanged; for example, the escape for 0041 becomes A.
 */
package garsavo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UTFEncodingUtil {

	private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * Turns the \\uXXXX escapes left in a text into their characters.
	 */
	public static String decodeUTF(String text) {
		Matcher m = ESCAPE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Each four-digit code becomes a single char, so a surrogate pair is decoded as two
			// separate escapes; quoteReplacement keeps a decoded backslash or dollar sign from
			// being read as group syntax.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		// Copies the text after the last escape, or the whole text when no escape was found.
		m.appendTail(sb);
		return sb.toString();
	}
}
