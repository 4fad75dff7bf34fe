/*
 * Stand-in for the Zendesk SDK's AnonymousIdentity (not served here): an identity with no user
 * details, made by its Builder.
 */
package com.zendesk.sdk.model.access;

public class AnonymousIdentity {
	public static class Builder {
		public AnonymousIdentity build() {
			return new AnonymousIdentity();
		}
	}
}
