/*
 * Stand-in for the Zendesk SDK's SupportActivity (not served here): the help centre screen, a
 * plain activity; its Builder opens it with the category ids and the contact button flag.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SupportActivity extends Activity {
	public static class Builder {
		private long[] categoryIds = new long[0];
		private boolean showContactUsButton = true;

		public Builder withArticlesForCategoryIds(long... categoryIds) {
			this.categoryIds = categoryIds;
			return this;
		}

		public Builder showContactUsButton(boolean show) {
			showContactUsButton = show;
			return this;
		}

		public void show(Context context) {
			context.startActivity(new Intent(context, SupportActivity.class)
					.putExtra("category_ids", categoryIds)
					.putExtra("show_contact_us_button", showContactUsButton));
		}
	}
}
