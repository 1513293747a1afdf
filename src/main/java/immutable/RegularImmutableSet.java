/*
 * Immutable set that keeps its elements twice: table holds them in iteration order for copying,
 * iterating and asImmutableList, and hashTable holds them by hash for contains. The set's hash
 * code is stored at construction, so hashCode is a field read and isHashCodeFast returns true.
 * EMPTY shares one empty array for both tables.
 */
package immutable;

import java.util.Iterator;

import javax.annotation.CheckForNull;

/**
 * An {@code ImmutableSet} which may contain multiple elements.
 */
final class RegularImmutableSet extends ImmutableSet {
    private static final Object[] EMPTY_ARRAY = new Object[0];
    static final RegularImmutableSet EMPTY = new RegularImmutableSet(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);

    final transient Object[] table;
    /**
     * Open-addressed lookup table indexed through mask; contains needs at least one null slot so
     * that a miss can end.
     */
    final transient Object[] hashTable;
    private final transient int mask;
    /**
     * Precomputed hash code of the whole set, returned unchanged by hashCode.
     */
    private final transient int hash;
    private final transient int length;

    RegularImmutableSet(Object[] table, int hash, Object[] hashTable, int mask, int size) {
        this.table = table;
        this.hash = hash;
        this.hashTable = hashTable;
        this.mask = mask;
        this.length = size;
    }

    @Override
    final int copyIntoArray(Object[] dst, int dstOff) {
        System.arraycopy(table, 0, dst, dstOff, length);
        return dstOff + length;
    }

    @Override
    final int internalSize() {
        return length;
    }

    @Override
    final int offset() {
        return 0;
    }

    @Override
    public final boolean contains(@CheckForNull Object target) {
        if (target == null) {
            return false;
        }

        Object[] hashTable = this.hashTable;
        if (hashTable.length == 0) {
            return false;
        }

        // Linear probing: start at the smeared hash, wrap with mask, and stop at a null slot
        // (miss) or an equal element (hit). Example: mask 7 and smeared hash 13 start at slot 5,
        // then try 6, 7, 0 and so on.
        int i = Hashing.smear(target.hashCode());
        while (true) {
            i &= mask;
            Object candidate = hashTable[i];
            if (candidate == null) {
                return false;
            } else if (candidate.equals(target)) {
                return true;
            }
            i++;
        }
    }

    @Override
    final Object[] internalArray() {
        return table;
    }

    @Override
    public final UnmodifiableIterator unmodifiableIterator() {
        return elementList().listIterator(0);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final Iterator iterator() {
        return elementList().listIterator(0);
    }

    @Override
    final boolean isHashCodeFast() {
        return true;
    }

    @Override
    final ImmutableList asImmutableList() {
        return ImmutableList.asImmutableList(table, length);
    }

    @Override
    public final int size() {
        return length;
    }
}
