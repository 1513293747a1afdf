/*
 * Extends Pair with a nullable third value that is fixed at construction, since there is no setter
 * for it. Equality and hashing add the third element to Pair's.
 */
package app.tuple;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

public class Triple<T1, T2, T3> extends Pair<T1, T2> {
    @Nullable
    private T3 third;

    public Triple(@Nullable T1 first, @Nullable T2 second, @Nullable T3 third) {
        super(first, second);
        this.third = third;
    }

    @Nullable
    public T3 getThird() {
        return third;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof Triple))
            return false;

        Triple<?, ?, ?> other = (Triple<?, ?, ?>) obj;

        // Pair's check covers the first two elements, and the third is compared here.
        return super.equals(obj) && CommonUtils.objectsEqual(third, other.third);
    }

    @Override
    public int hashCode() {
        // Adds the third element's hash to the pair's sum, counting null as 0.
        return super.hashCode() + (third == null ? 0 : third.hashCode());
    }
}
