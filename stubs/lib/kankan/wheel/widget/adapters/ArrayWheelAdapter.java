/*
 * Stand-in for android-wheel (kankan.wheel), which no registry serves: a small working
 * replacement written from this app's callers. See README (stubs/).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The given items, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
