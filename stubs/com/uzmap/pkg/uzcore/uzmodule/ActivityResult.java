/*
 * Stand-in for the host program's Activity-result callback, handed to
 * UZModule.startActivityForResult(ActivityResult, Intent, int).
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

public interface ActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
