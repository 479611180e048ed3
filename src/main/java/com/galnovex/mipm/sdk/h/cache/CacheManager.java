/*
 * Lists the app's storage directories under fixed tags, measures them, and deletes them on
 * background threads that report progress. getCacheDirs builds the tag-to-directory map once and
 * keeps it in a static field. At most one data-clearing thread and one cache-clearing thread are
 * kept in the two static slots. A call that comes while a thread is running only swaps that
 * thread's listener. Each thread clears its own slot when it finishes. The listener gets status 0
 * after each deleted entry and status 1 once at the end, with progress as a percentage of the size
 * measured before deletion.
 */
package com.galnovex.mipm.sdk.h.cache;

import android.content.Context;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
	/**
	 * Filled lazily by getCacheKeys with two names. The list is passed as the second argument to
	 * every FileUtils.getSize and deleteRecursively call, except for the external directories in
	 * ClearDataThread.
	 */
	static List<String> cacheKeys;
	private static ClearDataThread clearDataThread;
	private static ClearCacheThread clearCacheThread;
	private static LinkedHashMap<String, CacheEntry> cacheDirs;
	
	public interface ClearProgressListener {
		void onProgress(int status, long total, double progress, String msg);
	}
	
	private static class ClearDataThread extends Thread {
		private final Context context;
		/**
		 * Not final, so clearAllData can hand a running thread a new listener. run copies it into
		 * a local before each call, so one callback always goes to a single listener.
		 */
		private ClearProgressListener listener;
		
		private ClearDataThread(Context context,ClearProgressListener listener) {
			this.context=context;
			this.listener=listener;
		}
		
		final void setListener(ClearProgressListener listener) {
		    this.listener=listener;
		}
		
		@Override
		public void run() {
			setName("mipm-clear-data"+Thread.currentThread().getId());
			String dataDir = AppEnv.getDataDir(context);
			File[] datas=null;
			ArrayList< File> dataFileList=new ArrayList<File>();
			File data=new File(dataDir);
			// Everything directly under the app's data directory is a candidate, except entries
			// named "lib" or "mipm". Entries whose measured size is 0 are dropped before deletion.
			datas=data.listFiles();
			long totalSize=0;
			for(File dataFile:datas){
				String fileName = dataFile.getName();
				if(fileName!=null&&(fileName.equals("lib")||fileName.equals("mipm"))){
					continue;
				}
				long fileSize = FileUtils.getSize(dataFile, getCacheKeys());
				if(fileSize>0){
					totalSize+=fileSize;
					dataFileList.add(dataFile);
				}
			}
			File externalCacheDir = context.getExternalCacheDir();
			// The parent of the external cache directory holds the app's other external folders.
			// These are sized with a null name list. When external storage is unavailable,
			// getExternalCacheDir is null and this loop runs zero times.
			File parentExternalCacheDir=externalCacheDir==null?null:externalCacheDir.getParentFile();
			File[] extDirs = parentExternalCacheDir==null?new File[0]:parentExternalCacheDir.listFiles();
			for(File extDir:extDirs){
				long fileSize = FileUtils.getSize(extDir, null);
				if(fileSize>0){
					dataFileList.add(extDir);
					totalSize+=fileSize;
				}
			}
			
			float progress=0f;
			long resultSize=0;
			for(int i=0;i<dataFileList.size();i++){
				File delData = dataFileList.get(i);
				resultSize+=FileUtils.deleteRecursively(delData, getCacheKeys());
				// Progress is the running sum of deleteRecursively's return values against the
				// size measured up front. For example, with totalSize 200 and 50 returned for the
				// first entry, progress is 25.0.
				progress=(float)resultSize*100f/(float)totalSize ;
				ClearProgressListener current = listener;
				if (current != null) {
					current.onProgress(0, totalSize, progress, "清理中");
				}
			}
			ClearProgressListener current = listener;
			if(current!=null)
			{
				current.onProgress(1, totalSize, progress, "清理完成");
			}
			// Clears the static slot, so the next clearAllData starts a new thread instead of only
			// swapping the listener.
			resetDataThread();
		}
	}
	
	private static class ClearCacheThread extends Thread {
		private final Context context;
		/**
		 * These are the tags chosen to clear, such as "box-cache". They are not the static name
		 * list that getCacheKeys() returns inside run.
		 */
		private final List<String> cacheKeys;
		private ClearProgressListener listener;
		
		private ClearCacheThread(Context context,List<String> cacheKeys,ClearProgressListener listener) {
			this.context=context;
			this.cacheKeys=cacheKeys;
			this.listener=listener;
		}
		
		final void setListener(ClearProgressListener listener) {
		    this.listener=listener;
		}
		
		@Override
		public void run() {
			setName("mipm-clear-cache"+Thread.currentThread().getId());
			long totalSize=0;
			float progress=0f;
			long resultSize=0;
			// Looks up each tag in the shared map. The first loop sums sizes before any deletion,
			// so the progress percentage has a fixed total.
			Map<String, CacheEntry> cacheDis = CacheManager.getCacheDirs(context);
			for(int i=0;i<cacheKeys.size();i++){
				long fileSize = FileUtils.getSize(cacheDis.get(cacheKeys.get(i)).dir, getCacheKeys());
				totalSize+=fileSize;
			}
			
			for(int i=0;i<cacheKeys.size();i++){
				resultSize+=FileUtils.deleteRecursively(cacheDis.get(cacheKeys.get(i)).dir, getCacheKeys());
				progress=(float)resultSize*100f/(float)totalSize;
				ClearProgressListener current = listener;
				if (current != null) {
					current.onProgress(0, totalSize, progress, "清理中");
				}
			}
			ClearProgressListener current = listener;
			if(current!=null)
			{
				current.onProgress(1, totalSize, progress, "清理完成");
			}
			resetCacheThread();
		}
	}
	
	/**
	 * Pairs a byte count with its FormatUtils.formatBytes text.
	 */
	public static class CacheSize {
		public final long bytes;
		public final String text;
		
		private CacheSize(long bytes,String text) {
			this.bytes=bytes;
			this.text=text;
		}
	}

	public interface CacheResultCallback {
		void onResult(CacheSize size);
	}
	
	/**
	 * With a callback, the sum is computed on a new thread, the callback runs on that thread, and
	 * the method returns null. Without one, it computes on the caller's thread and returns the
	 * result.
	 */
	public static CacheSize computeSize(final Context context, CacheResultCallback callback) {
		if (callback != null) {
			Thread thread = new Thread("") {
				@Override
				public void run() {
					CacheSize sumCacheSize = sumCacheSize(context);
					callback.onResult(sumCacheSize);
				}
			};
			thread.start();
			return null;
		}
		return sumCacheSize(context);
	}
	
	public static List<String> getCacheKeys() {
		if(cacheKeys==null){
			cacheKeys=new ArrayList<String>();
			cacheKeys.add("mipmSettings");
			cacheKeys.add("APICLOUD_INSTANCE_ID");
		}
		return cacheKeys;
	}
	
	public static class CacheEntry{
		public File dir;
		public String name;
		public String description; 
		public String tag;
	}
	/**
	 * Built once on first use, from the context given on that first call. Later calls return the
	 * same map whatever context they pass. Insertion order is box-cache, app-webview,
	 * shared-prefs, ext-cache, databases, files, data-box, and toJson and clearCaches follow that
	 * order.
	 */
	public static Map<String, CacheEntry> getCacheDirs(Context context) {
		if(cacheDirs==null){
			String dataDir = AppEnv.getDataDir(context);
			cacheDirs=new LinkedHashMap<String, CacheEntry>();
			
			File cacheDir=context.getCacheDir();
			CacheEntry boxCache=new CacheEntry();
			boxCache.name="Box-Cache";
			boxCache.description="本应用沙箱缓存目录";
			boxCache.tag="box-cache";
			boxCache.dir=cacheDir;
			cacheDirs.put(boxCache.tag,boxCache);
			
			File appWebViewDir=new File(dataDir+"/app_webview");
			CacheEntry webViewCache=new CacheEntry();
			webViewCache.name="App-Webview";
			webViewCache.description="本应用H5资源缓存";
			webViewCache.tag="app-webview";
			webViewCache.dir=appWebViewDir;
			cacheDirs.put(webViewCache.tag,webViewCache);
			
			File sharedPrefsDir=new File(dataDir+"/shared_prefs");
			CacheEntry sharedCache=new CacheEntry();
			sharedCache.name="Shared-prefs";
			sharedCache.description="本应用偏好设置、localStorage等缓存";
			sharedCache.tag="shared-prefs";
			sharedCache.dir=sharedPrefsDir;
			cacheDirs.put(sharedCache.tag,sharedCache);
			
			File extCacheDir = context.getExternalCacheDir();
			CacheEntry extCache=new CacheEntry();
			extCache.name="Ext-Cache";
			extCache.description="本应用外部存储缓存目录";
			extCache.tag="ext-cache";
			// getExternalCacheDir may return null, so this entry's dir can be null.
			extCache.dir=extCacheDir;
			cacheDirs.put(extCache.tag,extCache);
			
			File databasesDir=new File(dataDir+"/databases");
			CacheEntry databasesCache=new CacheEntry();
			databasesCache.name="Databases";
			databasesCache.description="本应用所有数据库（IM等）缓存";
			databasesCache.tag="databases";
			databasesCache.dir=databasesDir;
			cacheDirs.put(databasesCache.tag,databasesCache);
			
			File filesDir=new File(dataDir+"/files/galnovex");
			CacheEntry filesCache=new CacheEntry();
			filesCache.name="Files";
			filesCache.description="本应用沙箱文件数据缓存";
			filesCache.tag="files";
			filesCache.dir=filesDir;
			cacheDirs.put(filesCache.tag,filesCache);
			
			File boxDir=new File(dataDir+"/box");
			CacheEntry boxesCache=new CacheEntry();
			boxesCache.name="Data-Box";
			boxesCache.description="本应用热更新、离线包等缓存";
			boxesCache.tag="data-box";
			boxesCache.dir=boxDir;
			cacheDirs.put(boxesCache.tag,boxesCache);
		}
		return cacheDirs;
	}
	
	/**
	 * If a data clear is already running, only its listener is replaced. No second thread starts,
	 * and the old listener gets no further calls.
	 */
	public static void clearAllData(Context context,ClearProgressListener listener) {
		if(clearDataThread!=null){
			clearDataThread.setListener(listener);
		}else {
			clearDataThread = new ClearDataThread(context,listener);
			clearDataThread.start();
		}
	}
	/**
	 * Clears every tag except those in exceptTags. A null exceptTags clears all seven tags.
	 */
	public static void clearCaches(Context context,ClearProgressListener listener,List<String> exceptTags) {
		Map<String, CacheEntry> cacheDirs = getCacheDirs(context); 
		List<String> cleanCacheKays=new ArrayList<String>();
		for(String key:cacheDirs.keySet()){
			if(exceptTags!=null&&exceptTags.contains(key)){
				continue;
			}
			cleanCacheKays.add(key);
		}
		startClearCache(context, cleanCacheKays, listener);
	}
	
	/**
	 * A null or empty tag list returns without calling the listener. While a cache clear is
	 * running, the new tag list is not used, and only the listener is swapped.
	 */
	public static void startClearCache(Context context,List<String> cacheKeys,ClearProgressListener listener) {
		if(cacheKeys==null||cacheKeys.size()==0){
			return;
		}
		if(clearCacheThread!=null){
			clearCacheThread.setListener(listener);
		}else{
			clearCacheThread = new ClearCacheThread(context,cacheKeys,listener);
			clearCacheThread.start();
		}
	}
	
	/**
	 * Adds up every cache area's size, measured the same way toJson does, and returns the bytes
	 * with their formatted text.
	 */
	private static CacheSize sumCacheSize(Context context) {
		long total=0;
		Map<String, CacheEntry> cacheDirs = getCacheDirs(context);
		for(Map.Entry<String, CacheEntry> cacheDir:cacheDirs.entrySet()){
			total+=FileUtils.getSize(cacheDir.getValue().dir, getCacheKeys());
		}
		String formatedStr=FormatUtils.formatBytes(total);
		return new CacheSize(total, formatedStr);
	}
	
	private static synchronized void resetCacheThread() {
		clearCacheThread = null; 
	}
	private static synchronized void resetDataThread() {
		clearDataThread = null; 
	}
}
