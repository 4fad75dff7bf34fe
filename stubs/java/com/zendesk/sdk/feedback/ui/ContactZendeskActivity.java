/*
 * Stand-in for the Zendesk SDK's ContactZendeskActivity (not served here): the new-request screen,
 * a plain activity; startActivity opens it with the configuration's tags and subject, if any.
 */
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;

import java.util.ArrayList;

public class ContactZendeskActivity extends Activity {
	public static void startActivity(Context context, BaseZendeskFeedbackConfiguration configuration) {
		Intent intent = new Intent(context, ContactZendeskActivity.class);
		if (configuration != null) {
			intent.putStringArrayListExtra("tags", new ArrayList<String>(configuration.getTags()));
			intent.putExtra("subject", configuration.getRequestSubject());
		}
		context.startActivity(intent);
	}
}
