/*
 * Receives one FileItem per call and returns nothing.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

/**
 * Takes the items that the browser would otherwise hand on to the host.
 */
public interface FileFilter {

	void accept(FileItem item);
}
