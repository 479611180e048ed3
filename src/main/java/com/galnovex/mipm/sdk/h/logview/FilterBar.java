/*
 * Builds a vertical filter bar with a keyword field on top, then a row of level radio buttons and
 * a row of action buttons below it. Both rows are generated from the LogConstants id-to-label
 * tables, and each button's view id is the table key. A level pick reaches the SelectionListener
 * as that key, and an action tap reaches the ActionListener as the tapped button's id. Keyword
 * edits go to whatever debounced listener was last set. Listener fields are read when an event
 * fires, so setters called after construction still take effect, and events with no listener set
 * are dropped.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnovex.mipm.sdk.ui.dialog.SpinnerEditText;
import com.galnovex.mipm.sdk.util.AppEnv;

final class FilterBar extends LinearLayout {
    private SpinnerEditText keywordInput;
    private RadioGroup typeGroup;
    private FilterBar.SelectionListener selectionListener;
    private FilterBar.ActionListener actionListener;
    private SpinnerEditText.DebouncedTextListener keywordListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Needs keywordInput to exist, which the constructor guarantees by running init first.
     */
    public void setKeywordListener(SpinnerEditText.DebouncedTextListener listener) {
        keywordListener = listener;
        keywordInput.setTextListener(keywordListener);
    }

    /**
     * Only changes the spinner visibility of the keyword field; text entry stays as it is.
     */
    public void setKeywordEnabled(boolean enabled) {
        keywordInput.setSpinnerVisible(enabled);
    }

    public FilterBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        keywordInput = new SpinnerEditText(context);
        keywordInput.setTextSize(15);
        keywordInput.setSingleLine(true);
        keywordInput.setBackground(LogStyles.createRoundedBackground());
        keywordInput.setHint("输入日志过滤关键字");
        // Fixed 35dp height; the 10dp side margins match the button group below so both edges line
        // up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                AppEnv.dpToPx(35));
        int sideMargin = AppEnv.dpToPx(10);
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        keywordInput.setLayoutParams(params);
        int padding = AppEnv.dpToPx(5);
        keywordInput.setPadding(padding, 0, padding, 0);
        addView(keywordInput);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        groupParams.topMargin = AppEnv.dpToPx(5);
        groupParams.bottomMargin = AppEnv.dpToPx(6);
        groupParams.leftMargin = sideMargin;
        groupParams.rightMargin = sideMargin;
        group.setLayoutParams(groupParams);
        addView(group);

        typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams typeGroupParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        typeGroupParams.gravity = Gravity.CENTER_HORIZONTAL;
        typeGroup.setLayoutParams(typeGroupParams);
        group.addView(typeGroup);

        // One radio button per level entry; using the key as the view id means the checked id
        // handed to listeners is the level value itself.
        int size = LogConstants.levelNames.size();
        int width = AppEnv.dpToPx(70);
        int height = AppEnv.dpToPx(30);
        for (int i = 0; i < size; i++) {
            String name = LogConstants.levelNames.valueAt(i);
            RadioButton button = new RadioButton(context);
            button.setId(LogConstants.levelNames.keyAt(i));
            button.setTag(name);
            button.setPadding(0, 0, 0, 0);
            // Removes the radio circle, so only the background and the text show.
            button.setButtonDrawable(null);
            Drawable backgroundDrawable;
            // The first button gets the left end background, the last gets the right end, and the
            // rest are plain; with a single entry i == 0 wins, so it gets only the left
            // background.
            if (i == 0) {
                backgroundDrawable = LogStyles.createLeftBackground();
            } else {
                if (i == size - 1) {
                    backgroundDrawable = LogStyles.createRightBackground();
                } else {
                    backgroundDrawable = LogStyles.createPlainBackground();
                }
            }
            button.setBackground(backgroundDrawable);
            button.setText(name);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(LogStyles.createTextColors());
            button.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(width, height);
            // Pulls each button one pixel to the left so that neighbouring backgrounds overlap.
            params1.leftMargin = -1;
            button.setLayoutParams(params1);
            typeGroup.addView(button);
        }

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Starts at -1 so the first real check always passes through.
            private int lastChecked = -1;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ignores a repeat notification for the id already seen; deliberately re-selecting
                // the same level goes through selectType instead.
                if (lastChecked == i) {
                    return;
                }
                lastChecked = i;
                if (selectionListener != null) {
                    selectionListener.onSelected(i);
                }
            }
        });

        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        menuLayoutParams.topMargin = AppEnv.dpToPx(5);
        menuLayout.setLayoutParams(menuLayoutParams);
        group.addView(menuLayout);

        // Same segmented layout as the level row, but these ids are action ids passed to onAction
        // rather than levels.
        int size1 = LogConstants.menuLabels.size();
        for (int i = 0; i < size1; ++i) {
            String label = LogConstants.menuLabels.valueAt(i);
            Button button = new Button(context);
            button.setId(LogConstants.menuLabels.keyAt(i));
            button.setTag(label);
            button.setPadding(0, 0, 0, 0);
            Drawable backgroundDrawable;
            if (i == 0) {
                backgroundDrawable = LogStyles.createLeftBackground();
            } else {
                if (i == size1 - 1) {
                    backgroundDrawable = LogStyles.createRightBackground();
                } else {
                    backgroundDrawable = LogStyles.createPlainBackground();
                }
            }
            button.setBackground(backgroundDrawable);
            button.setText(label);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(LogStyles.createTextColors());
            button.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams menuBtnParams = new LinearLayout.LayoutParams(width, height);
            menuBtnParams.leftMargin = -1;
            button.setLayoutParams(menuBtnParams);
            menuLayout.addView(button);
            // The view passed to onClick is the button itself, so v.getId() is its menuLabels key.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(v.getId());
                    }
                }
            });
        }
    }

    /**
     * If the id is already checked, check() would not fire the change listener, so this calls the
     * selection listener directly to force a reload. Otherwise check() fires the change listener,
     * which forwards the id unless it equals lastChecked.
     */
    public void selectType(int id) {
        if (id == typeGroup.getCheckedRadioButtonId()) {
            SelectionListener listener = selectionListener;
            if (listener != null) {
                listener.onSelected(id);
            }
        } else {
            typeGroup.check(id);
        }
    }

    /**
     * level is the checked radio button id, a levelNames key, or -1 when the group reports no
     * selection.
     */
    public interface SelectionListener {
        void onSelected(int level);
    }

    public interface ActionListener {
        void onAction(int actionId);
    }
}
