/*
 * Stand-in for Google Play services' PendingResult (not served here): the result is ready at
 * once and goes to the callback when it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
