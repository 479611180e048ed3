/*
 * Shows locally stored log entries in a LogPanel and lets the user filter them by level, by
 * keyword, or by a tag delivered in a message. Each filter event runs a LogDatabase query with the
 * current page and a limit of 400. The query callback passes the entities to showLogs, which fills
 * the list and updates the status header. A long press opens a reused dialog with the entry's
 * details, and back closes that dialog first. The title bar's right button asks the host for
 * "data_sync", and a touch outside a focused EditText hides the keyboard.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.db.QueryCallback;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.TitleBar;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.ui.dialog.LoadingDialog;
import com.galnovex.mipm.sdk.ui.dialog.SpinnerEditText;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.ResourceUtils;

import java.util.List;

import org.json.JSONObject;

public class LogUploadPage extends WebLikePage {
    /**
     * Page number passed to every query; it starts at 1 and is only read in this class.
     */
    private int page = 1;
    private LogDatabase logStore;
    private LoadingDialog dialog;
    private LogDetailView detailView;
    private LogPanel logPanel;

    public LogUploadPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        logStore = LogDatabase.getInstance(context);
        initViews(context);
    }


    /**
     * The dialog and detail view are created on the first long press and reused afterwards. Each
     * call rebinds the entry, and showAt runs only when the dialog is hidden, so a repeated press
     * just swaps the content.
     */
    private void showDetail(int position, long id) {
        LogEntity entity = logPanel.getLogEntity(position);
        if (dialog == null) {
            dialog = new LoadingDialog(getContext());
            detailView = new LogDetailView(getContext());
            dialog.setContentView2(detailView);
        }
        detailView.bind(entity);
        if (!dialog.isShowing()) {
            dialog.showAt(getRootView());
        }
    }

    private void loadLogs(final int level, final boolean append) {
        DialogUtils.showLoading(getContext(), "加载中", getRootView());
        // Level 2 means all levels: it queries by range without a level and labels the header
        // "all". Any other level queries that level and labels the header with
        // AppEnv.levelToLetter, so for example a level of 3 shows its letter.
        final boolean opLevel = level == 2;
        if (opLevel) {
            QueryCallback callback = new QueryCallback(false) {
                @Override
                public void onResult(LogQueryResult result) {
                    DialogUtils.dismissLoading();
                    showLogs(result.getEntities(), getPosition(), append, opLevel ? "all" : AppEnv.levelToLetter(level));
                }
            };
            // 400 is the row limit for each page; both branches use the same limit and page.
            logStore.queryRange(page, 400, callback);
            return;
        }

        QueryCallback callback = new QueryCallback(false) {
            @Override
            public void onResult(LogQueryResult result) {
                DialogUtils.dismissLoading();
                showLogs(result.getEntities(), getPosition(), append, opLevel ? "all" : AppEnv.levelToLetter(level));
            }
        };
        logStore.query(level, page, 400, callback);
    }

    private void loadByTag(final String tag, final boolean append) {
        // The loading dialog opened here is dismissed in the callback once the store answers.
        DialogUtils.showLoading(getContext(), "加载中", getRootView());
        QueryCallback callback = new QueryCallback(false) {
            @Override
            public void onResult(LogQueryResult result) {
                DialogUtils.dismissLoading();
                // Tag results never append, whatever append holds.
                showLogs(result.getEntities(), getPosition(), false, tag);
            }
        };
        logStore.queryWhere(tag, page, 400, callback);
    }

    /**
     * Returns true only for an EditText when the touch lies strictly outside its screen bounds; a
     * touch exactly on the edge counts as outside.
     */
    private boolean isTouchOutside(View view, MotionEvent e) {
        if (null == view
                || !(view instanceof EditText)) {
            return false;
        }
        // Raw event coordinates and getLocationOnScreen are both screen positions, so scrolling
        // does not skew the test. Example: a view at left 100 with width 200 counts rawX 101 to
        // 299 as inside, while 100 and 300 count as outside.
        final int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        final int viewLeft = loc[0];
        final int viewTop = loc[1];
        final int viewBtm = viewTop + view.getHeight();
        final int viewRgt = viewLeft + view.getWidth();
        return !(e.getRawX() > viewLeft
                && e.getRawX() < viewRgt
                && e.getRawY() > viewTop
                && e.getRawY() < viewBtm);
    }

    private void clearLogs() {
        logPanel.clearList();
        // Resets the header to the "none" label with zero counts, without querying the store.
        logPanel.setStatus("none",0,0);
    }

    private void onFilterCleared() {

    }

    @Override
    public void onMessage(Object message) {
        // A JSON message with a "where" string loads entries for that tag. Anything else,
        // including JSON without "where", falls through to selecting level 2.
        if (null != message && message instanceof JSONObject) {
            JSONObject json = (JSONObject) message;
            String tag = json.optString("where", null);
            if (null != tag) {
                loadByTag(tag, false);
                return;
            }
        }
        // selectFilter reloads even when level 2 is already checked, because selectType calls the
        // listener directly in that case.
        logPanel.selectFilter(2);
    }

    /**
     * An empty or null keyword returns to the all-levels view. Otherwise the field's spinner is
     * shown until the query answers, no loading dialog is used, and the results replace the list
     * under the keyword as the label.
     */
    final void searchLogs(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            logPanel.selectFilter(2);
        } else {
            logPanel.setFilterEnabled(true);
            QueryCallback callback = new QueryCallback(false) {
                @Override
                public void onResult(LogQueryResult r) {
                    logPanel.setFilterEnabled(false);
                    showLogs(r.getEntities(), getPosition(), false, keyword);
                }
            };
            logStore.queryLike(keyword, page, 400, callback);
        }
    }

    public void showLogs(List<LogEntity> logs, int position, boolean append, String filter) {
        logPanel.setLogs(logs, append);
        // A null list counts as 0 entries, and position is shown as the header's total.
        logPanel.setStatus(filter, null == logs ? 0 : logs.size(), position);
    }


    @Override
    public void onResult(Object result) {
        DialogUtils.dismissLoading();
    }

    /**
     * Back first closes an open detail dialog and consumes the event; otherwise it returns false
     * and leaves back handling to the caller.
     */
    @Override
    public boolean isBackable() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks focus only on ACTION_DOWN and before dispatch, so the touched child still
        // receives the full event afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = findFocus();
            if (isTouchOutside(v, ev)) {
                ResourceUtils.hideKeyboard(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setRightText("上传");
        setRightVisible(true);
        setRightArrowVisible(false);

        logPanel = new LogPanel(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        logPanel.setLayoutParams(params);
        addView(logPanel);

        logPanel.setSelectionListener(new FilterBar.SelectionListener() {
            @Override
            public void onSelected(int i) {
                // -1 means the group has no selection, so there is nothing to load.
                if (i == -1) {
                    return;
                }
                loadLogs(i, false);
            }
        });
        logPanel.setKeywordListener(new SpinnerEditText.DebouncedTextListener() {
            @Override
            public void onTextChanged2(String s) {
                searchLogs(s);
            }
        });
        logPanel.setActionListener(new FilterBar.ActionListener() {
            @Override
            public void onAction(int actionId) {
                // Action ids 3, 0 and 2 scroll to the end, clear the list, and scroll to the top;
                // any other menu id does nothing here.
                switch (actionId) {
                    case 3:
                        logPanel.scrollToEnd();
                        break;
                    case 0:
                        clearLogs();
                        break;
                    case 2:
                        logPanel.scrollToTop();
                        break;
                }
            }
        });
        logPanel.setLoadMoreListener(new LogListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                onFilterCleared();
            }
        });
        logPanel.setItemLongClickListener(new LogListView.ItemLongClickListener() {
            @Override
            public boolean onEntryLongClick(View view, int pos, long id) {
                showDetail(pos, id);
                // Returning true consumes the long press once the detail dialog is shown.
                return true;
            }
        });
        setTitleBarListener(new TitleBar.SimpleTitleBarListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The upload button sends "data_sync" to the host with no payload.
                callHost("data_sync", null);
            }
        });
    }
}
