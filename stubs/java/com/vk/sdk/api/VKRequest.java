/*
 * Stand-in for the VK SDK's VKRequest (not served here): a method and its parameters.
 * executeWithListener answers with the JSON that a test set for that method, else with an error;
 * the last request executed is kept for tests to read.
 */
package com.vk.sdk.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VKRequest {
	private static final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
	private static VKRequest lastRequest;

	public final String methodName;
	public final VKParameters parameters;

	public interface VKRequestListener {
		void onComplete(VKResponse response);

		void onError(VKError error);
	}

	public VKRequest(String methodName, VKParameters parameters) {
		this.methodName = methodName;
		this.parameters = parameters;
	}

	/** Tests only: the answer to every later request of this method (null: an error). */
	public static void setAnswer(String methodName, JSONObject json) {
		answers.put(methodName, json);
	}

	/** Tests only: the last request executed. */
	public static VKRequest getLastRequest() {
		return lastRequest;
	}

	public void executeWithListener(VKRequestListener listener) {
		lastRequest = this;
		JSONObject json = answers.get(methodName);
		if (json != null) {
			listener.onComplete(new VKResponse(json));
		} else {
			listener.onError(new VKError(methodName + ": no answer"));
		}
	}
}
