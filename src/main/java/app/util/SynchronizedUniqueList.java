/*
 * Thread-safe list that ignores nulls and duplicates by equals; getItems returns a copy, so
 * callers can iterate over it while others add or remove.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class SynchronizedUniqueList<T> {

    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item){
        if (item == null){
            return;
        }
        if (items.contains(item)){
            return;
        }
        items.add(item);
    }

    public synchronized List<T> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized void remove(T item){
        if (item == null){
            return;
        }
        items.remove(item);
    }

}
