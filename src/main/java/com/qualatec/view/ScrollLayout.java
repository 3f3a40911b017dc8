/*
 * Lays the children out in a row, each sized to this view, and scrolls sideways between them.
 * onInterceptTouchEvent takes a gesture from the children once it moves sideways past the touch
 * slop and more sideways than up or down. onTouchEvent then drags the content and, on release,
 * picks a page from the fling speed or from the nearest page. snapToScreen animates a Scroller
 * through a posted Runnable and records the page both in mCurScreen and in Configure.curentPage.
 * One velocity tracker is fed by both touch methods and is released when onTouchEvent sees up or
 * cancel.
 */
package com.qualatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.qualatec.goodparent.MainActivity;
import com.qualatec.util.Configure;

/**
 * The desk's pages side by side, each one screen wide. A swipe or fling moves to the next or
 * previous page; a fling to the right on the first page is reported as firstPageFling.
 */
public class ScrollLayout extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;

	private PageListener pageListener;
	private OnChangeDeleteFlag deleteFlagListener;
	private MainActivity mainActivity;

	public interface PageListener {
		void firstPageFling();

		void page(int page);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setDeleteFlagListener(OnChangeDeleteFlag deleteFlagListener) {
		this.deleteFlagListener = deleteFlagListener;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly this view's own size, so each page fills one screen
		// whatever its layout params ask for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, 0, childLeft + width, b - t);
			childLeft += width;
		}
		// The position is reset only when no scroll is running, so a relayout in the middle of an
		// animation does not jump; for example, page 2 at width 480 sits at scrollX 960.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * Scrolls to the page, kept within the pages there are, and makes it the current page.
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps into 0..childCount-1, so a fling past either end stays on the edge page; -1
		// becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The animation takes a fixed 500 ms whatever the distance. Any pending step is
			// removed first, so only one chain of posts drives the scroller.
			mScroller.startScroll(getScrollX(), 0, delta, 0, 500);
			removeCallbacks(scrollStep);
			post(scrollStep);
		}
		mCurScreen = whichScreen;
		Configure.curentPage = whichScreen;
	}

	/**
	 * Moves the pages one step of the running scroll about every frame until it ends.
	 */
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				// computeScrollOffset returns false once the animation has ended or been aborted,
				// and that ends the chain of posts.
				postDelayed(this, 16);
			}
		}
	};

	/**
	 * The moves seen before the swipe was taken from a page count for the fling speed too.
	 */
	private void trackMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch that lands while the pages are still animating is taken at once, so the
			// children never see it.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop
					&& Math.abs(x - mLastMotionX) > Math.abs(y - mLastMotionY)) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When a child did not take the gesture first, the slop check is repeated here on
			// sideways distance alone.
			if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				scrollBy((int) (mLastMotionX - x), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// The velocity is in pixels per second, and a positive value means the finger
				// moved right, toward the previous page. With SNAP_VELOCITY at 600, a release at
				// 800 goes back one page and one at -800 goes forward one.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int oldScreen = mCurScreen;
				int whichScreen;
				if (velocityX > SNAP_VELOCITY) {
					whichScreen = mCurScreen - 1;
				} else if (velocityX < -SNAP_VELOCITY) {
					whichScreen = mCurScreen + 1;
				} else {
					// A slow release rounds to the nearest page: at width 480 and scrollX 700,
					// (700 + 240) / 480 = 1.
					whichScreen = (getScrollX() + getWidth() / 2) / getWidth();
				}
				// This is reported before snapToScreen clamps -1 to 0; page() fires only when the
				// clamped page differs from the old one.
				if (whichScreen < 0 && pageListener != null) {
					pageListener.firstPageFling();
				}
				snapToScreen(whichScreen);
				if (mCurScreen != oldScreen && pageListener != null) {
					pageListener.page(mCurScreen);
				}
			} else if (deleteFlagListener != null) {
				// A tap on the desk outside the tiles leaves delete mode.
				deleteFlagListener.changeState();
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen(mCurScreen);
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// The tracker is recycled and set to null, so the next gesture obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return true;
	}
}
