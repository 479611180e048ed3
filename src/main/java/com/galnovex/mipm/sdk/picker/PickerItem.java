/*
 * Holds one column's selection: the column number fixed at construction, plus the chosen index
 * (from 0) and label text, both set afterwards.
 */
package com.galnovex.mipm.sdk.picker;

public class PickerItem {
	private int column;//列序号
	private int index;//值序号,索引0开始
	private String text;
	public PickerItem(int column){
		this.column = column;
	}
	
	public String getText() {
		return text;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getIndex() {
		return index;
	}
	public int getColumn(){
		return column;
	}
}
