/*
 * An Activity subclass that adds nothing to Activity.
 */
package com.ixvatra.xiaoyoulite.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
