/*
 * Horizontal row of equal-width WheelColumns built from a PickerConfig, with items holding one
 * PickerItem per column that mirrors its current selection. setData reuses existing columns,
 * keeping their selection while it is still in range, adds or removes columns to match, and
 * installs change listeners. On a change, the listener refreshes items, pulls time and date
 * selections back inside the configured min and max, then reports to dataListener. Text size and
 * color are remembered so that columns added later get them too.
 */
package com.galnovex.mipm.sdk.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WheelContainer extends LinearLayout {
	private List<PickerItem> items;
	private OnDataChangedListener dataListener;
	private int textColor;
	private float textSize;

	/**
	 * A JSONObject option with a labelKey shows that key's string value; any other option, or any
	 * option when labelKey is null, shows its toString().
	 */
	private List<String> extractLabels(List<Object> values,String labelKey){
		List<String> labels = new ArrayList<String>();
		for (Object option : values) {
			labels.add((option instanceof JSONObject && labelKey != null)
					? ((JSONObject)option).optString(labelKey) 
					: option.toString()
					);
		}
		return labels;
	}
	
	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public WheelContainer(Context context) {
		super(context);
		init(context);
	}

	public List<PickerItem> getItems() {
		return items;
	}

	public void setTextSize(float size) {
		this.textSize = size;
		int childCount = getColumnCount();
		for (int i = 0; i < childCount; i++) {
			WheelColumn column = this.getColumn(i);
			if (column != null)
				column.setTextSize(size);
		}
	}

	public void setTextColor(int color) {
		this.textColor = color;
		int childCount = getColumnCount();
		for (int i = 0; i < childCount; i++) {
			WheelColumn column = this.getColumn(i);
			if (column != null)
				column.setSelectedTextColor(color);
		}
	}

	public void addColumn(WheelColumn column, int index) {
		// A size of 0, the field's unset default, leaves the column's own size.
		if (this.textSize > 0)
			column.setTextSize(textSize);
		// A color of 0 is skipped.
		if (this.textColor != 0)
			column.setSelectedTextColor(textColor);
		super.addView(column, index);
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.dataListener = listener;
	}

	/**
	 * Needs setData to have filled items up to each index given, because items.set cannot extend
	 * the list; missing columns and columns already at the index keep their PickerItem.
	 */
	public final void setSelectedIndexes(List<Integer> selectedIndex) {
		int childCount = selectedIndex.size();
		for (int i = 0; i < childCount; i++) {
			WheelColumn column = this.getColumn(i);
			if (column == null)
				continue;
			int index = selectedIndex.get(i);
			if (index == column.getSelectedIndex())// 未发生变化
				continue;
			column.setCurrentItem(index);
			PickerItem item = new PickerItem(i);
			item.setText(column.getItem(index));
			item.setIndex(index);
			this.items.set(i, item);
		}
	}

	/**
	 * A null or empty config is ignored and keeps the current columns and items. Otherwise items
	 * starts fresh, and one row takes the single-column path while several rows give one column
	 * per row.
	 */
	public void setData(PickerConfig config) {
		if (config == null || config.getRowCount() == 0)
			return;
		this.items = new ArrayList<PickerItem>();
		if (config.getRowCount() > 1)
			setupColumns(config);
		else
			setupSingleColumn(config);
	}

	public void setScrollable(boolean scrollable) {
		// true changes nothing; false stops any scroll running in each column.
		if (scrollable)
			return;
		int childCount = getColumnCount();
		for (int i = 0; i < childCount; i++) {
			WheelColumn column = this.getColumn(i);
			if (column == null)
				continue;
			column.cancelScroll();
		}
	}

	public int getSelectedIndex() {
		// Returns the first column's view height, or 0 with no columns; PickerView.getTotalHeight
		// adds the toolbar height to it.
		WheelColumn column = this.getColumn(0);
		return column != null ? column.getViewHeight() : 0;
	}

	public void setItemHeight(int itemHeight) {
		int childCount = getColumnCount();
		for (int i = 0; i < childCount; i++) {
			WheelColumn column = this.getColumn(i);
			if (column == null)
				continue;
			column.setItemHeight(itemHeight);
		}
	}

	public int getColumnCount() {
		return super.getChildCount();
	}

	public WheelColumn getColumn(int index) {
		// Out-of-range indexes and children that are not WheelColumns give null, which callers
		// skip.
		if (index >= 0 && index < getColumnCount()) {
			View column = this.getChildAt(index);
			if (column != null && column instanceof WheelColumn)
				return (WheelColumn) column;
		}
		return null;
	}

	public void removeColumn(int index) {
		super.removeViewAt(index);
	}
	
	private void setupColumns(PickerConfig config){
		List<List<Object>> columns = config.getRows();
		int configColumns = columns.size();
		int oldColumns = getColumnCount();
		// Removing from the end keeps the lower indexes valid, since removeViewAt shifts later
		// children left.
		if(oldColumns>configColumns){
			// 从末尾开始移除多余的列
			for(int c=oldColumns-1;c>=configColumns;c--){
				removeColumn(c);
			}
		}
		// Shared by every listener built in this call, indexed by column.
		final String[] texts = new String[configColumns];
		final int[] indexes = new int[configColumns];
		for(int u=0;u<configColumns;u++){
			List<Object> values = columns.get(u);
			// An empty option list gets one empty label added to the config's own list, so
			// labels.get(0) below has a value.
			if(values.size()==0)
				values.add("");
			List<String> labels = extractLabels(values, config.getLabelKey());
			WheelColumn column = getColumn(u);
			int selectedIndex = 0;
			if(column==null){
				column = createColumn();
				column.setTag(u);
				addColumn(column, u);
			}else{
				// Reused columns keep their selection: index 5 stays 5 if the new list has 6 or
				// more labels and drops to 0 otherwise.
				selectedIndex = column.getSelectedIndex();
			}
			if (selectedIndex >= labels.size()) {
				selectedIndex = 0;
			}
			column.setItems(labels);
			column.setCurrentItem(selectedIndex);
			String text = labels.get(selectedIndex);
			PickerItem item = new PickerItem(u);
			item.setText(text);
			item.setIndex(selectedIndex);
			// set replaces a column's entry, and add covers the fresh items list from setData.
			if (this.items.size() > u) {
				this.items.set(u, item);
			} else
				this.items.add(u, item);		
			texts[u] = text;	
			column.setOnWheelChangedListener(new OnColumnChangedListener() {
				public void onColumnChanged(WheelColumn column, String text,
						int index) {
					// Rebuilds every column's PickerItem from the columns' current selections, not
					// just the one that moved.
					int columnCount = getColumnCount();
					for (int i = 0; i < columnCount; i++) {
						WheelColumn nestedColumn = getColumn(i);
						if(nestedColumn!=null){
							String nestedText = nestedColumn.getSelectedItem();
							int nestedIndex = nestedColumn.getSelectedIndex();
							texts[i] = nestedText;
							indexes[i] = nestedIndex;
							PickerItem item = new PickerItem(i);
							item.setText(nestedText);
							item.setIndex(nestedIndex);
							if (items.size() > i) {
								items.set(i, item);
							} else
								items.add(i, item);
						}
						
					}
					// For time and date types, the rebuilt items are checked against min and max,
					// and columns are moved back inside them.
					if(TextUtils.equals(config.getType(), "time")
							|| TextUtils.equals(config.getType(), "date")
							){
							applyLimits(config);
						}
					if (dataListener != null) {
						// Only the changed column's item is reported, found by its position in
						// this layout, after any limit adjustment.
						int childIndex = indexOfChild(column);
						PickerItem item = items.get(childIndex);
						List<PickerItem> list = new ArrayList<PickerItem>();
						list.add(item);
						dataListener.onDataChanged(list);
						}
						
				}
			});
			
		}
		
	}
	/**
	 * Single-row path: keeps column 0 and removes the rest, reusing its selection while still in
	 * range.
	 */
	private void setupSingleColumn(PickerConfig config){
		List<Object> values = config.getFirstRow();
		List<String> labels = extractLabels(values, config.getLabelKey());
		for(int c=getColumnCount()-1;c>=1;c--){
			removeColumn(c);
		}
		WheelColumn column = getColumn(0);
		int selectedIndex = 0;
		if(column==null){
			column = createColumn();
			addColumn(column, 0);
		}else{
			selectedIndex = column.getSelectedIndex();
		}
		if (selectedIndex >= labels.size()) {
			selectedIndex = 0;
		}
		column.setItems(labels);
		column.setCurrentItem(selectedIndex);
		PickerItem item = new PickerItem(0);
		item.setText(labels.get(selectedIndex));
		item.setIndex(selectedIndex);
		if (this.items.size() > 0) {
			this.items.set(0, item);
		} else
			this.items.add(0, item);	
		// Here items[0] is updated only when a dataListener is set, and the whole items list is
		// reported.
		column.setOnWheelChangedListener(new OnColumnChangedListener() {
			public void onColumnChanged(WheelColumn column, String text,
					int index) {
				if (dataListener != null) {
					PickerItem item = new PickerItem(0);
					item.setText(text);
					item.setIndex(index);
					items.set(0, item);
					dataListener.onDataChanged(items);
				}
					
			}
		});
	}
	
	/**
	 * Width 0 with weight 1 gives all columns equal shares of the row's width.
	 */
	private WheelColumn createColumn(){
		WheelColumn column = new WheelColumn(getContext());
		LayoutParams params = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		params.weight =1;
		column.setLayoutParams(params);
		return column;
	}
	
	private String joinSelected(PickerConfig config){
		List<PickerItem> items = getItems();
		// For example, time items "09","30" join as "09:30". Date items "2020","5月","3日" join as
		// "2020","5","3", the month and day each losing their last character.
		String seper =TextUtils.equals("time", config.getType()) ?":":"-";
		StringBuilder result = new StringBuilder();
		for(int h=0;h<items.size();h++){
			result.append(TextUtils.equals("date", config.getType()) && h>0?items.get(h).getText().substring(0,items.get(h).getText().length()-1):items.get(h).getText());
			if(h!=items.size()-1){
				result.append(seper);
			}
		}
		return result.toString();
	}
	private void applyLimits(PickerConfig config){
		// The selection is joined once, so the max check below sees the values from before any min
		// adjustment.
		String selected = joinSelected(config);
		String minDate = config.getMinDate();
		String maxDate = config.getMaxDate();
		String seper =TextUtils.equals("time", config.getType()) ?":":"-";
		// Null or empty limits are skipped.
		if(!TextUtils.isEmpty(minDate))
		{
			applyDateLimit(config,true,minDate,seper,selected);
		}
		if(!TextUtils.isEmpty(maxDate))
		{
			applyDateLimit(config,false,maxDate,seper,selected);
		}	
	}
	private void applyDateLimit(PickerConfig config,boolean isMin,String limit,String seper,String selected){
		// Two parts (year-month, or hour:minute for time) take the two-column path, and anything
		// else is treated as year-month-day.
		String[] selectedArr = selected.split(seper);
		if(selectedArr.length==2){
			applyYearMonth( config, isMin, limit, seper, selected);
		}else
		{
			applyYearMonthDay( config, isMin, limit, seper, selected);
		}
	}
	
	private void applyYearMonth(PickerConfig config,boolean isMin,String limit,String seper,String selected)
	{
		String[] selectedArr = selected.split(seper);
		// With month granularity, the part after the limit's last '-' is cut, so "2020-05-03"
		// becomes "2020-05".
		if(TextUtils.equals(config.getGranularity(), "month"))
		{
			limit = limit.substring(0, limit.lastIndexOf("-"));
		}
		String year = limit.split(seper)[0];
		String month =  limit.split(seper)[1];
		boolean currentYearChanged = false;
		// When the first part equals the limit's and the whole value lies beyond the limit per
		// FormatUtils, only the second column moves to the limit's value.
		if(Integer.parseInt(selectedArr[0])==Integer.parseInt(year))
		{
			if(isMin?
					FormatUtils.isBeforeDate(selected,limit,config.getGranularity())
					:FormatUtils.isAfterDate(selected,limit,config.getGranularity()))
			{
				updateColumn(config,1,month);
			}
		}
		// When the first part lies beyond the limit, it is set to the limit's and the original
		// second part is rechecked: min "2020-05" with "2019-03" selected gives 2020, then 05.
		if(isMin?(Integer.parseInt(selectedArr[0])<Integer.parseInt(year)):
			(Integer.parseInt(selectedArr[0])>Integer.parseInt(year)))
		{
			updateColumn(config, 0, year);
			currentYearChanged = true;
		}
		if(currentYearChanged){
			String tmp = year+seper+selectedArr[1];
			if(isMin?
					FormatUtils.isBeforeDate(tmp,limit,config.getGranularity())
					:FormatUtils.isAfterDate(tmp,limit,config.getGranularity()))
			{
				updateColumn(config,1,month);
			}
		}
		
	}
	
	private void applyYearMonthDay(PickerConfig config,boolean isMin,String limit,String seper,String selected){
		String[] selectedArr = selected.split(seper);
		String year = limit.split(seper)[0];
		String month =  limit.split(seper)[1];
		String day = limit.split(seper)[2];
		// Within the limit's year, an out-of-range day in the same month, or an out-of-range
		// month, moves to the limit's; after the month moves, the day is rechecked against the
		// full limit.
		if(Integer.parseInt(selectedArr[0])==Integer.parseInt(year))
		{
			if(Integer.parseInt(selectedArr[1])==Integer.parseInt(month))
			{
				if(isMin?
					(Integer.parseInt(selectedArr[2])<Integer.parseInt(day))
					:(Integer.parseInt(selectedArr[2])>Integer.parseInt(day))
				)
				updateColumn(config,2,day);
			}
			if(isMin?
					(Integer.parseInt(selectedArr[1])<Integer.parseInt(month))
					:(Integer.parseInt(selectedArr[1])>Integer.parseInt(month))
			)
			{
				updateColumn(config,1,month);
				String tmp = selectedArr[0]+seper+month+seper+selectedArr[2];
				if(isMin?
						FormatUtils.isBeforeDate(tmp,limit,config.getGranularity())
						:FormatUtils.isAfterDate(tmp,limit,config.getGranularity()))
				{
					updateColumn(config,2,day);
				}
			}
		}
		// When the year lies beyond the limit, it takes the limit's year and the method recurses,
		// landing in the same-year branch: min 2020-05-10 with 2019-05-03 selected gives 2020,
		// then day 10.
		if(isMin?(Integer.parseInt(selectedArr[0])<Integer.parseInt(year)):
			(Integer.parseInt(selectedArr[0])>Integer.parseInt(year)))
		{
			updateColumn(config,0,year);
			applyYearMonthDay(config,isMin,limit,seper,year+seper+selectedArr[1]+seper+selectedArr[2]);
		}
	}
	/**
	 * Sets the column by text, and for dates adds the 月 or 日 suffix back. The item index is the
	 * value itself for time, the year's position in its column, or the value minus one otherwise,
	 * so "05" becomes index 4.
	 */
	private void updateColumn(PickerConfig config,int columnIndex,String selectedValue){
		WheelColumn column = this.getColumn(columnIndex);
		String text = selectedValue;
		if(TextUtils.equals("date", config.getType())){
			switch (columnIndex) {
			case 1:
				text = text+"月";
				break;
			case 2:
				text = text+"日";
				break;
			default:
				break;
			}
		}

		column.setSelectedItem(text);
		// The existing PickerItem is changed in place, so lists already handed out see the new
		// text and index.
		PickerItem item = items.get(columnIndex);
		item.setText(text);
		item.setIndex(TextUtils.equals(config.getType(), "time")?Integer.parseInt(selectedValue)
				:columnIndex==0?column.getSelectedIndex():Integer.parseInt(selectedValue)-1);
	}

}
