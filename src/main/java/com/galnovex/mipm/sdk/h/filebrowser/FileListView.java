/*
 * A plain ListView whose only change is that it turns on its vertical scroll bar when built.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

import android.content.Context;
import android.widget.ListView;

/**
 * The browser's list of files.
 */
class FileListView extends ListView {

	FileListView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(true);
	}
}
