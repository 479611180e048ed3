package com.galnovex.mipm.sdk.h.filebrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the long-press choices as pairs of action name and label. labels() gives the labels in
 * list order, so a dialog row index maps back to its action through nameAt. An index outside the
 * list gives null.
 */
final class OpenModes {
	private static class Mode {
		final String action;
		final String label;

		Mode(String action, String label) {
			this.action = action;
			this.label = label;
		}
	}
	
	static final List<Mode> modes = new ArrayList<Mode>();
	static {
		modes.add(new Mode("file_preview", "文本浏览器"));
		modes.add(new Mode("sqlite_tables", "SQLite 数据库浏览器"));
	}

	static String nameAt(int index) {
		if ((index < 0) || (index >= modes.size())) {
			return null;
		}
		final Mode mode = modes.get(index);
		return mode.action;
	}

	static String[] labels() {
		int count = modes.size();
		String[] strArray = new String[count];
		for (int i = 0; i < count; ++i) {
			Mode mode = modes.get(i);
			strArray[i] = mode.label;
		}
		return strArray;
	}
}
