/*
 * Collects filter criteria for campus points of interest: an optional single category id plus
 * sorted, duplicate-free sets of category ids and POI ids. The public setters return the same
 * instance so calls can be chained.
 */
package app.campus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.TreeSet;

public final class PoiFilter {
    @Nullable
    private Long categoryId;
    @NonNull
    private final Collection<Long> categoryIds = new TreeSet<>();
    @NonNull
    private final Collection<Long> poiIds = new TreeSet<>();

    @Nullable
    Long getCategoryId() {
        return categoryId;
    }

    @NonNull
    Collection<Long> getCategoryIds() {
        return categoryIds;
    }

    @NonNull
    Collection<Long> getPoiIds() {
        return poiIds;
    }

    @NonNull
    public PoiFilter setCategoryId(@Nullable final Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @NonNull
    public PoiFilter setCategoryIds(@Nullable final Collection<Long> categoryIds) {
        // Replaces the whole set rather than merging into it, and a null argument leaves the set
        // empty.
        this.categoryIds.clear();
        if (categoryIds != null) this.categoryIds.addAll(categoryIds);
        return this;
    }

    @NonNull
    public PoiFilter setPoiId(@Nullable final Long poiId) {
        // Keeps at most one POI id, and a null argument clears it.
        poiIds.clear();
        if (poiId != null) poiIds.add(poiId);
        return this;
    }
}
