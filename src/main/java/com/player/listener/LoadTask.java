/*
 * Performs the HTTP fetch on whatever thread runs it and hands the text, or null on failure, to
 * the callback on that same thread.
 */
package com.player.listener;

final class LoadTask implements Runnable
{
    final TextLoader.TextCallback callback;
	final String	 url;
 	LoadTask(String url, TextLoader.TextCallback callback)
    {
		this.url = url;
		this.callback = callback;
    }
    @Override
    public void run()
    {
        callback.Success(TextLoader.fetchString(url));
    }
}
