/*
 * Immutable list over the first length slots of an array, starting at offset 0; EMPTY is a shared
 * zero-length instance.
 */
package immutable;

import java.util.Objects;

/**
 * A regular immutable list backed by an array of elements.
 */
final class RegularImmutableList extends ImmutableList {
    static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    /**
     * May be longer than length; only indices below length are elements, and internalArray hands
     * out this array itself.
     */
    final transient Object[] elements;
    private final transient int length;

    RegularImmutableList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    final int copyIntoArray(Object[] dst, int dstOff) {
        System.arraycopy(elements, 0, dst, dstOff, length);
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
    final Object[] internalArray() {
        return elements;
    }

    @Override
    public final Object get(int index) {
        // Bounds are checked against length rather than elements.length, so slots past the list's
        // end cannot be read.
        Preconditions.checkElementIndex(index, length, "index");
        Object e = elements[index];
        return Objects.requireNonNull(e);
    }

    @Override
    public final int size() {
        return length;
    }
}
