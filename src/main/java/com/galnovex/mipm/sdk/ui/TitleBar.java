/*
 * Builds a title bar that sits below the status bar: a 44 dp row holding a back label with an
 * arrow, a scrollable title across the whole row, and a right label with an arrow, plus a thin
 * divider along the bottom. Taps on the three parts go to one listener when one is set. Whenever
 * the title or a label's text changes, and once after attaching, updateLayout is posted. That way
 * it runs after measurement and can choose, from the measured widths, between a centered title and
 * an end-aligned, scrolled one.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.dialog.ArrowDrawable;
import com.galnovex.mipm.sdk.util.AppEnv;

public class TitleBar extends FrameLayout {
    private View divider;
    private TitleScroll titleScroll;
    private TextView leftLabel;
    private TextView rightLabel;
    /**
     * Read when a tap happens, so it may be set or replaced after construction; taps are ignored
     * while it is null.
     */
    private TitleBarListener listener;
    private ArrowDrawable rightIcon;
    private ArrowDrawable leftIcon;

    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(ThemeColors.white());
        // Top padding equal to the status bar height keeps the row clear of the status bar while
        // the white background extends behind it.
        setPadding(0, AppEnv.statusBarHeight, 0, 0);
        FrameLayout topView = new FrameLayout(context);
        topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                AppEnv.dpToPx(44.0F)));
        addView(topView);
        // Two pixels tall, pinned to the bottom edge and hidden until setDividerVisible(true).
        divider = new View(context);
        divider.setVisibility(INVISIBLE);
        divider.setBackgroundColor(ThemeColors.mist());
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp1.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(lp1);
        addView(divider);
        // The title spans the whole row under the side labels, which are added after it and so
        // draw on top of it; updateLayout pads the text so it does not sit beneath them.
        titleScroll = new TitleScroll(context);
        titleScroll.setTextSize2(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleScroll.setTextColor(ThemeColors.charcoal());
        titleScroll.setSingleLine(true);
        titleScroll.setGravity(Gravity.CENTER);
        titleScroll.setTextWeight(500);
        LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        titleScroll.setLayoutParams(lp2);
        topView.addView(titleScroll);
        leftLabel = new TextView(context);
        leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        leftLabel.setTextColor(ThemeColors.charcoal());
        leftLabel.setGravity(Gravity.CENTER_VERTICAL);
        leftLabel.setPadding(AppEnv.dpToPx(15.0F), 0, AppEnv.dpToPx(5.0F), 0);
        leftLabel.setText("  ");
        // The white background hides any title text that scrolls underneath the back label.
        leftLabel.setBackgroundColor(ThemeColors.white());
        leftIcon = ArrowDrawable.create(ThemeColors.charcoal());
        leftLabel.setCompoundDrawables(leftIcon, null, null, null);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftLabel.setLayoutParams(lp3);
        topView.addView(leftLabel);
        int dp5 = AppEnv.dpToPx(5.0F);
        rightLabel = new TextView(context);
        rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        rightLabel.setGravity(Gravity.CENTER_VERTICAL);
        rightLabel.setTextColor(ThemeColors.charcoal());
        rightLabel.setPadding(dp5, 0, dp5 * 3, 0);
        rightIcon = ArrowDrawable.create(ThemeColors.charcoal());
        // Flips this arrow to point right, away from the title.
        rightIcon.setPointingLeft(false);
        rightLabel.setCompoundDrawables(null, null, rightIcon, null);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp4.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightLabel.setLayoutParams(lp4);
        topView.addView(rightLabel);
        leftLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        titleScroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTitleClick();
                }
            }
        });
    }

    /**
     * Lets a long title scroll horizontally. Its text setters, setGravity, setPadding and
     * setOnClickListener all act on the inner TextView, so padding applied by updateLayout insets
     * the text rather than the scroll viewport.
     */
    private class TitleScroll extends HorizontalScrollView {
        private final TextView text;

        private TitleScroll(Context context) {
            super(context);
            setClipToPadding(true);
            setHorizontalScrollBarEnabled(false);
            setHorizontalFadingEdgeEnabled(false);
            text = new TextView(context);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(text, lp1);
            initScroll();
        }

        /**
         * Nested scrolling is enabled where the API exists. The layout listener runs after every
         * layout pass and scrolls to the right edge, so an overflowing title shows its end; when
         * the title fits, fillViewport stretches the text to the view's width and there is nothing
         * to scroll.
         */
        private final void initScroll() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.setNestedScrollingEnabled(true);
            }
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollToEnd();
                }
            });
        }

        CharSequence getText() {
            return text.getText();
        }

        void setTextColor(int color) {
            text.setTextColor(color);
        }

        void setTextSize2(int unit, float size) {
            text.setTextSize(unit, size);
        }

        void setText(CharSequence value) {
            text.setText(value);
        }

        void setSingleLine(boolean is) {
            text.setSingleLine(is);
        }

        TextPaint getPaint() {
            return text.getPaint();
        }

        void setGravity(int value) {
            text.setGravity(value);
        }

        void scrollToEnd() {
            super.fullScroll(FOCUS_RIGHT);
        }

        void setTextWeight(int weight) {
            FileIcon.applyTextWeight(text, weight);
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            text.setOnClickListener(listener);
        }

        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            text.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Pixel width of the title text drawn with the title's paint, not counting padding.
     */
    private int measureTitle() {
        String title = titleScroll.getText().toString();
        TextPaint paint = titleScroll.getPaint();
        return (int) paint.measureText(title);
    }

    // Centers the title when it fits between the side labels, otherwise aligns it to the end.
    final void updateLayout() {
        // Widths are zero before the first layout, so the method returns early until then; the
        // setters and onAttachedToWindow post it so it runs later.
        if (!isLaidOut()) {
            return;
        }
        int titleWidth = measureTitle();
        int leftWidth = leftLabel.getWidth();
        int rightWidth = rightLabel.getWidth();
        // A hidden or empty right label still reserves a tenth of the back label's width as right
        // padding, e.g. a 150 px back label reserves 15 px.
        if (leftWidth > 0 && rightWidth == 0) {
            rightWidth = leftWidth / 10;
        }
        int screenWidth = titleScroll.getWidth();
        // Trace with a 1080 px title area, a 150 px back label and the 15 px reserve: a 400 px
        // title fits (915 > 400) and its centered edge (1080 - 400) / 2 = 340 clears the label, so
        // no padding is used. An 850 px title also fits, but its edge of 115 would sit under the
        // label, so the text is padded by 150 and 15. A 1000 px title does not fit, so it is
        // end-aligned and scrolled.
        if (screenWidth - leftWidth - rightWidth > titleWidth) {
            titleScroll.setFillViewport(true);
            titleScroll.setGravity(Gravity.CENTER);
            int edge = (screenWidth - titleWidth) / 2;
            if (edge < leftWidth) {
                titleScroll.setPadding(leftWidth, 0, rightWidth, 0);
            } else {
                titleScroll.setPadding(0, 0, 0, 0);
            }
        } else {
            titleScroll.setFillViewport(false);
            titleScroll.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            titleScroll.setPadding(leftWidth, 0, rightWidth, 0);
        }
    }

    public final void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * The text is set at once but the layout pass is posted, so updateLayout sees widths measured
     * with the new text.
     */
    public final void setTitle(String title) {
        titleScroll.setText(title);
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    public void setRightVisible(boolean visible) {
        rightLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setLeftText(String text) {
        leftLabel.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    /**
     * Keeps the same drawable instance so the arrow can be shown again later.
     */
    public void setRightArrowVisible(boolean visible) {
        if (visible) {
            rightLabel.setCompoundDrawables(null, null, rightIcon, null);
        } else {
            rightLabel.setCompoundDrawables(null, null, null, null);
        }
    }

    public final void setRightText(String text) {
        rightLabel.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs one layout pass after attaching, once the label widths set before attachment can be
        // measured.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    public interface TitleBarListener {
        void onLeftClick();

        void onRightClick();

        void onTitleClick();
    }

    /**
     * Base for listeners that ignore title taps and only implement the left and right actions.
     */
    public abstract static class SimpleTitleBarListener implements TitleBarListener {
        @Override
        public void onTitleClick() {

        }
    }
}
