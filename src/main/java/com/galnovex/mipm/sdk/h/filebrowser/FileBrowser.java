/*
 * Shows a native file list that the user can walk into folders and back out of. The starting list
 * is the host page URL used as a directory path. If that path is missing or unreadable, the list
 * falls back to the data directory and the external cache and files directories. depth counts
 * levels below the starting list, and currentDir holds the folder on screen. enterItem raises
 * depth and goUp lowers it, and updateTitle reads both to pick the title and the left button text.
 * Tapping a file sends "file_preview" to the host, and a long press offers the actions listed in
 * OpenModes.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.FileIcon;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.TitleBar;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.EmptyView;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.LocaleStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser extends WebLikePage {
	/**
	 * 0 means the starting list is shown. Each folder entered adds one.
	 */
	private int depth = 0;
	private String rootPath;
	private ListView listView;
	private EmptyView emptyView;
	private FileAdapter adapter;
	private FileFilter listener;
	/**
	 * Null while the starting list is shown. Otherwise it is the folder whose contents are on
	 * screen.
	 */
	private File currentDir;
	/**
	 * Stays true until showItems first runs. onMessage reloads only after that.
	 */
	private boolean firstLoad = true;

	public FileBrowser( Context context, DetectHost host, DetectOptions.DetectCallback callback) {
		super(context, host, callback);
		this.rootPath = host.getPageUrl();
		initViews(context);
	}

	/**
	 * Folders get the folder icon. Files get an icon chosen by FileIcon.forFile from the absolute
	 * path, and the icon is stored with setSelectState.
	 */
	public static FileItem createItem(File pathname) {
		FileItem item = new FileItem(pathname);
		FileIcon icon;
		if (pathname.isDirectory()) {
			icon = FileIcon .folderIcon();
		} else {
			String file = pathname.getAbsolutePath();
			icon = FileIcon.forFile(AppEnv.getAppContext(), file);
		}
		item.setSelectState(icon);
		return item;
	}
	
	private void initViews(Context context) {
		setTitleBarListener(new TitleBar.SimpleTitleBarListener() {
			@Override
			public void onLeftClick() {
				// The left button runs the same logic as Back: up one level, or close the page at
				// the top.
				isBackable();
			}

			@Override
			public void onRightClick() {

			}
		});
		FrameLayout mParent = new FrameLayout(context);
		// -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values. The list fills the
		// frame, and the empty-state view sits centred on top of it.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -1);
		params2.topMargin = AppEnv.dpToPx(10f);
		mParent.setLayoutParams(params2);
		this.addView(mParent);
		listView = new FileListView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		listView.setLayoutParams(params);
		listView.setCacheColorHint(ThemeColors.mist());
		listView.setBackgroundColor(ThemeColors.mist());
		listView.setDividerHeight(2);
		mParent.addView(listView);
		emptyView=new EmptyView(context);
		emptyView.setEmptyText(LocaleStrings.noFileFound);
		emptyView.setVisibility(View.GONE);
		FrameLayout.LayoutParams params3=new FrameLayout.LayoutParams(-2, -2);
		params3.gravity=Gravity.CENTER;
		emptyView.setLayoutParams(params3);
		mParent.addView(emptyView);
		adapter = new FileAdapter(context);
		adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, FileItem item) {
				enterItem(item);
			}
		});
		adapter.setOnItemLongClickListener(new FileAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(View view, FileItem item) {
				// A file gets the open-with dialog on long press. The press is consumed in every
				// case.
				if (!item.isDirectory()) {
					showOpenDialog(item);
				}
				return true;
			}
		});
		// The first listing is loaded before the adapter is attached, and the title is set last,
		// once depth and currentDir are known.
		showItems(loadCurrentList());
		listView.setAdapter(adapter);
		updateTitle();
	}

	/**
	 * If a filter listener is set, it alone receives the item and the host is not called.
	 * Otherwise the action and item go to callHost.
	 */
	private final void handleAction(final String action, final FileItem item) {
		FileFilter listener = this.listener;
		if (listener != null) {
			listener.accept(item);
			return;
		} 
		if ((action == null) && (!item.isOpenable()) && (!item.isShareable())) {
			item.isRenamable();
		}
		callHost(action, item);
	}

	private void showItems(List<FileItem> items) {
		// A null list, from an unreadable folder, is shown the same way as an empty folder: the
		// adapter is cleared and the empty-state view appears.
		if ((items == null) || (items.isEmpty())) {
			adapter.clear();
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			adapter.setItems(items);
			listView.setSelection(0);
		}
		firstLoad = false;
	}

	private List<FileItem> listDirectory(File dir) {
		File[] subFiles = dir.listFiles();
		// File.listFiles returns null when the path is not a directory or cannot be read. Callers
		// pass that null on to showItems.
		if (subFiles == null) {
			return null;
		}

		List<FileItem> result = new ArrayList<FileItem>();
		List<FileItem> dirList = new ArrayList<FileItem>();
		List<FileItem> fileList = new ArrayList<FileItem>();
		for (File file : subFiles) {
			final FileItem item = createItem(file);
			if (item.isDirectory()) {
				dirList.add(item); 
				continue;
			}
			fileList.add(item);
		}
		// Each group is sorted by FileNameComparator, and folders are placed before files.
		FileNameComparator.sortByName(dirList);
		FileNameComparator.sortByName(fileList);

		result.addAll(dirList);
		result.addAll(fileList);
		return result;
	}
	
	private void enterItem(FileItem item) {
		if (item.isFile()) {
			handleAction("file_preview", item);
			return;
		} 
		// depth rises even when the folder cannot be listed, so goUp can still step back out of
		// it.
		List<FileItem> items = listDirectory(item.getFile());
		currentDir = item.getFile();
		showItems(items);
		++this.depth;
		updateTitle();
	}
	
	private void updateTitle() {
		String title;
		String text;
		boolean atRoot = isAtRoot();
		// At the top level, the title and the left text "close" come from the config. Below it,
		// the title is the folder's path and the left text moves up a level.
		if (atRoot || currentDir == null) {
			title = getConfig().title;
		} else {
			title = currentDir.getPath();
		}
		setTitle(title);
		if (atRoot) {
			text = LocaleStrings.close;
		} else {
			text = LocaleStrings.previousLevel;
		}
		setLeftText(text);
	}
	
	private List<FileItem> loadCurrentList() {
		// A root path that does not exist, or cannot be listed, falls back to the default roots.
		List<FileItem> list = loadRootList();
		if (list != null) {
			return list;
		}
		return defaultRoots();
	}

	private List<FileItem> loadRootList() {
		if (rootPath != null) {
			File rootDir = new File(rootPath);
			if (rootDir.exists()) {
				return listDirectory(rootDir);
			}
		}
		return null;
	}

	private boolean isAtRoot() {
		return depth <= 0;
	}

	private List<FileItem> defaultRoots() {
		Context context = getContext();
		List<FileItem> result = new ArrayList<FileItem>();
		// getExternalCacheDir and getExternalFilesDir return null when external storage is
		// unavailable. Such entries are left out.
		result.add(createItem(new File(AppEnv.getDataDir(context))));
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir != null) {
			result.add(createItem(cacheDir));
		}
		File filesDir = context.getExternalFilesDir(null);
		if (filesDir != null) {
			result.add(createItem(filesDir));
		}
		return result;
	}
	
	final void showOpenDialog(final FileItem item) {
		final Context context = getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择打开方式");
		builder.setCancelable(true);
		builder.setItems(OpenModes.labels(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped label. It maps back to an action through the
				// same OpenModes list that supplied the labels.
				String action = OpenModes.nameAt(which);
				if (action != null) {
					handleAction(action, item);
				} else {
					Toast.makeText(getContext(), "不支持的操作", Toast.LENGTH_SHORT) .show();
				}
			}
		});
		builder .setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onMessage(Object msg) {
		if (!firstLoad) {
			// The first message comes before any load has finished, and the constructor has
			// already shown the list, so only later messages reload it.
			setRootPath(rootPath);
		}
	}
	
	public final void setRootPath(String rootPath) {
		// The list is shown before depth is reset, and updateTitle runs after the reset, so the
		// title matches the top level.
		this.rootPath = rootPath;
		showItems(loadCurrentList());
		// depth is reset here, so after a reload from a subfolder back starts from the top level.
		currentDir = null;
		depth = 0;
		updateTitle();
	}

	@Override
	public boolean isBackable() {
		if (goUp()) {
			return true;
		}
		onBackPressed();
		return true;
	}

	/**
	 * Returns false only at the top level. Otherwise it moves currentDir to its parent, or back to
	 * the starting list, and lowers depth by one.
	 */
	public final boolean goUp() {
		if (isAtRoot()) {
			return false;
		}
		File parentFile = currentDir.getParentFile();
		// Going up from depth 1 returns to the starting list rather than the real parent folder,
		// because the starting list may be the default roots, which have no common parent. For
		// example, at depth 2 in /a/b/c, this lists /a/b and depth becomes 1.
		List<FileItem> fileItems = depth == 1 ? loadCurrentList() : listDirectory(parentFile);
		currentDir = depth == 1 ? null : parentFile;
		showItems(fileItems);
		--depth;
		updateTitle();
		return true;
	}
}
