/*
 * Narrows Quad so its constructor takes four non-null elements. The getters for all four and the
 * first two setters are also annotated non-null. Each override just calls the superclass, so
 * nothing is checked at run time; the annotations only serve static null analysis.
 */
package app.tuple;

import androidx.annotation.NonNull;

public class NonNullQuad<T1, T2, T3, T4> extends Quad<T1, T2, T3, T4> {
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

    @Override
    @NonNull
    public T4 getFourth() {
        return super.getFourth();
    }

    public NonNullQuad(@NonNull T1 first, @NonNull T2 second, @NonNull T3 third, @NonNull T4 fourth) {
        super(first, second, third, fourth);
    }
}
