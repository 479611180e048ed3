/*
 * Sorts FileItem lists in place by name, ignoring case; sortByName makes a new comparator on each
 * call.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders items by name, ignoring case.
 */
final class FileNameComparator implements Comparator<FileItem> {

	static void sortByName(List<FileItem> items) {
		Collections.sort(items, new FileNameComparator());
	}

	@Override
	public int compare(FileItem a, FileItem b) {
		// Names that differ only in case compare as 0.
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
