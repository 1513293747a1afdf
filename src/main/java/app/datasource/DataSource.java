package app.datasource;

import androidx.annotation.Nullable;

/**
 * The items shown by a HeaderFooterAdapter, in display order.
 */
public interface DataSource<T> {
	int size();

	@Nullable
	T get(int index);

	/**
	 * Null items are allowed and keep their place in order.
	 */
	void add(@Nullable T item);

	void clear();
}
