/*
 * Maps an adapter position and its item to a long; convertIndex fetches the item from the owner at
 * that position and then delegates to convert.
 */
package app.converter;

import androidx.annotation.Nullable;

import app.recycler.HeaderFooterAdapter;

public abstract class ValueConverter {
    
    public abstract long convert(HeaderFooterAdapter owner, int position, @Nullable Object item);
    
    public long convertIndex(HeaderFooterAdapter owner, int position) {
        return convert(owner, position, owner.getItemAt(position));
    }
}
