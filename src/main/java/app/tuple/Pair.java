/*
 * Holds two nullable, mutable values and defines value equality over them, which Triple and Quad
 * extend one element at a time.
 */
package app.tuple;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

public class Pair<T1, T2> {
    @Nullable
    private T1 first;
    @Nullable
    private T2 second;

    public Pair(@Nullable T1 first, @Nullable T2 second) {
        this.first = first;
        this.second = second;
    }

    @Nullable
    public T1 getFirst() {
        return first;
    }

    @Nullable
    public T2 getSecond() {
        return second;
    }

    public void setFirst(@Nullable T1 first) {
        this.first = first;
    }

    public void setSecond(@Nullable T2 second) {
        this.second = second;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof Pair))
            return false;

        Pair<?, ?> other = (Pair<?, ?>) obj;

        // Two pairs are equal when both elements match through CommonUtils.objectsEqual. Null, or
        // anything that is not a Pair, is unequal.
        return CommonUtils.objectsEqual(first, other.first) && CommonUtils.objectsEqual(second, other.second);
    }

    @Override
    public int hashCode() {
        // The hash is the sum of the two element hashes, with null counting as 0. For example,
        // Pair(null, x) hashes to x.hashCode().
        return (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
