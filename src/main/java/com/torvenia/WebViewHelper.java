/*
 * Keeps the activity given to init in a static field.
 */
package com.torvenia;

import com.torvenia.lust.Lust;

public class WebViewHelper {
	private static Lust _activity;

	public static void init(Lust activity) {
		_activity = activity;
	}
}
