/*
 * Narrows Pair so the constructor, getters and setters are all annotated non-null. Each override
 * only delegates to Pair, so the guarantee comes from static null analysis, not from run-time
 * checks.
 */
package app.tuple;

import androidx.annotation.NonNull;

public class NonNullPair<T1, T2> extends Pair<T1, T2> {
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

    public NonNullPair(@NonNull T1 first, @NonNull T2 second) {
        super(first, second);
    }
}
