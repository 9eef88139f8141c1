/*
 * Stand-in for androidx.fragment's FragmentActivity (an AAR on Google's repository, which can't
 * be had): the code uses it only as an Activity.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
