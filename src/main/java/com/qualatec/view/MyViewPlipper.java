/*
 * A ViewFlipper that turns pages on horizontal flings and asks an OnViewFlipperListener for pages
 * it does not yet hold. Touch events go to a GestureDetector built on FlipperGestureListener, with
 * this view as its fling listener. flingToNext shows an existing next child or fetches one on a
 * worker thread. uiHandler adds that page on the thread that created the view, and asyncLoadData
 * then fetches further pages the same way. Flags keep requests from overlapping, and a short nudge
 * plays when there is no page to move to.
 */
package com.qualatec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.qualatec.control.FlipperGestureListener;
import com.qualatec.goodparent.R;

/**
 * 利用手势和view flipper组件得到tabhost效果
 *
 */
public class MyViewPlipper extends ViewFlipper implements FlipperGestureListener.OnFlingListener {
	private String TAG = "MyViewPlipper";
	private GestureDetector mGestureDetector = null;
	private OnViewFlipperListener mOnViewFlipperListener = null;
	/**
	 * Nudges of 100 pixels over 200 ms, played on the current page when no page lies in the fling
	 * direction.
	 */
	private Animation animaLeft;
	private Animation animaRight;
	/**
	 * 初始最大加载个数
	 */
	private Integer maxSize = 6;
	/**
	 * 当前最大加载个数
	 */
	private Integer currentMaxSize = 0;
	/**
	 * 一次加载个数
	 */
	private Integer oneLoadSize = 6;
	/**
	 * True while the batch thread runs, and flingToNext ignores flings during that time. Set before
	 * the thread starts, so no fling slips in ahead of it.
	 */
	private volatile boolean isBatchLoading;
	/**
	 * Set while a next page is being fetched and cleared only when the fetched page is non-null,
	 * so after a null result no further single-page requests are made.
	 */
	private boolean isNextViewPending;
	/**
	 * Set by the fetch thread once getNextView returns null; nothing in this class clears it.
	 */
	private boolean noNextView;
	private Integer totalPage;

	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	public Integer getCurrentMaxSize() {
		return currentMaxSize;
	}

	public void setCurrentMaxSize(Integer currentMaxSize) {
		this.currentMaxSize = currentMaxSize;
	}

	public Integer getOneLoadSize() {
		return oneLoadSize;
	}

