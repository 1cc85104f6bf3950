// Stand-in for the converter library's value check.
package com.convert.util;

public class ValueChecker {

	public static boolean isValid(String value) {
		return value != null && value.trim().length() > 0;
	}
}
