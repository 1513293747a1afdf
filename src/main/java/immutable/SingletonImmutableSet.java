/*
 * Immutable set of exactly one non-null element: contains uses equals, hashCode is the element's
 * hash, and both iterators yield the element once through SingletonIterator.
 */
package immutable;

import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

/**
 * An {@link ImmutableSet} containing a single value.
 */
final class SingletonImmutableSet extends ImmutableSet {
    final transient Object element;

    SingletonImmutableSet(Object element) {
        // Rejecting null here lets contains, hashCode and toString call methods on element without
        // checks.
        this.element = Objects.requireNonNull(element);
    }

    @Override
    final int copyIntoArray(Object[] dst, int offset) {
        dst[offset] = element;
        return offset + 1;
    }

    @Override
    public final boolean contains(@CheckForNull Object target) {
        // A null target gives false, because equals returns false for null under its standard
        // contract.
        return element.equals(target);
    }

    @Override
    public final UnmodifiableIterator unmodifiableIterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int hashCode() {
        return element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + element.toString() + ']';
    }
}
