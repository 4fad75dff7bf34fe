/*
 * Stand-in for the Zendesk SDK's Logger (not served here): keeps the loggable flag it is given.
 */
package com.zendesk.logger;

public class Logger {
	private static boolean loggable;

	public static void setLoggable(boolean isLoggable) {
		loggable = isLoggable;
	}
}
