/*
 * Bounded, thread-safe map that drops the earliest-inserted keys once more than maxSize are held.
 * Reads do not change eviction order, and replacing an existing key's value keeps its position.
 */
package app.util;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LruCache2<K, V> {

    private final List<K> keyOrder = new ArrayList<>();
    private final Map<K, V> cache = new HashMap<>();
    private final int maxSize;

    public LruCache2(int maxSize){
        this.maxSize = maxSize;
    }

    public synchronized V get(@Nullable K key){
        if (key == null){
            return null;
        }
        return cache.get(key);
    }

    public synchronized void put(@Nullable K key, @Nullable V value){
        // Null keys and values are ignored, so a null from get means the key is absent.
        if ((key == null) || (value == null)){
            return;
        }

        if (cache.containsKey(key)){
            cache.put(key, value);
            return;
        }

        cache.put(key, value);
        keyOrder.add(key);

        while (keyOrder.size() > maxSize){
            K keyToRemove = keyOrder.remove(0);
            cache.remove(keyToRemove);
        }
    }

}
