/*
 * Holds an optional HasId item and an optional Long id; nothing checks that they agree or that
 * either one is set.
 */
package identity;

import androidx.annotation.Nullable;

public class ItemRef {

    @Nullable
    public final HasId item;

    @Nullable
    public final Long itemId;

    public ItemRef(@Nullable HasId item, @Nullable Long itemId) {
        this.item = item;
        this.itemId = itemId;
    }

    public ItemRef(@Nullable Long itemId) {
        this(null, itemId);
    }

}
