/*
 * Least-recently-used cache of drawables keyed by any object, holding at most 10 entries.
 */
package app.util2;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

public final class DrawableCache extends LruCache<Object, Drawable> {
    protected DrawableCache() {
        super(10);
    }
}
