/*
 * Shows and manages frame records held by FrameMonitor. It builds a title bar with a toggle
 * switch, a bar with records and clear-all actions, and a content area holding a LogPanel list and
 * an empty-state view. Loading and clearing share one pattern: show a loading dialog, send a
 * FrameCallback for a record type, then in onBatch dismiss the dialog and refresh. A clear
 * finishes by reloading the same type. Subclasses hook in through onSwitchChanged, onClearAll,
 * onShowRecords and shouldMarkRecords, and start loads with reloadDelayed. A long press opens a
 * detail dialog that is reused, and a back press closes it first.
 */
package com.galnovex.mipm.sdk.fpstest;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.monitor.view.FrameBatch;
import com.galnovex.mipm.sdk.monitor.view.FrameCallback;
import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.ui.dialog.EmptyView;
import com.galnovex.mipm.sdk.ui.dialog.LoadingDialog;
import com.galnovex.mipm.sdk.ui.dialog.ToggleSwitch;
import com.galnovex.mipm.sdk.ui.log.LogItemView;
import com.galnovex.mipm.sdk.ui.log.LogListView;
import com.galnovex.mipm.sdk.ui.log.LogPanel;
import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.List;

public class RecordPanel extends WebLikePage {

    /**
     * Built on the first long press and reused after that. isBackable checks it before anything
     * else.
     */
    private LoadingDialog recordDialog;
	private LogItemView dialogContent;

	protected TextView titleView;
    protected LinearLayout recordBar;
    protected FrameLayout contentContainer;
    protected ToggleSwitch switchView;
    private LogPanel recordList;

    protected EmptyView emptyView;

