/*
 * Gives every child this layout's own measure specs and places them one width apart, then scrolls
 * to the current screen so a relayout keeps it in view. Touch handling has two steps:
 * onInterceptTouchEvent records the down position and takes the gesture once a move passes a tenth
 * of the width, and onTouchEvent on release moves one screen when the swipe passed a third.
 * snapToScreen clamps the index, scrolls and notifies the listener; setScrollable(false) turns off
 * both touch steps.
 */
package app.jw.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children side by side, one screen wide each, and shows one screen at a time. While
 * scrollable, a horizontal swipe of a third of the width moves to the next or previous screen.
 */
public class InScrollLayout extends ViewGroup {

    /**
     * Index of the shown child; kept in range by snapToScreen and reapplied by each layout.
     */
    private int mCurScreen;
    private boolean mScrollable = true;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; both the intercept test and the release test
     * measure from it.
     */
    private float mDownX;
    private OnViewChangeListener mOnViewChangeListener;

    public interface OnViewChangeListener {
        void OnViewChange(int whichScreen);
    }

    public InScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the parent's specs, so with an exact width every child is as wide as
            // this layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With width 720, child 1 spans 720 to 1440, so the children stand side by side.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Reapplies the scroll after a relayout, e.g. screen 1 at width 720 scrolls to 720.
        scrollTo(mCurScreen * width, 0);
    }

    /** Shows screen whichScreen and tells the listener when it changed. */
    public void snapToScreen(int whichScreen) {
        // Clamps into the children's range, e.g. 5 with three children becomes 2; with no children
        // the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        boolean changed = whichScreen != mCurScreen;
        mCurScreen = whichScreen;
        // Jumps with no animation; before the first layout the width is 0, but mCurScreen is
        // already set and onLayout scrolls to it then.
        scrollTo(whichScreen * getWidth(), 0);
        if (changed && mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(whichScreen);
        }
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // Only a move farther than a tenth of the width is taken, e.g. 72 px at 720, so taps and
        // short drags still reach children.
        return mScrollable && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > getWidth() / 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollable && ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            // A leftward swipe (negative dx) goes to the next screen; at width 720 it must exceed
            // 240 px, the third being integer division.
            if (Math.abs(dx) > getWidth() / 3) {
                snapToScreen(mCurScreen + (dx < 0 ? 1 : -1));
            }
        }
        // Returning true while scrollable keeps the events coming until ACTION_UP.
        return mScrollable;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }
}
