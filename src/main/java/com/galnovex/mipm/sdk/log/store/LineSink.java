package com.galnovex.mipm.sdk.log.store;

/**
 * 文本行接口
 * 
 */
public interface LineSink {
	
	/**
	 * 操作开始
	 */
	public void onBegin();
	
	/**
	 * 操作进行中
	 * 
	 * @param line 行
	 */
	public void onLine(String line);

	/**
	 * 操作结束
	 * 
	 * @param count 行数
	 */
	public void onDone(int count);
}
