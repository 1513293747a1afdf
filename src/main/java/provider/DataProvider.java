package provider;

import androidx.annotation.Nullable;

import app.datasource.DataSource;

/**
 * A read-only data source whose items are computed on demand: subclasses give the count and the
 * item at an index; adding and clearing change nothing, since the items are not stored here.
 */
public abstract class DataProvider<T> implements DataSource<T> {

	public abstract int getCount();

	@Nullable
	public abstract T getItem(int index);

	/**
	 * Final, so size and get always agree with getCount and getItem.
	 */
	@Override
	public final int size() {
		return getCount();
	}

	@Nullable
	@Override
	public final T get(int index) {
		return getItem(index);
	}

	@Override
	public void add(@Nullable T item) {
	}

	@Override
	public void clear() {
	}
}
