/*
 * Stand-in for the Zendesk SDK's ZendeskConfig (not served here): keeps the set-up, custom fields
 * and identity it is given.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.List;

public enum ZendeskConfig {
	INSTANCE;

	private String zendeskUrl;
	private String applicationId;
	private String oauthClientId;
	private List<CustomField> customFields;
	private AnonymousIdentity identity;

	/**
	 * Ignores the context and only stores the three values, while the Zendesk SDK uses the context
	 * to set itself up.
	 */
	public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
		this.zendeskUrl = zendeskUrl;
		this.applicationId = applicationId;
		this.oauthClientId = oauthClientId;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}

	public void setIdentity(AnonymousIdentity identity) {
		this.identity = identity;
	}

	public String getZendeskUrl() {
		return zendeskUrl;
	}

	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public AnonymousIdentity getIdentity() {
		return identity;
	}
}
