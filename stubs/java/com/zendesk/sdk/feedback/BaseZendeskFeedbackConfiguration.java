/*
 * Stand-in for the Zendesk SDK's BaseZendeskFeedbackConfiguration (not served here): the tags and
 * subject of a new request.
 */
package com.zendesk.sdk.feedback;

import java.util.List;

public abstract class BaseZendeskFeedbackConfiguration {
	public abstract List<String> getTags();

	public abstract String getRequestSubject();
}
