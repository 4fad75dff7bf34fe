package com.torvenia.google.billing;

/**
 * The outcome of a billing operation: the service's response code (0 is success) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == IabManager.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
