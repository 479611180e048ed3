/*
 * Owns one PickerView hosted in a PickerDialog. The first showPicker builds both and applies label
 * texts and styling; later calls only replace the data. Selections set before the dialog exists
 * are held and applied at the end of that first build. Either side button dismisses the dialog and
 * reports the clicked view's id with the selected items to OnConfirmListener, and column changes
 * go to the same listener with a fixed action id.
 */
package com.galnovex.mipm.sdk.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.mipm.sdk.util.LocaleStrings;

import java.util.List;

public class PickerController {
	private PickerDialog dialog;
	private List<Integer> pendingSelection;
	private boolean scrollable;
	private String centerText;
	private String rightText;
	private String leftText;
	private int itemHeight;
	private OnConfirmListener confirmListener;
	private PickerView pickerView;
	/**
	 * With no listener set, events are dropped.
	 */
	private void dispatchConfirm(int actionId,List<PickerItem> selectedItems){
		if(confirmListener!=null){
			confirmListener.onConfirm(actionId, selectedItems);
		}
	}
	public PickerController(){
		dialog = null;
		scrollable = false;
		this.rightText = LocaleStrings.confirm;
		this.leftText = LocaleStrings.cancel;
		this.centerText = "";
		// Defaults are confirm and cancel labels on the right and left, empty center text, and an
		// item height of 50 passed to each column.
		itemHeight = 50;
	}
	public void show(){
		if(dialog==null)
			return;
		if(!dialog.isShowing())
			dialog.show();
	}
	/**
	 * Once a view exists, only new non-null data is applied, and label texts set after the first
	 * call are never read again.
	 */
	public void showPicker(Context context,PickerConfig config){
		if(pickerView!=null){
			if(config!=null)
				this.updateData(config);
			return;
		}
		
		pickerView = new PickerView(context);
		// Null texts become empty strings.
		pickerView.setCenterText(TextUtils.isEmpty(centerText)?"":centerText);
		pickerView.setLeftText(TextUtils.isEmpty(leftText)?"":leftText);
		pickerView.setRightText(TextUtils.isEmpty(rightText)?"":rightText);
		pickerView.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses first, then reports the clicked label's view id, so the listener tells
				// left from right by that id.
				dismiss();
				int id = view.getId();
				dispatchConfirm(id,pickerView.getSelectedItems());
			}
		});
		if(config!=null)
			pickerView.setPickerData(config);
		pickerView.setTextColor(0xff000000);
		pickerView.setTextSize(18);
		pickerView.setItemHeight(itemHeight);
		pickerView.setScrollable(this.scrollable);
		pickerView.setOnDataChangedListener(new OnDataChangedListener() {
			public void onDataChanged(List<PickerItem> items) {
				dispatchConfirm(-1627127799, items);
			}
		});
		if(dialog==null){
			dialog = new PickerDialog(context);
			dialog.setContentView(pickerView);
		}else{
			dialog.dismiss();
			dialog.setContentView(pickerView);
		}
		// The dialog exists now, so setSelectedIndexes forwards straight to the view.
		if(pendingSelection!=null){
			setSelectedIndexes(pendingSelection);
			pendingSelection = null;
		}
	}
	/**
	 * Expects showPicker to have built pickerView already; the dialog relayout follows the new
	 * data.
	 */
	public  void updateData(PickerConfig config){
		pickerView.setPickerData(config);
		if(this.dialog!=null){
			this.dialog.updateLayout();
		}
	}
	public interface OnConfirmListener{
		void onConfirm(int actionId,List<PickerItem> selectedItems);
	}
	public void setConfirmListener(OnConfirmListener confirmListener){
		this.confirmListener = confirmListener;
	}
	public void setCenterText(String centerText){
		this.centerText = centerText;
	}
	public final void setSelectedIndexes(List<Integer> indexes) {
		// Before the first showPicker, only the latest list is kept.
		if(dialog==null){
			this.pendingSelection = indexes;
		}else{
			pickerView.setSelectedIndexes(indexes);
		}
	}
	public void dismiss(){
		if(dialog ==null)
			return;
		if(dialog.isShowing())
			dialog.dismiss();
	}
}
