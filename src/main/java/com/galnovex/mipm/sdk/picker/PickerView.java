/*
 * Lays out a picker: a WheelContainer pinned to the bottom, a three-label toolbar directly above
 * it, and a white background behind both. Most public methods forward to the container (data,
 * selection, styling) or to the toolbar labels. Both side labels share one click listener, which
 * tells them apart by their view ids, while the center label only shows text.
 */
package com.galnovex.mipm.sdk.picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.List;

public class PickerView extends RelativeLayout{
	private WheelContainer wheelPanel;
	private ToolBar toolBar;
	private int toolBarHeight;
	
	public void setRightText(String text){
		toolBar.rightView.setText(text);
	}
	public void setLeftText(String text){
		toolBar.leftView.setText(text);
	}
	public void setCenterText(String text){
		toolBar.centerView.setText(text);
	}
	public void performLeftClick(){
		toolBar.leftView.performClick();
	}
	public void setOnButtonClickListener(OnClickListener onClick){
		toolBar.rightView.setOnClickListener(onClick);
		toolBar.leftView.setOnClickListener(onClick);
	}
	public void setItemHeight(int height){
		wheelPanel.setItemHeight(height);
	}
	/**
	 * Adds the toolbar height in px to the container's getSelectedIndex value, which is the first
	 * column's view height, or 0 with no columns.
	 */
	public int getTotalHeight(){
		return toolBarHeight+wheelPanel.getSelectedIndex();
	}
	public void setTextSize(int size){
		wheelPanel.setTextSize(size);
	}
	public void setTextColor(int textColor){
		wheelPanel.setTextColor(textColor);
	}
	public void setScrollable(boolean scrollable){
		wheelPanel.setScrollable(scrollable);
	}
	public void setOnDataChangedListener(OnDataChangedListener listener){
		wheelPanel.setOnDataChangedListener(listener);
	}
	public void setPickerData(PickerConfig config){
		this.wheelPanel.setData(config);
	}
	public final void setSelectedIndexes(List<Integer> indexes) {
		wheelPanel.setSelectedIndexes(indexes);
	}
	/**
	 * Returns the container's own items list, not a copy, so in-place selection updates show in it
	 * until the next setData replaces the list.
	 */
	public List<PickerItem> getSelectedItems(){
		return wheelPanel.getItems();
	}
	public PickerView(Context context) {
		super(context);
		this.setBackgroundColor(ThemeColors.white());
		wheelPanel = new WheelContainer(context);
		// The toolbar's ABOVE rule refers to this id, so the two values must stay equal.
		wheelPanel.setId(-1627127805);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		wheelPanel.setLayoutParams(params);
		this.addView(wheelPanel);
		toolBar = new ToolBar(context);
		toolBar.setBackgroundColor(ThemeColors.offWhite());
		// 50dp converted to px, which is also kept for getTotalHeight.
		int last = AppEnv.dpToPx(50.0f);
		toolBarHeight = last;
		// LayoutParams here is RelativeLayout's, inherited by this class.
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,toolBarHeight);
		// 工具栏位于滚轮区域上方
		params2.addRule(RelativeLayout.ABOVE,-1627127805);
		toolBar.setLayoutParams(params2);
		this.addView(toolBar);
	}
	/**
	 * Horizontal row in which the left and right labels wrap their text and the center label takes
	 * the remaining width.
	 */
	private  class ToolBar extends LinearLayout{
		private TextView leftView;
		private TextView centerView;
		private TextView rightView;
		private ToolBar(Context context) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
			leftView = new TextView(context);
			leftView.setTextColor(ThemeColors.gray());
			// 按钮 id 会随点击事件回传，用于区分左右按钮
			leftView.setId(-1627127801);
			leftView.setGravity(Gravity.CENTER);
			// Every label gets 9dp of padding on all sides.
			int padding = AppEnv.dpToPx(9.0f);
			leftView.setPadding(padding, padding, padding, padding);
			LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			leftView.setLayoutParams(leftParams);
			this.addView(leftView);
			
			centerView = new TextView(context);
			centerView.setTextColor(ThemeColors.charcoal());
			centerView.setGravity(Gravity.CENTER);
			centerView.setPadding(padding, padding, padding, padding);
			// Width 0 with weight 1 makes the center label absorb all width the two wrap-content
			// side labels leave; LayoutParams here is LinearLayout's, inherited through ToolBar.
			LayoutParams centerParams = new LayoutParams(0,LayoutParams.MATCH_PARENT);
			centerParams.weight =1;
			centerView.setLayoutParams(centerParams);
			this.addView(centerView);
			
			rightView = new TextView(context);
			rightView.setTextColor(ThemeColors.lightGray());
			rightView.setId(-1627127800);
			rightView.setGravity(Gravity.CENTER);
			rightView.setPadding(padding, padding, padding, padding);
			LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			rightView.setLayoutParams(rightParams);
			this.addView(rightView);
			// Sizes are in sp, the unit TextView.setTextSize(float) uses.
			setTextSize(16.0f);
		}
		void setTextSize(float size){
			leftView.setTextSize(size);
			centerView.setTextSize(size);
			rightView.setTextSize(size);
		}
	}
	
	
}
