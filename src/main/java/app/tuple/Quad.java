/*
 * Extends Triple with a nullable fourth value, set only through the constructor. Equality and
 * hashing build on Triple's and add the fourth element.
 */
package app.tuple;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

public class Quad<T1, T2, T3, T4> extends Triple<T1, T2, T3> {
    @Nullable
    private T4 fourth;

    public Quad(@Nullable T1 first, @Nullable T2 second, @Nullable T3 third, @Nullable T4 fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof Quad))
            return false;

        Quad<?, ?, ?, ?> other = (Quad<?, ?, ?, ?>) obj;

        // A Quad also passes Triple's instanceof check, so super.equals compares the first three
        // elements. The fourth is compared here.
        return super.equals(obj) && CommonUtils.objectsEqual(fourth, other.fourth);
    }

    @Nullable
    public T4 getFourth() {
        return fourth;
    }

    @Override
    public int hashCode() {
        // Adds the fourth element's hash to the first three, counting null as 0.
        return super.hashCode() + (fourth == null ? 0 : fourth.hashCode());
    }
}
