/*
 * Stand-in for the Facebook SDK's GraphResponse (not served here): the error of a graph request,
 * or null.
 */
package com.facebook;

public class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
