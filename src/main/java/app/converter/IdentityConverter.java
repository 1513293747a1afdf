/*
 * Returns the position itself as the long value and ignores the owner and item, so position 3
 * yields 3.
 */
package app.converter;

import androidx.annotation.Nullable;

import app.recycler.HeaderFooterAdapter;

public class IdentityConverter extends ValueConverter {
    
    @Override
    public long convert(HeaderFooterAdapter owner, int position, @Nullable Object item) {
        return position;
    }
}
