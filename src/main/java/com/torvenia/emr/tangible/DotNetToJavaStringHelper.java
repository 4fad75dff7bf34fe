package com.torvenia.emr.tangible;

import android.text.TextUtils;

/**
 * The .NET string helpers that the converted code calls.
 */
public final class DotNetToJavaStringHelper {
	public static boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}

	public static String join(String separator, String[] stringArray) {
		return TextUtils.join(separator, stringArray);
	}
}
