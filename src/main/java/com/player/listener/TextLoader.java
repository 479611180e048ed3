/*
 * Loads text for a URL and hands it to a TextCallback. A URL starting with "file:/" is read on the
 * calling thread, with its lines joined without separators. Any other URL is fetched by HTTP GET
 * on a new thread through LoadTask, so the callback then runs off the caller's thread.
 */
package com.player.listener;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader
{
	public static void loadAsync(String url, final TextCallback callback)
	{

		if (url.startsWith("file:/")){
			String pn = "";
			File fi;
			String filename = url.replace("file:/", "");
			fi = new File(filename);
			if (fi.exists()) {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(fi));
					String li = reader.readLine();
					while (li != null) {
						pn += li;
						li = reader.readLine();
					}
					reader.close();
					callback.Success(pn);
				} catch (FileNotFoundException e) {
					// A read error is only logged, so the callback is not called in that case.
					e.printStackTrace();
					Log.e("PanoPlayer", "FileNotFoundException");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				callback.Success(null);
			}
		}else {
			new Thread(new LoadTask(url, callback)).start();
		}
	}

	/**
	 * Returns the body decoded with the platform default charset, or null on any failure,
	 * including an error status, for which getInputStream throws.
	 */
	public static String fetchString(String requestUrl)
	{
		String result = null;
		HttpURLConnection httpUrlConnection = null;
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;

		try
		{
			URL url = new URL(requestUrl);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();

			inputStream = httpUrlConnection.getInputStream();

			baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];

			for (int n; (n = inputStream.read(buff)) > 0;)
			{
				baos.write(buff, 0, n);
			}
			result = baos.toString();
		}
		catch (Exception e)
		{
			Log.e("PanoPlayer", "requests  " + requestUrl + " failed");
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
				if (baos != null)
					baos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The base Success does nothing; callers override it to receive the text.
	 */
	public static class TextCallback
	{
		public void Success(String text)
		{

		}
	}
}
