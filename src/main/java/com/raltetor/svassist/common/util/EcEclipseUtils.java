package com.raltetor.svassist.common.util;

import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common utilities.
 */
public class EcEclipseUtils {

	/**
	 * @return every match of the regular expression in the text, in order
	 */
	public static Vector<String> findByRegularExpression(String text, String regex) {
		Vector<String> matches = new Vector<String>();
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			matches.add(matcher.group());
		}
		return matches;
	}

	public static String getPathSeparator() {
		return File.separator;
	}
}
