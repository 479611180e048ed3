/*
 * Wraps a File together with the FileIcon chosen for it. The name and file type come from the
 * File. Every kind check reads the icon and is false until setSelectState has supplied one.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

import com.galnovex.mipm.sdk.ui.FileIcon;

import java.io.File;

/**
 * A file of the browser with the icon that tells its kind.
 */
public class FileItem {
	private final File file;
	/**
	 * Null until setSelectState runs, which is why each check below tests for null first.
	 */
	private FileIcon icon;

	public FileItem(File file) {
		this.file = file;
	}

	public final void setSelectState(FileIcon icon) {
		this.icon = icon;
	}

	public final FileIcon getIcon() {
		return icon;
	}

	public final File getFile() {
		return file;
	}

	public final String getName() {
		return file.getName();
	}

	public final boolean isDirectory() {
		return file.isDirectory();
	}

	public final boolean isFile() {
		return file.isFile();
	}

	/**
	 * An image, shown as it is.
	 */
	public final boolean isOpenable() {
		return icon != null && icon.isImage();
	}

	/**
	 * True only for an icon whose isVideo holds.
	 */
	public final boolean isShareable() {
		return icon != null && icon.isVideo();
	}

	public final boolean isRenamable() {
		// True only for an icon whose isDb holds.
		return icon != null && icon.isDb();
	}

	/**
	 * Source text, shown escaped in the preview.
	 */
	public final boolean isDeletable() {
		return icon != null && icon.isCode();
	}

	/**
	 * A database, a file another app opens, or an unknown kind: not shown in the preview.
	 */
	public final boolean isMovable() {
		return icon != null && icon.isGeneric();
	}
}
