/*
 * Stand-in for android-wheel (kankan.wheel), which no registry serves: a small working
 * replacement written from this app's callers. See README (stubs/).
 */
package kankan.wheel.widget;

/**
 * Told when the user starts dragging a wheel and when the wheel has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
