package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * A simple view flipper that flips between its children.
 *
 * It's no more than a means of flipping between multiple views.
 */
public class PageBaseView extends FrameLayout {

	/**
     * Index of the child that is currently shown.
     */
    int currentIndex;

    /**
     * Defines the animation used to show views as they are brought on screen.
     */
    Animation enterAnimation;

    /**
     * Defines the animation used to hide views as they are moved off
     * screen.
     */
    Animation exitAnimation;

    /**
     * When false, the set determines which child is visible while when true,
     * the set is not guaranteed to have a child visible.
     */
    boolean selectionCleared = true;

    public PageBaseView(Context context) {
        this(context, null);
    }

    public PageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // by default, enable animations
        setAnimateEnabled(true);
        
        init(context);
    }

    private void init(Context context){
    	// Measures GONE children as well, so the frame is sized to fit every page rather than only
    	// the shown one, and its size does not change on each flip.
    	setMeasureAllChildren(true);
    }

    /**
     * Shows the child at the given position, wrapping around at both ends.
     */
    public final void setCurrentIndex(int position) {
    	
    	currentIndex = position;
        final int count = getChildCount();
        // Wraps only one step past either end. With 3 children, 3 becomes 0 and -1 becomes 2, but
        // 5 also becomes 0, not 2. With no children the index ends up 0 or -1.
        if (position >= count) {
        	currentIndex = 0;
        } else if(position < 0){
        	currentIndex = getChildCount() - 1;
        }
        // save focus on the child
        final boolean hasFocus = getFocusedChild() != null;
        // Focus is read before the switch because hiding the focused child drops its focus. If the
        // frame had focus, it is then handed on to the newly visible child.
        refreshSelection(currentIndex);
        // restore focus
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }
    
    /**
     * Shows only the child at index and sets every other child GONE. An index outside 0..count-1
     * leaves every child hidden and does not change selectionCleared.
     */
    final void applyVisibility(int index, boolean animate) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Ensure the child is the selection or hide it if needed
            if (i == index) {
                if (animate && enterAnimation != null) {
                    child.startAnimation(enterAnimation);
                }
                child.setVisibility(View.VISIBLE);
                selectionCleared = false;
            } else {
                // Animate a visible child out before hiding it
                if (animate && exitAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(exitAnimation);
                } else if (child.getAnimation() == enterAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }
    
    boolean animateEnabled;

    /**
     * Pages pushed above the first child, the newest last.
     */
    private final java.util.ArrayList<View> stack = new java.util.ArrayList<>();

    /**
     * Pushes the last added child and shows it.
     */
    public final void pushView() {
        View top = getChildAt(getChildCount() - 1);
        stack.remove(top);
        stack.add(top);
        setCurrentIndex(indexOfChild(top));
    }

    /**
     * Pops the top page and shows the one below it; the popped view stays a child until removed.
     */
    public final void popView() {
        if (stack.isEmpty()) {
            return;
        }
        stack.remove(stack.size() - 1);
        setCurrentIndex(indexOfChild(getTopView()));
    }

    /**
     * The top pushed page, or the first child when nothing is pushed.
     */
    public final View getTopView() {
        return stack.isEmpty() ? getChildAt(0) : stack.get(stack.size() - 1);
    }

    public final int getStackSize() {
        return stack.size();
    }
    
    /**
     * Set the enter animation to apply when the child is brought on-screen.
     */
    public final void setEnterAnimation(Animation a) {
        this.enterAnimation = a;
    }

    /**
     * Set the exit animation to apply when the child is moved off-screen.
     *
     * @param a Animation
     */
    public final void setExitAnimation(Animation a) {
        this.exitAnimation = a;
    }
    
    /**
     * Enable or disable animations
     * @param animate the animations should animate
     */
    public final void setAnimateEnabled(boolean animate) {
        this.animateEnabled = animate;
    }
    
    /**
     * Get the index of the currently shown child
     * @return the index of the shown view
     */
    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void showNext(){
    	setCurrentIndex(currentIndex + 1);
    }

    public final void showPrevious(){
    	setCurrentIndex(currentIndex - 1);
    }
    
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first child added starts visible; later children stay GONE until they are
        // selected.
        child.setVisibility(getChildCount() == 1 ? View.VISIBLE : View.GONE);
        
        // Adjust currentIndex if the view was inserted at or before it
        if (index >= 0 && currentIndex >= index) {
            setCurrentIndex(currentIndex + 1);
        }
    }

    @Override
    public int getBaseline() {
        // Aligns by the shown child's baseline. Falls back to the frame's own baseline when no
        // child exists at currentIndex.
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

	/**
     * Get the currently shown view
     * @return the shown view
     */
    public final View getCurrentView() {
        return getChildAt(currentIndex);
    }
    
    /**
     * Removes all children views & adjusts the shown child if needed
     */
    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        stack.clear();
        
        // Set nothing is shown
        currentIndex = 0;
        selectionCleared = true;
    }
    
    /**
     * Removes the view & adjusts the shown child if needed
     */
    @Override
    public final void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }
    
    @Override
    public final void removeViewInLayout(View view) {
        // Routed through removeView so currentIndex is adjusted for in-layout removals as well.
        removeView(view);
    }

    /**
     * Removes the view at the specified position & adjusts the shown child if
     * needed
     */
    @Override
    public final void removeViewAt(int index) {
        stack.remove(getChildAt(index));
        super.removeViewAt(index);
        
        final int count = getChildCount();
        // Example: with 3 children showing index 2, removing index 2 leaves 2 children, so index 1
        // is shown.
        if (count == 0) {
            // Set nothing is shown
            currentIndex = 0;
            selectionCleared = true;
        } else if (currentIndex >= count) {
            // Setting the current position to the last view
            setCurrentIndex(count - 1);
            
        } else if (currentIndex == index) {
            // Set the current child to the child which is now occupying the
            // (removed) set index
            setCurrentIndex(currentIndex);
        } else if (index < currentIndex) {
            // The shown child moved down by one position
            currentIndex--;
        }
    }
    
    @Override
    public final void removeViewsInLayout(int start, int count) {
        // Routed through removeViews so currentIndex is adjusted for in-layout removals as well.
        removeViews(start, count);
    }

    /**
     * Removes the views in the specified range & adjusts the shown child if
     * needed
     */
    @Override
    public final void removeViews(int start, int count) {
        super.removeViews(start, count);
        
        // If the shown child was inside the removed range, the same index is selected again, and
        // past the end it wraps to 0. For example, with 4 children showing 3, removeViews(2, 2)
        // shows index 0.
        if (getChildCount() == 0) {
            // Set nothing is shown
            currentIndex = 0;
            selectionCleared = true;
        } else if (currentIndex >= start && currentIndex < start + count) {
            setCurrentIndex(currentIndex);
        }
    }

    /**
     * Refresh the selection by selecting the appropriate current
     * view.
     */
    final void refreshSelection(int selectNext) {
    	// no animation only when nothing is shown yet and animations are disabled
    	boolean doAnimation = !selectionCleared||animateEnabled;
        applyVisibility(selectNext,doAnimation);
    }
}
