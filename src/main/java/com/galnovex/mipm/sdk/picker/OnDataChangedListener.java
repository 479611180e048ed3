package com.galnovex.mipm.sdk.picker;

import java.util.List;

/**
 * 滚轮选择器数据变动监听器
 * 
 */
interface OnDataChangedListener {
	/**
	 * 数据发生变动
	 * 
	 * @param items 发生变动的选项
	 */
	void onDataChanged(List<PickerItem> items);

}
