/*
 * ArrayList that sorts itself by natural order after every add and addAll. An index passed to an
 * insert therefore has no lasting effect, and each insert costs a full sort.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SortedArrayList<T extends Comparable> extends ArrayList<T> {

    public SortedArrayList(){
        super();
    }

    @Override
    public void add(int index, T obj){
        super.add(index, obj);
        Collections.sort(this);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c){
        // The base call's return value is passed through; the sort runs even when nothing was
        // added.
        boolean response = super.addAll(index, c);
        Collections.sort(this);
        return response;
    }

    @Override
    public boolean addAll(Collection<? extends T> c){
        boolean response = super.addAll(c);
        Collections.sort(this);
        return response;
    }

    @Override
    public boolean add(T item){
        boolean response = super.add(item);
        Collections.sort(this);
        return response;
    }
}
