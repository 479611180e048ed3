/*
 * A custom navigation bar that inflates the ckp_title layout into itself, reads its starting
 * content from NavBar XML attributes, and then shows or hides left buttons, a title area and right
 * buttons according to a mode. The constructor fills the mode and content fields and calls
 * updateViews. Each later setter changes a field and reruns updateLeftView, updateTitle or
 * updateRightView. Those rerun setMiddleTextNumWrap, so the title's margins follow the measured
 * widths of the left and right groups. Clicks on child views that register the bar go to the one
 * listener given to setOnClickListener, and a title loading indicator widens, spins and shrinks
 * through property animators.
 */
package com.dorrobex.mtlmaplib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.mtlmaplib.R;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.ArrayList;

public class NavBar extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NavBar";

    private final Context mContext;
    private static final int BUTTON_ONLY_MODE = 1;  // 只有图标按钮
    private int tintColor = 0; // 文字或图标的颜色

    /**
     * Views added through setRightMenuView; removeAllRightViews clears this list together with the
     * container's children.
     */
    private ArrayList<View> rightViews = new ArrayList<>();
    /**
     * Cleared by removeAllLeftViews along with the left container's children.
     */
    private ArrayList<View> leftViews = new ArrayList<>();

    /**
     * Plain int constants rather than an enum; setTitleType stores one and setMiddleTextNumWrap
     * switches on it, treating any unknown value like MIDDLE.
     */
    public static class TitleType {
        public static final int MIDDLE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    /**
     * Chooses how setMiddleTextNumWrap computes the title's side margins; changed only through
     * setTitleType.
     */
    private int mTitleType = TitleType.MIDDLE;

    /**
     * Each constant carries the integer used by the left_mode attribute, which mapIntToValue turns
     * back into a constant.
     */
    public enum LeftMode {
        DISABLED(0),
        BUTTON(1),
        TEXT(2),
        BOTH(3);

        private int mIntValue;

        LeftMode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Linear search over the constants; any integer with no match, such as 7, yields DISABLED
         * instead of throwing.
         */
        static LeftMode mapIntToValue(final int intValue) {
            for (LeftMode mode : values()) {
                if (intValue == mode.getIntValue()) {
                    return mode;
                }
            }
            // for error case
            return DISABLED;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Right-side arrangements keyed by the integer of the right_mode attribute. BUTTON2 has no
     * case in updateRightView, so switching to it leaves the right views as they were.
     */
    public enum RightMode {
        DISABLED(0),
        BUTTON(1),
        TEXT(2),
        BUTTON2(3),
        TEXTBUTTON(4),
        BUTTONTEXT(5),
        TEXT_TEXT(6);

        private int mIntValue;

        RightMode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Same lookup as LeftMode: unmatched integers, including negatives, fall back to DISABLED.
         */
        static RightMode mapIntToValue(final int intValue) {
            for (RightMode mode : values()) {
                if (intValue == mode.getIntValue()) {
                    return mode;
                }
            }
            // for error case
            return DISABLED;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Starting values; the constructor always overwrites mLeftMode but overwrites mRightMode only
     * when right_mode is present.
     */
    private LeftMode mLeftMode = LeftMode.BUTTON;
    private RightMode mRightMode = RightMode.DISABLED;
    private int mCurrentTab;
    private ImageView titleLeftIcon;
    private ImageView leftBt, rightBt, rightBt2, rightBt2RedDot, rightBt3, titleRightIv, titleRightIv2;
    private ImageView titleLeftIv2;
    private ImageView leftIv2;
    private ImageView titleLoadingImageView;
    private ImageView rightTvMiddleBgIv;
    private ImageView nav_news_sign;
    private ImageView nav_news_right_sign;
    /**
     * These drawables and the texts below are the content the update methods render; setters
     * change them and then rerun the matching update method.
     */
    private Drawable rightDrawable;
    private Drawable rightDrawable2;
    private Drawable rightDrawable3;
    private Drawable leftDrawable;
    private Drawable leftDrawable2;
    /**
     * Drawable drawn to the right of the title while the indicator is on; updateTitle creates it
     * lazily as the dropdown icon if nothing set it.
     */
    private Drawable indicator;
    private Drawable middleDrawable;
    private TextView leftTv;
    private TextView titleTv, rightTv, rightTv2, rightTvMiddle;
    private TextView tvLeftBack;
    private TextView twoTitle1, twoTitle2;//两行标题
    private RelativeLayout rightTvMiddleContainer;
    private RelativeLayout mRlLeft;
    private String rightText, rightText2, rightTextMiddle;
    private String leftText;
    /**
     * When non-empty, BUTTON mode shows rightBt even with no rightDrawable, keeping whatever image
     * the view already holds.
     */
    private String rightBtnUrl;
    private CharSequence title;
    private LinearLayout llRight;
    private LinearLayout mLlLeft;
    private LinearLayout mLlTwoTitle, llTitle;
    private long lastLoadingAnimationTime = 0;
    /**
     * Created on the first startTitleLoading and reused afterwards; it repeats until cancelled.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * The most recent widening animator, kept so stopTitleLoading can cancel it before its end
     * callback starts the spin.
     */
    private ValueAnimator titleWidenAnimator;
    private boolean hasnew;
    private boolean hasRightnew;
    private boolean showTitleIndicator;
    private boolean showDivider = true;
    private View titleLoadingLayout;
    private View mVDivider;
    /**
     * Single receiver for every child click passed on by onClick; while null, those clicks are
     * dropped.
     */
    private View.OnClickListener mListener;
    /**
     * Zero means no override colour: setAllTextColor(int) returns early on it and updateTitle
     * clears the indicator's tint.
     */
    private int textColor;
    /**
     * Zero keeps the divider background defined by the layout.
     */
    private int mBottomDividerColor;

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attributes are read into fields before the layout is inflated, so updateViews at the end
        // can render them all in one pass.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavBar, 0,
                0);
        try {
            leftDrawable = typedArray.getDrawable(R.styleable.NavBar_left_src);
            middleDrawable = typedArray.getDrawable(R.styleable.NavBar_middle_src);
            title = typedArray.getText(R.styleable.NavBar_title_text);
            showTitleIndicator = typedArray.getBoolean(
                    R.styleable.NavBar_title_indicator, false);

            // When right_mode is absent, mRightMode keeps its field default.
            if (typedArray.hasValue(R.styleable.NavBar_right_mode)) {
                mRightMode = RightMode.mapIntToValue(typedArray.getInteger(
                        R.styleable.NavBar_right_mode, 0));
            }

            // An absent left_mode falls back to 1, which mapIntToValue turns into BUTTON.
            mLeftMode = LeftMode.mapIntToValue(typedArray.getInteger(
                    R.styleable.NavBar_left_mode, BUTTON_ONLY_MODE));

            rightDrawable = typedArray.getDrawable(R.styleable.NavBar_right_src);
            rightDrawable2 = typedArray.getDrawable(R.styleable.NavBar_right_src2);
            rightDrawable3 = typedArray.getDrawable(R.styleable.NavBar_right_src3);
            rightText = typedArray.getString(R.styleable.NavBar_right_text);
            leftText = typedArray.getString(R.styleable.NavBar_left_text);
            hasnew = typedArray.getBoolean(R.styleable.NavBar_hasnew, false);
            hasRightnew = typedArray.getBoolean(R.styleable.NavBar_has_right_new, false);
            textColor = typedArray.getColor(R.styleable.NavBar_all_text_color, 0);
            showDivider = typedArray.getBoolean(R.styleable.NavBar_bottom_divider, true);
            mBottomDividerColor = typedArray.getColor(R.styleable.NavBar_bottom_divider_color, 0);
            // Inflates ckp_title with this bar as parent; every lookup below depends on ids and
            // view types from that layout, and a type mismatch throws ClassCastException.
            inflate(context, R.layout.ckp_title, this);
            leftBt = (ImageView) findViewById(R.id.nav_left_bt);
            // The bar registers itself as the listener, so taps reach mListener through onClick.
            leftBt.setOnClickListener(this);
            leftIv2 = findViewById(R.id.nav_left_iv2);
            titleTv = (TextView) findViewById(R.id.nav_tv);
            rightBt = (ImageView) findViewById(R.id.nav_right_bt);
            rightBt2 = (ImageView) findViewById(R.id.nav_right_bt2);
            rightBt2RedDot = findViewById(R.id.nav_right_bt2_red_dot);
            rightBt3 = (ImageView) findViewById(R.id.nav_right_bt3);
            rightTv = (TextView) findViewById(R.id.nav_right_tv);
            rightTv2 = findViewById(R.id.nav_right_tv2);
            rightTvMiddle = (TextView) findViewById(R.id.nav_right_tv_middle);
            rightTvMiddleContainer = (RelativeLayout) findViewById(R.id.nav_right_tv_middle_container);
            rightTvMiddleBgIv = (ImageView) findViewById(R.id.nav_right_tv_middle_bg);
            leftTv = (TextView) findViewById(R.id.nav_left_tv);
            nav_news_sign = (ImageView) findViewById(R.id.nav_news_sign);
            nav_news_right_sign = (ImageView) findViewById(R.id.nav_news_right_sign);
            mVDivider = findViewById(R.id.view_divider);
            tvLeftBack = (TextView) findViewById(R.id.nav_left_bt_tv);
            titleRightIv = (ImageView) findViewById(R.id.nav_title_right_iv);
            titleRightIv.setOnClickListener(this);
            titleRightIv2 = (ImageView) findViewById(R.id.nav_title_right_iv2);
            titleRightIv2.setOnClickListener(this);
            titleLeftIcon = (ImageView) findViewById(R.id.nav_title_left_iv);
            titleLeftIv2 = (ImageView) findViewById(R.id.nav_title_left_iv2);
            llRight = (LinearLayout) findViewById(R.id.nav_ll_right);
            llTitle = (LinearLayout) findViewById(R.id.nav_ll_title);
            mLlLeft = findViewById(R.id.nav_left_ll);
            mRlLeft = findViewById(R.id.nav_left_rl);
            titleLoadingImageView = findViewById(R.id.nav_title_left_loading);
            titleLoadingLayout = findViewById(R.id.nav_title_loading_layout);
            mLlTwoTitle = findViewById(R.id.ll_two_title);
            twoTitle1 = findViewById(R.id.two_title1);
            twoTitle2 = findViewById(R.id.two_title2);
            // Must run after all the lookups above, because the update methods use these views
            // without null checks in several branches.
            updateViews();
        } finally {
            // Recycled in finally so the TypedArray is returned even if inflation or a cast
            // throws.
            typedArray.recycle();
        }

    }

    /**
     * Switches the title area to two lines by hiding titleTv. A null argument leaves that line's
     * text and visibility as they were, so text from an earlier call can remain; setTitle(String)
     * switches back.
     */
    public void setTwoTitle(String content1, String content2) {
        titleTv.setVisibility(GONE);
        mLlTwoTitle.setVisibility(VISIBLE);
        if (content1 != null) {
            twoTitle1.setVisibility(VISIBLE);
            twoTitle1.setText(content1);
        }
        if (content2 != null) {
            twoTitle2.setVisibility(VISIBLE);
            twoTitle2.setText(content2);
        }
    }

    public void hideTitleTabs() {
        llTitle.setVisibility(VISIBLE);
    }

    public void selectTitleTabs(int pos, boolean isSelect) {

    }

    private void setCurrentTab(int currentTab) {
        this.mCurrentTab = currentTab;
    }

    /**
     * Shows and colours the back text only when a colour string is given; Color.parseColor accepts
     * forms such as #RRGGBB and throws IllegalArgumentException on strings it cannot parse.
     */
    public void setNavLeftBackBtn(String color, String text) {
        if (!TextUtils.isEmpty(color)) {
            tvLeftBack.setTextColor(Color.parseColor(color));
            setNavLeftBackTextVisible(VISIBLE);
        }
    }

    public void setNavLeftBackTextVisible(int visibility) {
        tvLeftBack.setVisibility(visibility);
    }

    /**
     * Sets the loading layout straight to its full size with no animation; the cast requires its
     * parent to be a LinearLayout.
     */
    public void showTitleLoadingView() {
        float loadingHeight = getContext().getResources().getDimension(R.dimen.dimen_18);
        float loadingWidth = getContext().getResources().getDimension(R.dimen.dimen_24);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLoadingLayout.getLayoutParams();
        layoutParams.height = (int) loadingHeight;
        layoutParams.width = (int) loadingWidth;
        titleLoadingLayout.setLayoutParams(layoutParams);
    }

    public void setTitleLoadingVisibility(int visibility) {
        titleLoadingLayout.setVisibility(visibility);
    }

    public void setTitleLoadingImage(int resid) {
        titleLoadingImageView.setImageResource(resid);
    }

    public void startTitleLoading() {
        // Clears any leftover view animations first so they do not run alongside the property
        // animators below.
        titleLoadingImageView.clearAnimation();
        titleLoadingLayout.clearAnimation();
        titleLoadingImageView.setVisibility(View.VISIBLE);
        titleLoadingLayout.setVisibility(VISIBLE);

        final float loadingHeight = getContext().getResources().getDimension(R.dimen.dimen_18);
        final float loadingWidth = getContext().getResources().getDimension(R.dimen.dimen_24);


        // Widens the loading layout from zero to full width over 250 ms; the spin starts only
        // after this finishes.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float from 0 to 1.
                // The layout width scales with it, so at 0.5 with a 24px dimen_24 the width is
                // 12px.
                float value = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLoadingLayout.getLayoutParams();
                layoutParams.height = (int) loadingHeight;
                layoutParams.width = (int) (value * loadingWidth);
                titleLoadingLayout.setLayoutParams(layoutParams);
            }
        });
        animator.setTarget(titleLoadingLayout);
        animator.setDuration(250);

        // The pivot is half the height on both axes, so the image turns about the centre of a
        // square whose side equals the loading height.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(titleLoadingImageView, "rotation", 0f, 360f);
            rotationAnimator.setDuration(1000);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            titleLoadingImageView.setPivotX(loadingHeight / 2);
            titleLoadingImageView.setPivotY(loadingHeight / 2);
        }
        animator.addListener(new Animator.AnimatorListener() {
            // One flag per start. On Android, cancel() calls onAnimationCancel and then
            // onAnimationEnd, so without this flag a stop during the widening would still start
            // the spin.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    rotationAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lastLoadingAnimationTime = System.currentTimeMillis();
        // Stored before starting so stopTitleLoading can cancel this particular widening.
        titleWidenAnimator = animator;
        animator.start();
    }

    public void stopTitleLoading() {
        // Cancelling sets that start's cancelled flag, so its end callback does not start the
        // spin.
        if (titleWidenAnimator != null) {
            titleWidenAnimator.cancel();
        }
        titleLoadingImageView.clearAnimation();
        titleLoadingLayout.clearAnimation();
        titleLoadingImageView.setRotation(0);
        titleLoadingImageView.setVisibility(View.VISIBLE);
        titleLoadingLayout.setVisibility(VISIBLE);
        if (rotationAnimator != null) {
            // Stops the endless spin before the shrink begins; the shrink's start callback repeats
            // the same calls.
            rotationAnimator.cancel();
            rotationAnimator.end();
        }
        final float loadingHeight = getContext().getResources().getDimension(R.dimen.dimen_18);
        final float loadingWidth = getContext().getResources().getDimension(R.dimen.dimen_24);
        // The shrink always starts from full width, whatever width the layout has at the moment.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLoadingLayout.getLayoutParams();
                layoutParams.height = (int) loadingHeight;
                // Width is the full width minus the scaled share, each truncated to int
                // separately; with a 60 px width at value 0.25 this gives 60 - 15 = 45 px,
                // reaching 0 at value 1.
                layoutParams.width = (int) loadingWidth - (int) (value * loadingWidth);
                titleLoadingLayout.setLayoutParams(layoutParams);
            }
        });
        animator.setTarget(titleLoadingLayout);
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (rotationAnimator != null) {
                    rotationAnimator.cancel();
                    rotationAnimator.end();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the layout once the shrink finishes; GONE also frees its space in the
                // title row.
                titleLoadingLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Sets leftTv's text and click relay but not its visibility, which setNavLeftCloseBtnVisible
     * controls; the colour is parsed only when the string is non-empty.
     */
    public void setNavLeftCloseBtn(String color, String text) {
        this.leftTv.setText(text);
        leftTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(color)) {
            this.leftTv.setTextColor(Color.parseColor(color));
        }
    }

    public void setNavLeftCloseBtnVisible(int visibility) {
        leftTv.setVisibility(visibility);
    }

    /**
     * Appends a fixed-size square icon to the right group and returns it for the caller to wire
     * up. Unlike setRightMenuView it is not recorded in rightViews, and each call adds another
     * icon and resets the group's padding to the end side only.
     */
    public ImageView setMenuRightView() {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_browser_right));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_20), getResources().getDimensionPixelOffset(R.dimen.dimen_20));
        iv.setLayoutParams(layoutParams);
        llRight.setPadding(0, 0, (int) getResources().getDimension(R.dimen.nav_padding_h), 0);
        llRight.addView(iv);
        return iv;
    }

    /**
     * Appends a caller-built view after whatever the right group already holds; the padding
     * applies to the whole group and replaces any earlier padding.
     */
    public void setRightMenuView(View view, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        llRight.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        llRight.addView(view);
        rightViews.add(view);
    }

    /**
     * Removes every child of the right group, not only the views added through setRightMenuView.
     */
    public void removeAllRightViews() {
        llRight.removeAllViews();
        rightViews.clear();
    }

    /**
     * Removes every child of the left container, not only views tracked in leftViews.
     */
    public void removeAllLeftViews() {
        mLlLeft.removeAllViews();
        leftViews.clear();
    }

    /**
     * Fills the title area from plain values and returns the title container. A non-null
     * secondTitle selects the two-line layout; otherwise titleTv gets the text and a size. Colour
     * strings are parsed only when non-empty. iconPosition 0 puts the icon on the left, and any
     * other value puts it on the right.
     */
    public View setNavTitleView(String firstTitle, String firstTitleColor, String iconUrl, int iconPosition, int titleSize, String secondTitle, String secondTitleColor) {
        if (secondTitle != null) {
            setTwoTitle(firstTitle, secondTitle);
            twoTitle2.setClickable(false);
            if (!TextUtils.isEmpty(firstTitleColor)) {
                twoTitle1.setTextColor(Color.parseColor(firstTitleColor));
            }
            if (!TextUtils.isEmpty(secondTitleColor)) {
                twoTitle2.setTextColor(Color.parseColor(secondTitleColor));
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mLlTwoTitle.getLayoutParams();
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ll);
                if (iconPosition == 0) {
                    params.leftMargin = 0;
                } else {
                    params.rightMargin = 0;
                }
            }
        } else {
            if (firstTitle != null) {
                titleTv.setText(firstTitle);
            }
            titleTv.setClickable(false);
            if (!TextUtils.isEmpty(firstTitleColor)) {
                titleTv.setTextColor(Color.parseColor(firstTitleColor));
            }
            // titleSize 0 shrinks the base size by 4 px and 2 enlarges it by 4 px; any other value
            // keeps it. If font_18 resolved to 54 px, size 0 would give 50 px and size 2 would
            // give 58 px.
            int textSize = getResources().getDimensionPixelSize(R.dimen.font_18);
            if (titleSize == 0) {
                textSize -= 4;
            } else if (titleSize == 2) {
                textSize += 4;
            }
            // COMPLEX_UNIT_PX is needed because textSize is already in pixels; the default unit
            // would treat it as sp and scale it again.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Only whether iconUrl is empty decides which icon shows; the URL itself is not loaded
        // here.
        if (!TextUtils.isEmpty(iconUrl)) {
            if (iconPosition == 0) {
                titleRightIv.setVisibility(GONE);
                titleLeftIcon.setVisibility(VISIBLE);
            } else {
                titleLeftIcon.setVisibility(GONE);
                titleRightIv.setVisibility(VISIBLE);
            }
        } else {
            titleRightIv.setVisibility(GONE);
            titleLeftIcon.setVisibility(GONE);
        }
        // Both icons are set non-clickable after the listener registration in the constructor, so
        // they stop handling taps themselves.
        titleLeftIcon.setClickable(false);
        titleRightIv.setClickable(false);
        // The title content changed, so its margins against the side groups are recomputed.
        setMiddleTextNumWrap();
        return llTitle;
    }


    /**
     * Only stores the drawable; it appears the next time updateTitle runs with the indicator on,
     * for example through showTitleIndicator.
     */
    public void setMiddleDrawable(Drawable drawable) {
        this.indicator = drawable;
    }

    /**
     * Renders every attribute-driven field once, from the constructor. The left group is applied
     * first and the right group last, and setAllTextColor at the end does nothing when textColor
     * is 0.
     */
    private void updateViews() {
        updateLeftView();
        if (title != null && titleTv != null) {
            titleTv.setText(title);
        }
        updateTitle();
        // Runs after updateTitle and replaces the indicator it set with middle_src, or with a
        // fresh untinted dropdown when none was given. This is the drawable shown at first.
        if (showTitleIndicator) {
            Drawable middle = middleDrawable;
            if (middle == null) {
                middle = getContext().getResources().getDrawable(R.drawable.icon_dropdown);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise it would have zero size.
            middle.setBounds(0, 0, middle.getMinimumWidth(), middle.getMinimumHeight());
            titleTv.setCompoundDrawablePadding(UZCoreUtil.dipToPix(6));
            titleTv.setCompoundDrawables(null, null, middle, null);
            titleTv.setOnClickListener(this);
        }
        if (showDivider) {
            if (mBottomDividerColor != 0) {
                mVDivider.setBackgroundColor(mBottomDividerColor);
            }
            mVDivider.setVisibility(NavBar.VISIBLE);
        } else {
            mVDivider.setVisibility(NavBar.GONE);
        }
        updateNavNewsSign();
        updateRightView();
        setAllTextColor(textColor);
    }

    /**
     * Applies mLeftMode to the left views. Each mode touches only the views it names, so views
     * from a previous mode can remain; for example, TEXT with empty text hides leftTv but leaves
     * leftBt alone.
     */
    private void updateLeftView() {
        switch (mLeftMode) {
            case DISABLED:
                leftBt.setVisibility(GONE);
                leftTv.setVisibility(GONE);
                tvLeftBack.setVisibility(GONE);
                break;
            // BUTTON also makes the whole left container pass on clicks, and hides leftTv only
            // when leftText is set.
            case BUTTON:
                if (leftBt != null) {
                    if (leftDrawable != null) {
                        leftBt.setImageDrawable(leftDrawable);
                        leftBt.setVisibility(VISIBLE);
                        leftBt.setOnClickListener(this);
                        if (mRlLeft != null) {
                            mRlLeft.setOnClickListener(this);
                        }
                        if (leftText != null) {
                            leftTv.setVisibility(GONE);
                        }
                    } else {
                        leftBt.setVisibility(GONE);
                    }
                }

                if (leftIv2 != null) {
                    if (leftDrawable2 != null) {
                        leftIv2.setImageDrawable(leftDrawable2);
                        leftIv2.setOnClickListener(this);
                        leftIv2.setVisibility(VISIBLE);
                    } else {
                        leftIv2.setVisibility(GONE);
                    }
                }
                break;
            // The button is hidden only when the text is non-empty.
            case TEXT:
                if (leftTv != null) {
                    if (!TextUtils.isEmpty(leftText)) {
                        leftTv.setText(leftText);
                        leftTv.setOnClickListener(this);
                        leftTv.setVisibility(VISIBLE);
                        leftBt.setVisibility(GONE);
                    } else {
                        leftTv.setVisibility(GONE);
                    }
                }
                break;
            // BOTH shows the button and the text independently, each according to whether its
            // content is present.
            case BOTH:
                if (leftBt != null) {
                    if (leftDrawable != null) {
                        leftBt.setImageDrawable(leftDrawable);
                        leftBt.setVisibility(VISIBLE);
                        leftBt.setOnClickListener(this);
                    } else {
                        leftBt.setVisibility(GONE);
                    }
                }
                if (leftTv != null) {
                    if (!TextUtils.isEmpty(leftText)) {
                        leftTv.setText(leftText);
                        leftTv.setOnClickListener(this);
                        leftTv.setVisibility(VISIBLE);
                    } else {
                        leftTv.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
        // The left width may have changed, so the title margins are recomputed.
        setMiddleTextNumWrap();
    }

    /**
     * Adds or removes the indicator to the right of titleTv, together with the title's click
     * relay. When textColor is non-zero the indicator is tinted with it; SRC_ATOP keeps the icon's
     * shape and replaces its colour.
     */
    private void updateTitle() {
        if (showTitleIndicator) {
            if (indicator == null) {
                indicator = getContext().getResources().getDrawable(R.drawable.icon_dropdown);
            }
            if (textColor != 0) {
                indicator.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                indicator.clearColorFilter();
            }
            indicator.setBounds(0, 0, indicator.getMinimumWidth(),
                    indicator.getMinimumHeight());
            titleTv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_6));
            titleTv.setCompoundDrawables(null, null, indicator, null);
            titleTv.setOnClickListener(this);
        } else if (titleTv != null) {
            titleTv.setCompoundDrawables(null, null, null, null);
            titleTv.setOnClickListener(null);
        }
        setMiddleTextNumWrap();
    }

    /**
     * Applies mRightMode to the right views and then recomputes the title margins. Each case
     * changes only the views it names, so views left over from another mode can persist.
     */
    private void updateRightView() {
        switch (mRightMode) {
            case DISABLED:
                rightBt2.setVisibility(GONE);
                rightBt3.setVisibility(GONE);
                rightBt.setVisibility(GONE);
                rightTv.setVisibility(GONE);
                rightTvMiddleContainer.setVisibility(GONE);
                break;
            // rightBt shows when it has a drawable or, failing that, when rightBtnUrl is set, and
            // either way rightTv is hidden. rightBt2, rightBt3 and the middle-text container are
            // then shown or hidden one by one from their own content.
            case BUTTON:
                if (rightBt != null && rightDrawable != null) {
                    rightBt.setImageDrawable(rightDrawable);
                    rightBt.setOnClickListener(this);
                    rightBt.setVisibility(VISIBLE);
                    if (rightTv != null) {
                        rightTv.setVisibility(GONE);
                    }
                } else if (!TextUtils.isEmpty(rightBtnUrl)) {
                    if (rightBt != null) {
                        rightBt.setOnClickListener(this);
                        rightBt.setVisibility(VISIBLE);
                    }
                    if (rightTv != null) {
                        rightTv.setVisibility(GONE);
                    }
                } else {
                    if (rightBt != null) {
                        rightBt.setVisibility(GONE);
                    }
                }
                if (rightBt2 != null) {
                    if (rightDrawable2 != null) {
                        rightBt2.setImageDrawable(rightDrawable2);
                        rightBt2.setOnClickListener(this);
                        rightBt2.setVisibility(VISIBLE);
                        if (rightTv != null) {
                            rightTv.setVisibility(GONE);
                        }
                    } else {
                        rightBt2.setVisibility(GONE);
                    }
                }
                if (rightBt3 != null) {
                    if (rightDrawable3 != null) {
                        rightBt3.setImageDrawable(rightDrawable3);
                        rightBt3.setOnClickListener(this);
                        rightBt3.setVisibility(VISIBLE);
                    } else {
                        rightBt3.setVisibility(GONE);
                    }
                }
                // The middle text sits in its own container so that setRightMiddleTextBackgroud
                // can place a background image behind it.
                if (!TextUtils.isEmpty(rightTextMiddle)) {
                    rightTvMiddleContainer.setVisibility(VISIBLE);
                    rightTvMiddle.setText(rightTextMiddle);
                    rightTvMiddleContainer.setOnClickListener(this);
                } else {
                    rightTvMiddleContainer.setVisibility(GONE);
                }
                break;
            case TEXT:
                rightBt.setVisibility(GONE);
                rightBt2.setVisibility(GONE);
                rightBt3.setVisibility(GONE);
                if (!TextUtils.isEmpty(rightText)) {
                    rightTv.setText(rightText);
                    rightTv.setOnClickListener(this);
                    rightTv.setVisibility(VISIBLE);
                } else {
                    rightTv.setVisibility(GONE);
                }
                break;
            // Like TEXT, plus rightTv2 for rightText2; each text view is hidden when its text is
            // empty.
            case TEXT_TEXT:
                rightBt.setVisibility(GONE);
                rightBt2.setVisibility(GONE);
                rightBt3.setVisibility(GONE);
                if (!TextUtils.isEmpty(rightText)) {
                    rightTv.setText(rightText);
                    rightTv.setOnClickListener(this);
                    rightTv.setVisibility(VISIBLE);
                } else {
                    rightTv.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(rightText2)) {
                    rightTv2.setText(rightText2);
                    rightTv2.setOnClickListener(this);
                    rightTv2.setVisibility(VISIBLE);
                } else {
                    rightTv2.setVisibility(GONE);
                }
                break;
            // When both text and drawable exist, the net effect is rightTv and rightBt visible and
            // rightBt2 hidden. With a null text rightTv is left untouched, and rightBt3 is hidden
            // in every case.
            case TEXTBUTTON:
                if (rightText != null) {
                    rightTv.setText(rightText);
                    rightTv.setOnClickListener(this);
                    rightTv.setVisibility(VISIBLE);
                    if (rightDrawable != null) {
                        rightBt.setVisibility(GONE);
                        rightBt2.setVisibility(GONE);
                    }
                }
                if (rightBt != null && rightDrawable != null) {
                    rightBt.setImageDrawable(rightDrawable);
                    rightBt.setOnClickListener(this);
                    rightBt.setVisibility(VISIBLE);
                    if (rightText != null) {
                        rightTv.setVisibility(VISIBLE);
                    }
                }
                rightBt3.setVisibility(GONE);
                break;
            // Same as TEXTBUTTON, but the text goes to rightTv2 and rightTv is always hidden.
            case BUTTONTEXT:
                rightTv.setVisibility(GONE);
                if (rightText != null) {
                    rightTv2.setText(rightText);
                    rightTv2.setOnClickListener(this);
                    rightTv2.setVisibility(VISIBLE);
                    if (rightDrawable != null) {
                        rightBt.setVisibility(GONE);
                        rightBt2.setVisibility(GONE);
                    }
                }
                if (rightBt != null && rightDrawable != null) {
                    rightBt.setImageDrawable(rightDrawable);
                    rightBt.setOnClickListener(this);
                    rightBt.setVisibility(VISIBLE);
                    if (rightText != null) {
                        rightTv2.setVisibility(VISIBLE);
                    }
                }
                rightBt3.setVisibility(GONE);
                break;
            default:
                break;
        }
        setMiddleTextNumWrap();
    }

    /**
     * set the title who want to displayed
     */
    public void setTitle(int id) {
        // Unlike the String overload, this keeps the two-line layout if it is showing, so the new
        // text stays hidden in that case.
        titleTv.setText(id);
        updateTitle();
    }

    public void setTitle(String title) {
        // Switches back to the single-line title and reapplies the indicator state.
        titleTv.setVisibility(VISIBLE);
        mLlTwoTitle.setVisibility(GONE);
        titleTv.setText(title);
        updateTitle();
    }

    public String getTitle() {
        // Returns titleTv's text without surrounding whitespace; the two-line titles are not read.
        return titleTv.getText().toString().trim();
    }

    public void setTitleColor(int color) {
        // Takes a colour resource id, not a colour value.
        titleTv.setTextColor(getResources().getColor(color));
    }

    public void setTitleColor(String color) {
        titleTv.setTextColor(Color.parseColor(color));
    }

    public void showTitleIndicator() {
        showTitleIndicator = true;
        updateTitle();
    }

    public void setNavNewsSign(boolean hasnew) {
        // Stores the flag and shows or hides the news dot; updateViews also renders this flag at
        // construction.
        this.hasnew = hasnew;
        updateNavNewsSign();
    }

    public void setNavNewsRightSign(boolean hasRightnew) {
        this.hasRightnew = hasRightnew;
        updateNavRightNewsSign();
    }

    private void updateNavRightNewsSign() {
        if (hasRightnew) {
            nav_news_right_sign.setVisibility(VISIBLE);
        } else {
            nav_news_right_sign.setVisibility(GONE);
        }
    }

    private void updateNavNewsSign() {
        if (hasnew) {
            nav_news_sign.setVisibility(VISIBLE);
        } else {
            nav_news_sign.setVisibility(GONE);
        }
    }

    public View getTitleView() {
        return titleTv;
    }

    public void hideTitleIndicator() {
        showTitleIndicator = false;
        updateTitle();
    }

    /**
     * @param mode RightMode 定义的右边按钮模式
     */
    public void setRightMode(RightMode mode) {
        mRightMode = mode;
        updateRightView();
    }

    /**
     * @param mode LeftMode 定义的左边按钮模式
     */
    public void setLeftMode(LeftMode mode) {
        mLeftMode = mode;
        updateLeftView();
    }

    public void hideRightBt() {
        rightBt.setVisibility(GONE);
    }

    public void showRightBt() {
        rightBt.setVisibility(VISIBLE);
    }

    public void setRightDrawable(int id) {
        // -1 clears the drawable; any other value must be a drawable resource id. Clearing it in
        // BUTTON mode hides rightBt unless rightBtnUrl is set.
        if (id == -1) {
            rightDrawable = null;
        } else {
            rightDrawable = getContext().getResources().getDrawable(id);
        }

        updateRightView();
    }

    public void setRightDrawable(String imgUrl) {
        // Records the URL and drops any drawable, so BUTTON mode takes the URL branch and shows
        // rightBt with the image it already holds; nothing here loads the URL.
        this.rightBtnUrl = imgUrl;
        rightDrawable = null;
        updateRightView();
    }

    public void setRightDrawable2(int id) {
        // -1 clears the drawable, as in setRightDrawable(int); rightBt2 is rendered only by BUTTON
        // mode.
        if (id == -1) {
            rightDrawable2 = null;
        } else {
            rightDrawable2 = getContext().getResources().getDrawable(id);
        }
        updateRightView();
    }

    public void setRightDrawable3(int id) {
        // -1 clears the drawable; rightBt3 is shown only in BUTTON mode and hidden by the text
        // modes.
        if (id == -1) {
            rightDrawable3 = null;
        } else {
            rightDrawable3 = getContext().getResources().getDrawable(id);
        }
        updateRightView();
    }

    public void setTitleImage(int id) {
        // Shows the drawable beside the title at once, with no tint and no click relay. It becomes
        // the indicator, so a later updateTitle reuses it when the indicator is on and removes it
        // when the indicator is off.
        indicator = getContext().getResources().getDrawable(id);
        indicator.setBounds(0, 0, indicator.getMinimumWidth(),
                indicator.getMinimumHeight());
        titleTv.setCompoundDrawablePadding(UZCoreUtil.dipToPix(6));
        titleTv.setCompoundDrawables(null, null, indicator, null);
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        // Rendered only by the modes that show right text: TEXT, TEXT_TEXT, TEXTBUTTON and
        // BUTTONTEXT.
        this.rightText = rightText;
        updateRightView();
    }

    public void setRightText2(String rightText2) {
        // Read only by TEXT_TEXT.
        this.rightText2 = rightText2;
        updateRightView();
    }

    public void setRightMiddleText(String rightText) {
        // Read only in BUTTON mode, which shows the middle-text container when this is non-empty.
        this.rightTextMiddle = rightText;
        updateRightView();
    }

    public void setRightText(boolean clickable, int rightTextNormalColor) {
        // Changes only clickability and colour, not the text; the colour is a value, not a
        // resource id.
        rightTv.setClickable(clickable);
        rightTv.setTextColor(rightTextNormalColor);
    }

    public void setRightTextBackgroud(boolean clickable, int rightTextNormalColor, Drawable background) {
        rightTv.setClickable(clickable);
        rightTv.setTextColor(rightTextNormalColor);
        rightTv.setBackground(background);
    }

    public void setRight2Text(boolean clickable, int rightTextNormalColor) {
        rightTv2.setClickable(clickable);
        rightTv2.setTextColor(rightTextNormalColor);
    }

    public void setRight2TextBackgroud(boolean clickable, int rightTextNormalColor, Drawable background) {
        rightTv2.setClickable(clickable);
        rightTv2.setTextColor(rightTextNormalColor);
        rightTv2.setBackground(background);
    }

    public void setRightMiddleTextBackgroud(boolean clickable, int rightTextNormalColor, int resid) {
        // The background is a resource shown in a separate image view behind the text.
        // setForceDarkAllowed exists only from API 29, hence the version check; turning it off
        // stops the system's forced dark mode from recolouring that image.
        rightTvMiddleContainer.setClickable(clickable);
        rightTvMiddle.setTextColor(rightTextNormalColor);
        if (Build.VERSION.SDK_INT >= 29) {
            rightTvMiddleBgIv.setForceDarkAllowed(false);
        }
        rightTvMiddleBgIv.setImageResource(resid);
    }

    public ImageView getRightBt() {
        return rightBt;
    }

    public void setRightBtClickable(boolean clickable) {
        rightBt.setClickable(clickable);
    }

    public ImageView getRightBt2() {
        return rightBt2;
    }

    public void setRightBt2Clickable(boolean clickable) {
        rightBt2.setClickable(clickable);
    }

    public ImageView getLeftBt() {
        return leftBt;
    }

    public ImageView getLeftIv2() {
        return leftIv2;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public void setLeftText(String text) {
        leftText = text;
        updateLeftView();
    }

    public void setLeftDrawable(int id) {
        // -1 clears the left drawable; in BUTTON or BOTH mode that hides leftBt.
        if (id == -1) {
            leftDrawable = null;
        } else {
            leftDrawable = getContext().getResources().getDrawable(id);
        }
        updateLeftView();
    }

    public void setLeftIv2Drawable(int id) {
        // leftIv2 is rendered only in BUTTON mode; -1 hides it there.
        if (id == -1) {
            leftDrawable2 = null;
        } else {
            leftDrawable2 = getContext().getResources().getDrawable(id);
        }
        updateLeftView();
    }


    public void setAllTextColor(int textColor) {
        // Zero counts as no change, so this cannot set fully transparent black. Besides
        // recolouring, it stores the colour in textColor, which updateTitle uses to tint the
        // indicator; the two-line titles are not recoloured here.
        if (textColor == 0) {
            return;
        }
        this.textColor = textColor;
        tintColor = textColor;
        titleTv.setTextColor(textColor);
        leftTv.setTextColor(textColor);
        tvLeftBack.setTextColor(textColor);
        rightTv.setTextColor(textColor);
        rightBt.setColorFilter(textColor);
        rightBt2.setColorFilter(textColor);
        rightBt3.setColorFilter(textColor);
        leftBt.setColorFilter(textColor);
        leftIv2.setColorFilter(textColor);
    }

    public void setAllTextColor(String strTextColor) {
        // Applies a parsed colour to the title, both two-line titles, and the left and right texts
        // and icons. It does not update textColor, so the indicator tint from updateTitle is
        // unchanged. A string such as #00000000 parses to 0 and is ignored, and unparseable
        // strings throw IllegalArgumentException.
        if (TextUtils.isEmpty(strTextColor)) {
            return;
        }
        tintColor = Color.parseColor(strTextColor);
        if (tintColor == 0) {
            return;
        }

        titleTv.setTextColor(tintColor);
        twoTitle1.setTextColor(tintColor);
        twoTitle2.setTextColor(tintColor);
        leftTv.setTextColor(tintColor);
        leftBt.setColorFilter(tintColor);
        leftIv2.setColorFilter(tintColor);
        tvLeftBack.setTextColor(tintColor);
        rightTv.setTextColor(tintColor);
        rightBt.setColorFilter(tintColor);
        rightBt2.setColorFilter(tintColor);
        rightBt3.setColorFilter(tintColor);
    }

    public void setLeftTvColor(int color) {
        leftTv.setTextColor(color);
    }

    /**
     * Overrides View's method so the listener is stored instead of attached to the bar. Taps on
     * the bar's own background therefore reach no listener, while children pass their clicks on
     * through onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    public OnClickListener getOnClickListener() {
        return mListener;
    }

    /**
     * Receives clicks from every child that registered the bar and passes the child view on, so
     * one listener can tell the children apart by view or id.
     */
    @Override
    public void onClick(View v) {
        if (null != mListener) {
            mListener.onClick(v);
        }
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void hideRightTv() {
        rightTv.setVisibility(View.GONE);
    }

    public void setDividerVisibility(int visble) {
        mVDivider.setVisibility(visble);
    }

    /**
     * Measures both side groups at their natural width and sets llTitle's side margins so the
     * title does not overlap them. measure(0, 0) passes an UNSPECIFIED spec of size 0, so each
     * group reports the width its content wants. In MIDDLE mode both margins equal the wider side
     * to keep the title centred: left 120 px and right 80 px give 120 px on each side.
     */
    public void setMiddleTextNumWrap() {
        mLlLeft.measure(0, 0);
        int leftwidth = mLlLeft.getMeasuredWidth();
        llRight.measure(0, 0);
        int rightwidth = llRight.getMeasuredWidth();
        // The cast requires llTitle's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        switch (mTitleType) {
            case TitleType.LEFT:
                // LEFT mode uses each side's own width, with dimen_12 on the left when the left
                // group is GONE; RIGHT leaves the margins untouched.
                if (mLlLeft.getVisibility() == GONE) {
                    params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12), 0, rightwidth, 0);
                } else {
                    params.setMargins(leftwidth, 0, rightwidth, 0);
                }
                break;
            case TitleType.RIGHT:
                break;
            case TitleType.MIDDLE:
            default:
                int margin = Math.max(leftwidth, rightwidth);
                params.setMargins(margin, 0, margin, 0);
                break;
        }
        llTitle.setLayoutParams(params);

        // A cap of 100 ems is wide enough that the margins set above, rather than a character
        // count, bound the title.
        titleTv.setMaxEms(100);
    }

    /**
     * Stores the title alignment and rewrites llTitle's RelativeLayout rules. The margins set here
     * last only until the next setMiddleTextNumWrap, which every update method and setNavTitleView
     * call. That call recomputes them from mTitleType, except in RIGHT mode.
     */
    public void setTitleType(int titleType) {
        this.mTitleType = titleType;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12);
        switch (mTitleType) {
            case TitleType.LEFT:
                // A value of 0 removes a rule. Old centring rules
                // are cleared here so they do not fight the new alignment.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            // RIGHT pins the title between the left group and the parent's right edge, with
            // dimen_12 at the end side.
            case TitleType.RIGHT:
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.nav_left_ll);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12));
                break;
            case TitleType.MIDDLE:
            default:
                // MIDDLE adds the centring rule but leaves any rules set by an earlier LEFT or
                // RIGHT in place.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
        }
        llTitle.setLayoutParams(params);
    }

    public void setLeftVisibility(int visibility) {
        // LEFT mode checks this visibility and uses dimen_12 as the left margin while the group is
        // GONE, at the next margin recompute.
        mLlLeft.setVisibility(visibility);
    }

    public ImageView getTitleRightIv() {
        return titleRightIv;
    }

    public ImageView getTitleRightIv2() {
        return titleRightIv2;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv2() {
        return rightTv2;
    }

    public ImageView getRightBt2RedDot() {
        return rightBt2RedDot;
    }

    public ImageView getRightBt3() {
        return rightBt3;
    }

    public View getLeftLl() {
        return mLlLeft;
    }

    public ImageView getTitleLeftIv2() {
        return titleLeftIv2;
    }

    public RelativeLayout getRightTvMiddleContainer() {
        return rightTvMiddleContainer;
    }

    public ImageView getRightTvMiddleBgIv() {
        return rightTvMiddleBgIv;
    }

    public TextView getRightTvMiddle() {
        return rightTvMiddle;
    }

    public void setBottomDividerColor(int resId) {
        // Takes a resource id and replaces the divider's background, whereas the
        // bottom_divider_color attribute takes a colour value.
        mVDivider.setBackgroundResource(resId);
    }

    public Drawable getIndicator() {
        return indicator;
    }

    public void setTitleRightIvRes(int resId) {
        // Zero hides the icon; any other value is loaded as an image resource and shown.
        if (resId == 0) {
            titleRightIv.setVisibility(GONE);
        } else {
            titleRightIv.setVisibility(VISIBLE);
            titleRightIv.setImageResource(resId);
        }
    }
}
