/*
 * Lays adapter items left to right in one row and scrolls by keeping a pixel offset, scrollX,
 * rather than moving views. Each layout pass detaches all children into the recycled queue and
 * rebuilds only the positions that cover the width, offering a recycled view to the adapter for
 * each. Item width is read from the first child, or taken as the view height when there is none,
 * so the position math assumes equal widths. A GestureDetector turns drags into scrollTo calls and
 * taps into item clicks, long clicks and double-tap callbacks.
 */
package com.fenvidor.media.gifmaker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * A list that lays its items out in one row and scrolls sideways. Only the visible items are
 * attached; views that scroll out are kept for reuse. Taps, long presses and double taps go to
 * the listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int scrollX = 0;
	private int firstPosition = 0;
	/**
	 * Views detached during layout, offered back to the adapter for reuse; cleared on data changes
	 * because they may no longer fit the adapter.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final GestureDetector detector;
	private GestureDetector.OnDoubleTapListener doubleTapListener;
	/**
	 * Selected adapter position, -1 for none.
	 */
	private int selection = -1;

	/**
	 * A data change drops children and recycled views and asks for a new layout.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging the finger left gives a positive dx, so scrollX grows and later items
				// come into view.
				scrollTo(scrollX + (int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = pointToPosition(e.getX());
				if (position >= 0) {
					// The child index is position minus firstPosition, because only visible items
					// are children.
					performItemClick(getChildAt(position - firstPosition), position, adapter.getItemId(position));
				}
				return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return doubleTapListener != null && doubleTapListener.onDoubleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition(e.getX());
				if (position >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
							getChildAt(position - firstPosition), position, adapter.getItemId(position));
				}
			}
		});
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		this.doubleTapListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts scrolled to its first item.
		scrollX = 0;
		refill();
	}

	@Override
	public View getSelectedView() {
		// Gives null for positions before the first visible one, including -1; getChildAt gives
		// null past the last child.
		return selection < firstPosition ? null : getChildAt(selection - firstPosition);
	}

	/**
	 * Marks the position and scrolls it into view.
	 */
	@Override
	public void setSelection(int position) {
		selection = position;
		int size = itemSize();
		// Before the first layout the width and item size are unknown, so the selection is only
		// stored.
		if (size > 0 && getWidth() > 0) {
			// Example: size 100, width 300, scrollX 0, position 5: left 500 is past the right
			// edge, so scrollX becomes 500 + 100 - 300 = 300 and the item is the last one visible.
			int left = position * size;
			if (left < scrollX) {
				scrollTo(left);
			} else if (left + size > scrollX + getWidth()) {
				scrollTo(left + size - getWidth());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Taking over moves lets a drag that starts on a child scroll the list, while the detector
		// still sees every event.
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}

	private int itemSize() {
		if (getChildCount() > 0) {
			return getChildAt(0).getMeasuredWidth();
		}
		// With no children yet, items are taken as square to the view's height.
		return getHeight();
	}

	private int pointToPosition(float x) {
		int size = itemSize();
		if (size <= 0 || adapter == null) {
			return -1;
		}
		// Example: size 100, scrollX 250, a tap at x 30 gives (30 + 250) / 100 = position 2.
		int position = (int) ((x + scrollX) / size);
		return position < adapter.getCount() ? position : -1;
	}

	private void scrollTo(int x) {
		int size = itemSize();
		// The furthest scroll puts the last item's right edge at the view's right edge; a list
		// narrower than the view cannot scroll.
		int max = adapter == null ? 0 : Math.max(0, adapter.getCount() * size - getWidth());
		scrollX = Math.max(0, Math.min(x, max));
		requestLayout();
	}

	private void refill() {
		removeAllViewsInLayout();
		recycled.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int size = itemSize() > 0 ? itemSize() : height;
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null || adapter.getCount() == 0 || size <= 0) {
			return;
		}
		// Example: size 100, scrollX 250 gives firstPosition 2 starting at left -50, partly off
		// screen.
		firstPosition = scrollX / size;
		int left = firstPosition * size - scrollX;
		// Stops once the next item would start past the right edge.
		for (int position = firstPosition; position < adapter.getCount() && left < r - l; position++) {
			// poll() gives null when the queue is empty, and the adapter then has no view to
			// reuse.
			View child = adapter.getView(position, recycled.poll(), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// Children with a fixed width get it exactly; others may be at most as wide as the
			// view is tall. Height always fills the view.
			child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
			left += child.getMeasuredWidth();
		}
	}
}
