/*
 * Holds long ids in one synchronized sorted set; each of add, remove and contains boxes the
 * argument and takes that set's lock.
 */
package app.util3;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class SynchronizedLongSet {
    private final Set<Long> ids = Collections.synchronizedSet(new TreeSet<Long>());

    public boolean contains(long id) {
        return ids.contains(id);
    }

    public void remove(long id) {
        ids.remove(id);
    }

    public void add(long id) {
        ids.add(id);
    }
}
