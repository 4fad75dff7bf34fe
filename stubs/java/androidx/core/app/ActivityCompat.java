/*
 * Stand-in for androidx.core's ActivityCompat (not served here): the members called, handing on
 * to the platform's Activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
	public static int checkSelfPermission(Activity activity, String permission) {
		return activity.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
