/*
 * Exposes String.toLowerCase, using the default locale, as a static helper.
 */
package com.torvenia;

public class NativeString
{
	public static String toLowerCase(String str)
	{
		return str.toLowerCase();
	}
}
