/*
 * Stand-in for Realm's RealmResults (Realm's runtime cannot load its native library here): the
 * objects a query found, which can be sorted by a field.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes the stored objects that these results hold (inside a transaction). */
    public boolean deleteAllFromRealm() {
        return realm.delete(type, rows);
    }

    /** A copy of these results ordered by the field; null values come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(type, fieldName);
        Comparator<E> comparator = (a, b) -> {
            Comparable x = (Comparable) Realm.read(field, a);
            Comparable y = (Comparable) Realm.read(field, b);
            if (x == null || y == null) {
                return x == y ? 0 : (x == null ? -1 : 1);
            }
            return x.compareTo(y);
        };
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, type, sorted);
    }
}
