/*
 * Stand-in for the Zendesk SDK's CustomField (not served here): a ticket field's id and value.
 */
package com.zendesk.sdk.model.request;

public class CustomField {
	private final Long id;
	private final String value;

	public CustomField(Long id, String value) {
		this.id = id;
		this.value = value;
	}

	@Override
	public String toString() {
		return id + "=" + value;
	}
}
