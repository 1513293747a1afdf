package immutable;

import java.util.NoSuchElementException;

/**
 * Iterator over exactly one element.
 */
final class SingletonIterator extends UnmodifiableIterator {
    final Object element;

    /** Whether the element has already been returned. */
    boolean consumed;

    SingletonIterator(Object element) {
        this.element = element;
    }

    @Override
    public final boolean hasNext() {
        return !consumed;
    }

    @Override
    public final Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        } else {
            // Set before returning, so every later next() throws NoSuchElementException.
            consumed = true;
            return element;
        }
    }
}
