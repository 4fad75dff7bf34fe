/*
 * Stand-in for the VK SDK's VKError (not served here): what failed.
 */
package com.vk.sdk.api;

public class VKError {
	private final String message;

	public VKError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "VKError: " + message;
	}
}
