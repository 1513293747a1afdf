/*
 * Narrows Triple so its three constructor arguments, its three getters and the two setters it
 * inherits from Pair are annotated non-null. Every override only delegates to the superclass, so
 * nothing is checked at run time.
 */
package app.tuple;

import androidx.annotation.NonNull;

public class NonNullTriple<T1, T2, T3> extends Triple<T1, T2, T3> {
    @Override
    @NonNull
    public T1 getFirst() {
        return super.getFirst();
    }

    @Override
    @NonNull
    public T2 getSecond() {
        return super.getSecond();
    }

    @Override
    public void setFirst(@NonNull T1 first) {
        super.setFirst(first);
    }

    @Override
    public void setSecond(@NonNull T2 second) {
        super.setSecond(second);
    }

    @Override
    @NonNull
    public T3 getThird() {
        return super.getThird();
    }

    public NonNullTriple(@NonNull T1 first, @NonNull T2 second, @NonNull T3 third) {
        super(first, second, third);
    }
}
