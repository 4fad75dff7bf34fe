/*
 * Stand-in for the VK SDK's VKResponse (not served here): the answer's JSON.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
	public final JSONObject json;

	VKResponse(JSONObject json) {
		this.json = json;
	}
}
