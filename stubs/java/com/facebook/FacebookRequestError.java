/*
 * Stand-in for the Facebook SDK's FacebookRequestError (not served here): the values it is made
 * with.
 */
package com.facebook;

/**
 * Lacks the SDK class's category and exception; each getter returns only the value passed to the
 * constructor.
 */
public class FacebookRequestError {
	private final int errorCode;
	private final int subErrorCode;
	private final String errorType;
	private final String errorMessage;
	private final String errorRecoveryMessage;

	public FacebookRequestError(int errorCode, int subErrorCode, String errorType, String errorMessage,
			String errorRecoveryMessage) {
		this.errorCode = errorCode;
		this.subErrorCode = subErrorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.errorRecoveryMessage = errorRecoveryMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSubErrorCode() {
		return subErrorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorRecoveryMessage() {
		return errorRecoveryMessage;
	}
}