	public void setOneLoadSize(Integer oneLoadSize) {
		this.oneLoadSize = oneLoadSize;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public MyViewPlipper(Context context) {
		super(context);
		init();
	}

	public MyViewPlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private Context context;

	// 抬手后可以点击下一页标识
	private boolean canRequestNextView = true;

	private void init() {
		FlipperGestureListener myGestureListener = new FlipperGestureListener();
		myGestureListener.setOnFlingListener(this);
		myGestureListener.setContext(context);
		mGestureDetector = new GestureDetector(myGestureListener);
		animaRight = new TranslateAnimation(0F, 100F, 0F, 0F);
		animaLeft = new TranslateAnimation(-100F, 0F, 0F, 0F);
		animaRight.setDuration(200);
		animaLeft.setDuration(200);
	}

	public interface OnViewFlipperListener {
		public View getPreviousView(int currentPageNo);

		public View getNextView(int currentPageNo);

		public void showPageNo(int currentPageNo);
	}

	public void setOnViewFlipperListener(OnViewFlipperListener listener) {
		mOnViewFlipperListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Always returns true after normal dispatch, so this view keeps receiving the rest of each
		// gesture even when no child handles it.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			// When the detector reports an event as handled, the flipper takes the gesture from
			// its children.
			return mGestureDetector.onTouchEvent(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public void flingToNext() {
		int displayedChild = getDisplayedChild();
		int childCnt = getChildCount();
		// 动画
		if (noNextView) {
			getCurrentView().startAnimation(animaLeft);
		}
		// 五页的时候去异步加载，传入当前页
		if (!isBatchLoading) {
			// 下一页数据已存在
			if (displayedChild < childCnt - 1) {
				// While a batch is loading, forward flings do nothing. Otherwise an already added
				// next child is shown and reported as page displayedChild + 1.
				setInAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.push_left_in));
				setOutAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.push_left_out));
				showNext();
				// 显示当前页码
				mOnViewFlipperListener.showPageNo(displayedChild + 1);
			} else {
				// 下一页数据不存在
				if (!isNextViewPending) {
					isNextViewPending = true;
					if (mOnViewFlipperListener != null) {
						if (!noNextView && canRequestNextView) {
							canRequestNextView = false;
							// getNextView runs off the UI thread, and its result returns as a what
							// 1 message with arg1 set to the current child index; the view is
							// added only in uiHandler.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									View nextView = mOnViewFlipperListener
											.getNextView(displayedChild);
									if (nextView == null) {
										noNextView = true;
									}
									Message msg = new Message();
									msg.obj = nextView;
									msg.what = 1;
									msg.arg1 = displayedChild;
									MyViewPlipper.this.uiHandler
											.sendMessage(msg);
								}
							});
							thread.start();
						}
					}
				}
			}
		}
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			View obj = (View) msg.obj;
			switch (msg.what) {
			// 下一页-正常
			case 1:
				// A null result only plays the nudge. A page is appended and shown, and when
				// oneLoadSize is above 1 a batch follows from the same index.
				canRequestNextView = true;
				// 非0-1有数据
				if (obj != null) {
					addView(obj);
					isNextViewPending = false;
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_out));
					showNext();
					if (oneLoadSize > 1) {
						asyncLoadData(msg.arg1);
					}
					mOnViewFlipperListener.showPageNo(msg.arg1 + 1);

				} else {
					// 从0-1无数据
					getCurrentView().startAnimation(animaLeft);
				}

				break;
			default:
				// Batch results arrive with what 0 and are appended after the existing pages; they
				// are not shown until the user flings to them.
				addView(obj);
				invalidate();
				super.handleMessage(msg);
				break;
			}
		}

	};

	public void asyncLoadData(final int displayedChild) {
		// currentMaxSize grows by oneLoadSize up to maxSize; with both at 6 it goes from 0 to 6
		// and stays there.
		currentMaxSize += oneLoadSize;
		currentMaxSize = currentMaxSize > maxSize ? maxSize : currentMaxSize;
		isBatchLoading = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int pageNum = displayedChild;

				// Requests oneLoadSize - 1 further pages with rising indexes: with oneLoadSize 6
				// and displayedChild 2 it calls getNextView with 3, 4, 5, 6 and 7, skipping nulls
				// without stopping.
				for (int i = 1; i < oneLoadSize.intValue(); i++) {
					pageNum++;
					View nextView = mOnViewFlipperListener.getNextView(pageNum);
					if (nextView != null) {
						Message msg = new Message();
						msg.obj = nextView;
						uiHandler.sendMessage(msg);
					}
				}
				isBatchLoading = false;
			}
		});
		thread.start();
	}

	/**
	 * At the first child, asks getPreviousView for a page to insert in front or plays the right
	 * nudge; otherwise it steps back to a child it already holds.
	 */
	public void flingToPrevious() {
		int displayedChild = getDisplayedChild();
		// 当前为第一页
		if (displayedChild == 0) {
			if (mOnViewFlipperListener != null) {
				View view = mOnViewFlipperListener
						.getPreviousView(displayedChild);
				if (view != null) {
					addView(mOnViewFlipperListener
							.getPreviousView(displayedChild), 0);
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_out));
					showPrevious();

				} else {
					getCurrentView().startAnimation(animaRight);
				}
			}
		} else {
			setInAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.push_right_in));
			setOutAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.push_right_out));
			showPrevious();
		}
		// The page shown after the flip, or the first page still shown when none came before it.
		mOnViewFlipperListener.showPageNo(getDisplayedChild());
	}

}
