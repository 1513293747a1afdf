/*
 * Forwards each DataSource call straight to the list passed in, holding no copy.
 */
package app.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A DataSource over a plain list, which it changes in place.
 */
public class ListDataSource<T> implements DataSource<T> {
	/**
	 * Outside edits to this list bypass DataManager's dirty flag, so they need its refresh.
	 */
	@NonNull private final List<T> list;

	public ListDataSource(@NonNull List<T> list) {
		this.list = list;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	@Nullable
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public void add(@Nullable T item) {
		list.add(item);
	}

	@Override
	public void clear() {
		list.clear();
	}
}
