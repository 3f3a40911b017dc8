/*
 * Lets the user drag tiles of one grid page. A long press draws the tile into a bitmap shown in
 * its own WindowManager window and hides the tile. From then on onTouchEvent sends moves to onDrag
 * and the release or cancel to stopDrag. onDrag moves the image and uses Configure's shared page
 * fields to ask G_PageListener to turn pages at the grid's screen edges. stopDrag either swaps
 * tiles through the adapter or reports a drop on another page to G_ItemChangeListener.
 */
package com.qualatec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualatec.adapter.DragGridAdapter;
import com.qualatec.util.Configure;

/**
 * One desk page. A long press on a tile turns on delete mode and picks the tile up; it follows the
 * finger, turns the desk page at the screen edges, and on release changes places with the tile it
 * is dropped on, on this page through DragGridAdapter.exchange, on another page through
 * G_ItemChangeListener.change. In delete mode a tap beside the tiles leaves it.
 */
public class DragGridView extends GridView {
	private G_PageListener pageListener;
	private G_ItemChangeListener itemChangeListener;
	private G_DeleteListener deleteListener;
	private OnChangeDeleteFlag deleteFlagListener;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;
	/**
	 * INVALID_POSITION while no drag runs; otherwise the tile picked up, read by stopDrag as the
	 * source.
	 */
	private int dragPosition = INVALID_POSITION;
	/**
	 * Finger position inside the tile at the press: pressing at (130, 60) on a tile at (100, 40)
	 * gives offsets 30 and 20.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * Grid-relative press point, set on every ACTION_DOWN; startDrag needs it because the
	 * long-press callback carries no coordinates.
	 */
	private int downX;
	private int downY;
	private int startPage;
	/**
	 * Screen x edges of the grid, taken once in startDrag and compared with the raw finger x in
	 * onDrag.
	 */
	private int gridLeft;
	private int gridRight;

	public interface G_PageListener {
		/**
		 * direction is 0 to the previous page, 1 to the next.
		 */
		void page(int direction, int page);
	}

	public interface G_ItemChangeListener {
		/**
		 * from is the tile's position on the page the drag started, toX and toY the drop point on
		 * this grid and count the number of pages turned since.
		 */
		void change(int from, int toX, int toY, int count);
	}

	public interface G_DeleteListener {
		void showDelete(boolean flag);
	}

	public DragGridView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setPageListener(G_PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOnItemChangeListener(G_ItemChangeListener itemChangeListener) {
		this.itemChangeListener = itemChangeListener;
	}

	public void setDeleteListener(G_DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setDeleteFlagListener(OnChangeDeleteFlag deleteFlagListener) {
		this.deleteFlagListener = deleteFlagListener;
	}

	private void startDrag(View view, int position) {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		// The delete UI is requested only when the adapter is not yet in delete mode.
		if (!adapter.isDeleteFlag() && deleteListener != null) {
			deleteListener.showDelete(true);
		}
		dragPosition = position;
		adapter.gonePosition = position;
		startPage = Configure.curentPage;
		dragOffsetX = downX - view.getLeft();
		dragOffsetY = downY - view.getTop();

		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Hidden only after drawing into the bitmap, otherwise the copy would be blank.
		view.setVisibility(View.INVISIBLE);
		// Keeps ancestors from intercepting the following moves, so they keep arriving here.
		getParent().requestDisallowInterceptTouchEvent(true);

		int[] location = new int[2];
		getLocationOnScreen(location);
		gridLeft = location[0];
		gridRight = location[0] + getWidth();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The window starts exactly over the tile: the grid's screen origin plus the tile's offset
		// in the grid.
		windowParams.x = location[0] + view.getLeft();
		windowParams.y = location[1] + view.getTop();
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable, so touches pass through the floating image to the grid underneath.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, windowParams);
	}

	private void onDrag(MotionEvent ev) {
		int rawX = (int) ev.getRawX();
		// With raw (400, 700) and offsets (30, 20), the image's top-left goes to (370, 680).
		windowParams.x = rawX - dragOffsetX;
		windowParams.y = (int) ev.getRawY() - dragOffsetY;
		windowManager.updateViewLayout(dragImageView, windowParams);
		// Leaving the grid sideways turns the page; MainActivity clears isChangingPage once it has.
		if (!Configure.isChangingPage && pageListener != null) {
			// Turns only if a page exists on that side: with countPages 3 and curentPage 2 it
			// never turns forward.
			if (rawX > gridRight && Configure.curentPage < Configure.countPages - 1) {
				Configure.isChangingPage = true;
				pageListener.page(1, Configure.curentPage + 1);
			} else if (rawX < gridLeft && Configure.curentPage > 0) {
				Configure.isChangingPage = true;
				pageListener.page(0, Configure.curentPage - 1);
			}
		}
	}

	private void stopDrag(MotionEvent ev, boolean drop) {
		windowManager.removeView(dragImageView);
		dragImageView = null;
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		int from = dragPosition;
		dragPosition = INVALID_POSITION;
		adapter.gonePosition = INVALID_POSITION;
		if (drop) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Pages turned since the drag began: starting on page 1 and dropping on page 3 gives
			// 2.
			int count = Configure.curentPage - startPage;
			if (count != 0) {
				if (itemChangeListener != null) {
					itemChangeListener.change(from, x, y, count);
				}
			} else {
				// On the same page, a drop between tiles or on the tile's own spot changes
				// nothing.
				int to = pointToPosition(x, y);
				if (to != INVALID_POSITION && to != from) {
					adapter.exchange(from, to);
				}
			}
		}
		// Rebinds the tiles in every case, cancel included, now that gonePosition is cleared.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		// While an image is dragged, every event is consumed here and GridView never sees it.
		if (dragImageView != null) {
			if (action == MotionEvent.ACTION_MOVE) {
				onDrag(ev);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				stopDrag(ev, action == MotionEvent.ACTION_UP);
			}
			return true;
		}
		// In delete mode, a release that hits no tile notifies deleteFlagListener; the event still
		// goes on to GridView.
		if (action == MotionEvent.ACTION_UP && deleteFlagListener != null
				&& ((DragGridAdapter) getAdapter()).isDeleteFlag()
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			deleteFlagListener.changeState();
		}
		return super.onTouchEvent(ev);
	}
}
