/*
 * Stand-in for the arvin media selector's album screen (os.arvin.selector, not served). The album
 * is the device's: this screen hands back, as picked, the files that the run names in the system
 * property stubs.selector.media (comma-separated paths), at most chooseSize of them; with none it
 * is cancelled.
 */
package os.arvin.selector.uis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import os.arvin.selector.SelectorHelper;
import os.arvin.selector.data.Media;
import os.arvin.selector.data.SelectorParams;

public class SelectorActivity extends Activity {

    public static final String KEY_PARAMS = "selector_params";
    public static final String MEDIA_PROPERTY = "stubs.selector.media";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectorParams params = (SelectorParams) getIntent().getSerializableExtra(KEY_PARAMS);
        ArrayList<Media> picked = new ArrayList<>();
        String paths = System.getProperty(MEDIA_PROPERTY, "");
        for (String path : paths.split(",")) {
            if (!TextUtils.isEmpty(path.trim()) && picked.size() < params.chooseSize) {
                picked.add(new Media(Uri.fromFile(new File(path.trim()))));
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SelectorHelper.KEY_MEDIA, picked));
        }
        finish();
    }
}
