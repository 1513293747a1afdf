package app.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits the items of a DataSource into sections: a section row is shown before each run of
 * consecutive items with the same section key.
 */
public abstract class DataSourceListener<T> {
	@NonNull
	public abstract RecyclerView.ViewHolder createViewHolder();

	/**
	 * Receives the section key as its title. DataManager calls it only for non-null keys.
	 */
	public abstract void bindSectionTitle(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull String sectionTitle);

	/**
	 * @return the key of the section the item belongs to; null puts the item under no section.
	 */
	@Nullable
	public abstract String getSectionKey(@Nullable T item);
}