    public RecordPanel(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

	/**
	 * which is the list position of the pressed item. The dialog is rebound on every press but
	 * shown only when hidden, so a second long press updates the content in place.
	 */
	private void showItemDialog(int which, long id) {
		FrameSample sample = recordList.getItemAt(which);
		
		if (recordDialog == null) {
			recordDialog = new LoadingDialog(getContext());
			dialogContent = new LogItemView(getContext());
			recordDialog.setContentView2(dialogContent);
		}
		
		dialogContent.bind(sample);
		
		if (!recordDialog.isShowing()) {
			recordDialog.showAt(getRootView());
		}
	}
	
    private void loadRecordsFor(int type, boolean clear) {
        String item = FrameMonitor.getTypeName(type);

        DialogUtils.showLoading(getContext(), "加载中", getRootView());

        // onBatch dismisses the loading dialog shown above, writes the type name, batch size and
        // times into the list header, and then replaces the list contents (append false).
        FrameMonitor.getInstance().requestLoad(new FrameCallback(type, 800, false) {
            @Override
            public void onBatch(FrameBatch batch, int times) {
                DialogUtils.dismissLoading();
                
                addRecord(item, batch.size(), times);

                setRecords(batch.items, false);
            }
        });
    }

    private void initViews(Context context) {

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(ThemeColors.white());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        // -1 is MATCH_PARENT, so the bar spans the full width at a fixed 44dp height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, AppEnv.dpToPx(44));
        llp.topMargin = AppEnv.dpToPx(10);
        titleBar.setLayoutParams(llp);
        titleBar.setPadding(AppEnv.dpToPx(14), 0, AppEnv.dpToPx(23), 0);
        addView(titleBar);

        titleView = new TextView(context);
        titleView.setTextSize(COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(ThemeColors.charcoal());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText("开启检测模式");
        // Zero width with weight 1 lets the title fill whatever width the switch leaves.
        llp = new LinearLayout.LayoutParams(0, -1);
        llp.weight = 1;
        titleView.setLayoutParams(llp);
        titleBar.addView(titleView);

        switchView = new ToggleSwitch(context);
        switchView.setAnimationEnabled(false);
        switchView.setCheckedColor(ThemeColors.lightGray());
        switchView.setUncheckedColor(ThemeColors.paleGray());
        llp = new LinearLayout.LayoutParams(AppEnv.dpToPx(42), AppEnv.dpToPx(26));
        llp.gravity = Gravity.CENTER;
        switchView.setLayoutParams(llp);
        titleBar.addView(switchView);
        
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sw, boolean isOn) {
                onSwitchChanged(isOn);
            }
        });
        // Tapping anywhere on the bar toggles the switch silently
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's current sound setting is saved and restored around performClick, so
                // a silenced click does not change how later taps on the switch itself behave.
                boolean effect = switchView.isSoundEffectsEnabled();
                switchView.setSoundEffectsEnabled(false);
                switchView.performClick();
                switchView.setSoundEffectsEnabled(effect);
            }
        });

        int lrPadding = AppEnv.dpToPx(16);

        recordBar = new LinearLayout(context);
        recordBar.setOrientation(LinearLayout.HORIZONTAL);
        llp = new LinearLayout.LayoutParams(-1, AppEnv.dpToPx(28));
        llp.topMargin = AppEnv.dpToPx(4);
        recordBar.setLayoutParams(llp);
        recordBar.setPadding(lrPadding, 0, lrPadding, 0);
        addView(recordBar);

        TextView recordItem = new TextView(context);
        recordItem.setTextSize(COMPLEX_UNIT_SP, 12);
        recordItem.setTextColor(ThemeColors.gray());
        recordItem.setText("检测记录");
        recordItem.setGravity(Gravity.CENTER_VERTICAL);
        llp = new LinearLayout.LayoutParams(0, -1);
        llp.weight = 1;
        recordItem.setLayoutParams(llp);
        recordBar.addView(recordItem);
        recordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowRecords();
            }
        });

        TextView clearItem = new TextView(context);
        clearItem.setTextSize(COMPLEX_UNIT_SP, 12);
        clearItem.setTextColor(ThemeColors.slate());
        clearItem.setText("全部清除");
        clearItem.setGravity(Gravity.CENTER_VERTICAL);
        clearItem.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        recordBar.addView(clearItem);
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAll();
            }
        });

        contentContainer = new FrameLayout(context);
        // Zero height with weight 1 gives the content area all the vertical space left below the
        // two bars.
        llp = new LinearLayout.LayoutParams(-1, 0);
        llp.weight = 1;
        contentContainer.setLayoutParams(llp);
        addView(contentContainer);

        recordList = new LogPanel(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
        recordList.setLayoutParams(flp);
        contentContainer.addView(recordList);
        // Returning true consumes the long press, so no normal click follows.
        recordList.setItemLongPressListener(new LogListView.ItemLongPressListener() {
            @Override
            public boolean onItemLongPress(View view, int which, long id) {
				showItemDialog(which, id);
                return true;
            }
        });

        // Starts with the empty view visible; setRecords hides it once the list has items.
        setEmptyViewVisible(true);
    }

    /**
     * Shows its own loading dialog, asks FrameMonitor to clear the given type, and when that
     * completes reloads the same type, so the header and list show the cleared state.
     */
    private void clearRecords(final int type) {
        DialogUtils.showLoading(getContext(), "清除中", getRootView());
        FrameMonitor.getInstance().requestClear(new FrameCallback(type, 0, false) {
            @Override
            public void onBatch(FrameBatch batch, int times) {
                DialogUtils.dismissLoading();
                loadRecordsFor(type, false);
            }
        });
    }

    /**
     * Negative types are ignored. Otherwise the load is posted to run on the UI thread 5 ms later
     * instead of running inside the caller.
     */
    final protected void reloadDelayed(final int type) {
        if (type < 0) return;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecordsFor(type, false);
            }
        }, 5);
    }

    final protected void addContentView(View child) {
        contentContainer.addView(child);
    }

    final protected void setTitle2(String name) {
        titleView.setText(name);
    }

    final protected void setRecordBarVisible(boolean visible) {
        recordBar.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    final protected void setEmptyViewVisible(boolean visible) {
        // Created once and added to the FrameLayout after the list, so it draws on top of the list
        // when visible.
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
            emptyView.setEmptyText("暂无检测记录，请开启相应的功能后查看");
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
            flp.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(flp);
            contentContainer.addView(emptyView);
        }

        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final protected void setSwitchChecked(boolean open) {
        switchView.setChecked(open);
    }

    /**
     * Only updates the list header with the name, count and times; no item is added to the list.
     */
    public void addRecord(String name, int value, int times) {
        recordList.updateHeader(name, value, times);
    }

    public void setRecords(List<FrameSample> list, boolean append) {
        // When a subclass enables marking, every sample's valid flag is set on the passed objects
        // before display. A null list skips marking and goes to addItems as it is.
        if (shouldMarkRecords() && list != null) {
        	for (FrameSample sample : list) {
        		sample.valid = true;
        	}
        }
        recordList.addItems(list, append);

        // Visibility depends on the whole list after adding, so appending an empty batch to a
        // non-empty list keeps the empty view hidden.
        if (recordList.isEmpty()) setEmptyViewVisible(true); else setEmptyViewVisible(false);
    }

    final protected void saveRate(int type) {
        // Hands the record type to the host under the "rate_data_pre" key.
        callHost("rate_data_pre", type);
    }

    final protected void showClearConfirm(final int type) {
    	// A negative type or an empty list only shows a toast. Otherwise a dialog naming the type
    	// asks for confirmation, and only the positive button starts clearRecords.
    	if (type < 0 || recordList.isEmpty()) {
            DialogUtils.showToast(getContext(), "当前无记录");
        } else {
            String item = FrameMonitor.getTypeName(type);

            DialogUtils.DialogOptions options = new DialogUtils.DialogOptions(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        clearRecords(type);
                    }
                }

            };

            options.message = "确定全部清除" + item + "记录吗？";
            options.title = "确认";

            DialogUtils.showDialog(getContext(), options);
        }
    }

    /**
     * Defaults to false; a subclass returns true to have every sample passed to setRecords flagged
     * valid.
     */
    protected boolean shouldMarkRecords() {
        return false;
    }

    protected void onSwitchChanged(boolean checked) {}

    protected void onClearAll() {}

    protected void onShowRecords() {}

    @Override
    public void onResult(Object data) {
        // Its only effect is to dismiss any loading dialog that is still showing.
        DialogUtils.dismissLoading();
    }

    @Override
    public boolean isBackable() {
    	// An open detail dialog is closed and the back press reported as consumed; otherwise false
    	// is returned and the press is left unhandled here.
    	if (recordDialog != null && recordDialog.isShowing()) {
    		recordDialog.dismiss();
    		return true;
    	}
    	return false;
    }
}
