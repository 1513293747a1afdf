/*
 * Base for list predicates: subclasses define matches, and the final methods apply it in list
 * order.
 */
package app.calendar.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFilter<T> {

    /**
     * Returns a new list of the matches in input order and leaves the input unchanged; a null list
     * throws.
     */
    @NonNull
    public final List<T> filter(List<T> objects) {
        List<T> answer = new ArrayList<>();
        for (T object : objects) {
            if (matches(object)) {
                answer.add(object);
            }
        }
        return answer;
    }

    @Nullable
    public final T findFirst(List<T> objects) {
        for (T object : objects) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    protected abstract boolean matches(@NonNull T object);

}
