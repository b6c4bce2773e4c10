// Stand-in for the host platform's query filter (see README): evaluates "=" and "in", joined by
// "and". References compare by id, booleans as "1"/"0", numbers by value.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        // This stub tests any operator other than "in" as equality, whereas the platform's filter
        // applies each operator, such as ">" or "like", as written.
        Collection<?> expected = "in".equalsIgnoreCase(cp) ? (Collection<?>) value : Collections.singleton(value);
        boolean match = false;
        for (Object candidate : expected) {
            match = match || same(actual, candidate);
        }
        for (QFilter filter : ands) {
            match = match && filter.test(row);
        }
        return match;
    }

    private static boolean same(Object left, Object right) {
        left = plain(left);
        right = plain(right);
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString())) == 0;
        }
        return String.valueOf(left).equals(String.valueOf(right));
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value;
    }
}
