package app.pagination;

import androidx.annotation.Nullable;

import app.util.ListProvider;

import java.util.List;

public abstract class ListCallback<T> {
  /**
   * A null list means the load failed or produced nothing, which is not the same as an empty list.
   */
  public abstract void onList(@Nullable List<T> list);

  /** Convenience method, calls {@link #onList(List)} with a null value. */
  public final void notifyEmpty() {
    onList(null);
  }

  /** Convenience method, calls {@link #onList(List)} with the list of the given ListProvider. */
  public final void onResult(@Nullable ListProvider<T> list) {
    // A null provider is passed through as a null list, so it is treated like notifyEmpty().
    onList(list == null ? null : list.getList());
  }
}
