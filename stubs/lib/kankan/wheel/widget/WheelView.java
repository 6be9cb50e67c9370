/*
 * Stand-in for android-wheel (kankan.wheel), which no registry serves: a small working
 * replacement written from this app's callers. See README (stubs/).
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical picker wheel. It draws its adapter's visible items with the current one in the middle
 * band, scrolls by drag and fling (animated a frame at a time on its handler, as android-wheel's
 * scroller does, so it moves without being drawn), settles on the nearest item, and then tells its
 * scrolling listeners. Cyclic wheels wrap around at both ends. Its content description is the
 * current item's text, as accessibility reads a picker's value.
 */
public class WheelView extends View {
	private static final int IDLE = 0, FLING = 1, JUSTIFY = 2, FRAME = 16;

	private AbstractWheelTextAdapter adapter;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** Pixels the items are moved up from their rest position; always within one item. */
	private int scrollOffset;
	private int itemHeight;
	private View cachedItem;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int mode = IDLE;
	private int lastScrollY;
	private float lastTouchY;
	private boolean scrollingPerformed;
	private final int touchSlop, minFling;
	private final Paint bandPaint = new Paint();
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			animationStep();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		bandPaint.setColor(0x3033B5E5);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		cachedItem = null;
		itemHeight = 0;
		int count = getCount();
		currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
		scrollOffset = 0;
		describeItem();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item at once; an index out of range wraps on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		scroller.forceFinished(true);
		mode = IDLE;
		currentItem = index;
		scrollOffset = 0;
		describeItem();
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private View itemView(int index) {
		cachedItem = adapter.getItem(index, cachedItem, null);
		return cachedItem;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getCount() > 0) {
				View v = itemView(0);
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight() * 3 / 2;
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int w = (int) (80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		int ih = getItemHeight();
		int width = getWidth();
		int center = getHeight() / 2;
		canvas.drawRect(0, center - ih / 2, width, center + ih / 2, bandPaint);
		int half = center / ih + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View v = itemView(index);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, ih);
			canvas.save();
			canvas.translate(0, center - ih / 2 + i * ih - scrollOffset);
			v.draw(canvas);
			canvas.restore();
		}
	}

	/** Moves the items up by delta pixels, stepping the current item as whole items pass. */
	private void doScroll(int delta) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		int ih = getItemHeight();
		scrollOffset += delta;
		int steps = scrollOffset / ih;
		int pos = currentItem + steps;
		scrollOffset -= steps * ih;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos <= 0 && (pos < 0 || scrollOffset < 0)) {
			pos = 0;
			scrollOffset = 0;
		} else if (pos >= count - 1 && (pos > count - 1 || scrollOffset > 0)) {
			pos = count - 1;
			scrollOffset = 0;
		}
		currentItem = pos;
		describeItem();
		invalidate();
	}

	private void describeItem() {
		View v = getCount() == 0 ? null : itemView(currentItem);
		setContentDescription(v instanceof TextView ? ((TextView) v).getText() : null);
	}

	/** Runs the scroller's next frame from the handler. */
	private void nextFrame() {
		removeCallbacks(animation);
		postDelayed(animation, FRAME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			mode = IDLE;
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastTouchY - event.getY());
			if (!scrollingPerformed) {
				if (Math.abs(dy) < touchSlop) {
					break;
				}
				scrollingPerformed = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			doScroll(dy);
			lastTouchY -= dy;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int vy = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrollingPerformed && Math.abs(vy) > minFling) {
				mode = FLING;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, -vy, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				nextFrame();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void animationStep() {
		if (mode == IDLE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		if (!scroller.isFinished()) {
			nextFrame();
		} else if (mode == FLING) {
			justify();
		} else {
			finishScrolling();
		}
	}

	/** Scrolls to the nearest whole item, then finishes. */
	private void justify() {
		int ih = getItemHeight();
		int distance = -scrollOffset;
		if (scrollOffset > ih / 2) {
			distance = ih - scrollOffset;
		} else if (scrollOffset < -ih / 2) {
			distance = -ih - scrollOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		mode = JUSTIFY;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, 300);
		nextFrame();
	}

	private void finishScrolling() {
		mode = IDLE;
		scrollOffset = 0;
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
