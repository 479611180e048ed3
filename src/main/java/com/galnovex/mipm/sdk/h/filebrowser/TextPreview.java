package com.galnovex.mipm.sdk.h.filebrowser;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.WebViewPage;
import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.TextStream;

public class TextPreview extends WebViewPage {
	/**
	 * Set by showFile before loadUrl, because the request interceptor reads it on every request
	 * the page makes.
	 */
	private FileItem current;

	public TextPreview(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
		super(context, host, callback);
		initViews(context);
	}

	private void initViews(Context context) {
		setWebViewClient(new WebViewClient() {
			@Override
			public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse res=null;
				String text;
				String html;
				if(current.isDeletable()){
					text = FileUtils.readTextFile(url);
					// Empty or unreadable text returns null, so the WebView loads the URL itself.
					if ((text == null) || (text.length() == 0)) {
						return null;
					}
					html="<!DOCTYPE HTML><html><head><meta charset='UTF-8'><meta name='viewport' " +
							"content='maximum-scale=1.0, minimum-scale=1.0, user-scalable=0, " +
							"initial-scale=1.0, width=device-width'/><title>[MIPM服务]代码预览</title>" +
							"</head><body><pre style='word-wrap:break-word;white-space:pre-wrap;'>" +
							Html.escapeHtml(text)+"</pre></body></html>";
					res = new WebResourceResponse("text/html", "UTF-8", new TextStream(html, url));
				}else if(current.isMovable()){
					html="<!DOCTYPE HTML><html><head><meta charset='UTF-8'><meta name='viewport' " +
							"content='maximum-scale=1.0, minimum-scale=1.0, user-scalable=0, " +
							"initial-scale=1.0, width=device-width'/><title>[MIPM服务]文件预览</title>" +
							"</head><body><pre style='word-wrap:break-word;white-space:pre-wrap;'>" +
							"沙箱文件不允许使用系统应用打开。</pre></body></html>";
					res = new WebResourceResponse("text/html", "UTF-8", new TextStream(html, url));
				}
				
				// setStatusCodeAndReasonPhrase exists only from API 21, so older devices get the
				// response without it.
				if (res != null && Build.VERSION.SDK_INT >= 21) {
					res.setStatusCodeAndReasonPhrase(200, "OK");
				}
				return res;
			}
		});
		setLeftText("关闭");
		setDividerVisible(true);
	}

	public final void showFile(FileItem item) {
		// Turns the wide viewport on only for items whose isOpenable is true.
		if(item.isOpenable()){
			setWideViewport(true);
		}else{
			setWideViewport(false);
		}
		String title;
		current = item;
		String path = item.getFile().getAbsolutePath();
		// 47 is the character code of '/', so the title is the last path segment. For example,
		// /data/x/a.txt gives "a.txt".
		int index = path.lastIndexOf(47);
		if (index >= 0) {
			title = path.substring(index + 1);
		} else {
			title = path;
		}
		setTitle(title);
		loadUrl("file://" + path);
	}

	@Override
	public void onMessage(Object msg) {
		// The message must be a FileItem. Any other type fails the cast.
		showFile((FileItem) msg);
	}

	@Override
	public boolean isBackable() {
		onBackPressed();
		return true;
	}

	@Override
	public boolean isLoading() {
		return true;
	}
}
