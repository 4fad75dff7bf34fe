/*
 * Stand-in for androidx.fragment's FragmentActivity (not served here): the platform's Activity.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
