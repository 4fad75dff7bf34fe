/*
 * Stand-in for the Zendesk SDK's RequestActivity (not served here): the request list screen, a
 * plain activity.
 */
package com.zendesk.sdk.requests;

import android.app.Activity;

public class RequestActivity extends Activity {
}
