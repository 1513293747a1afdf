/*
 * Contract for supplying a list on demand that is never null.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListProvider<T> {

    @NonNull
    List<T> getList();

}
