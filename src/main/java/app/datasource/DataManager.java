package app.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a HeaderFooterAdapter between its headers and footers: the items of the data
 * source, with section rows between them when a DataSourceListener is set.
 */
public class DataManager<T> {
	@NonNull private final DataSource<T> dataSource;
	@Nullable private DataSourceListener<T> sectionListener;

	/** Per row: the item index in the data source, or -1 - (section index) for a section row. */
	@NonNull private final List<Integer> rows = new ArrayList<>();
	/**
	 * sectionKeys[i] is the title of the row holding -1 - i. For example, keys A, A, B give rows
	 * [-1, 0, 1, -2, 2] and keys [A, B].
	 */
	@NonNull private final List<String> sectionKeys = new ArrayList<>();
	/**
	 * Starts dirty, so the first read builds the rows. Changes only mark it dirty, and the next
	 * read rebuilds.
	 */
	private boolean dirty = true;

	public DataManager(@NonNull DataSource<T> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Setting or removing the listener adds or drops the section rows on the next read.
	 */
	public void setDataSource(@Nullable DataSourceListener<T> listener) {
		this.sectionListener = listener;
		refresh();
	}

	public void refresh() {
		dirty = true;
	}

	private void build() {
		if (!dirty) { return; }
		dirty = false;
		rows.clear();
		sectionKeys.clear();
		String previousKey = null;
		for (int i = 0; i < dataSource.size(); i++) {
			if (sectionListener != null) {
				final String key = sectionListener.getSectionKey(dataSource.get(i));
				// A null key shows no section row but ends the run. Keys A, null, A give two A
				// sections.
				if (key != null && !key.equals(previousKey)) {
					rows.add(-1 - sectionKeys.size());
					sectionKeys.add(key);
				}
				previousKey = key;
			}
			rows.add(i);
		}
	}

	public int size() {
		build();
		return rows.size();
	}

	public boolean isSection(int position) {
		build();
		// Positions out of range are not sections.
		return position >= 0 && position < rows.size() && rows.get(position) < 0;
	}

	@Nullable
	public T get(int position) {
		build();
		final int row = rows.get(position);
		// Returns null for a section row, and for a null item.
		return row < 0 ? null : dataSource.get(row);
	}

	@NonNull
	public RecyclerView.ViewHolder createSectionViewHolder() {
		//noinspection ConstantConditions: section rows exist only while a listener is set
		return sectionListener.createViewHolder();
	}

	public void bindSection(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (sectionListener == null || !isSection(position)) { return; }
		sectionListener.bindSectionTitle(holder, sectionKeys.get(-1 - rows.get(position)));
	}

	public void add(@Nullable T item) {
		dataSource.add(item);
		dirty = true;
	}

	public void clear() {
		dataSource.clear();
		dirty = true;
	}
}
