/*
 * Integer codes a command stores; NO_ERROR, zero, means success.
 */
package com.torvenia.emr.core.command;

public class ErrorCodes
{
	public static final int NO_ERROR = 0;
	public static final int NO_CONNECTION = 1;
	public static final int REQUEST_ERROR = 2;
}
