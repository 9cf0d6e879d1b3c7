// Stand-in for the platform's query filter: an equality on one field, or two filters joined by
// AND or OR. Equality compares the row's value and the filter's as text, so an id stored as 1
// matches 1L.
package kd.bos.orm.query;

import java.util.Map;

public class QFilter {
    private final String property;
    private final Object value;
    private final QFilter left;
    private final QFilter right;
    private final boolean and;

    public QFilter(String property, String cp, Object value) {
        this(property, value, null, null, false);
    }

    private QFilter(String property, Object value, QFilter left, QFilter right, boolean and) {
        this.property = property;
        this.value = value;
        this.left = left;
        this.right = right;
        this.and = and;
    }

    public QFilter and(QFilter other) {
        return new QFilter(null, null, this, other, true);
    }

    public QFilter or(QFilter other) {
        return new QFilter(null, null, this, other, false);
    }

    public boolean test(Map<String, Object> row) {
        if (left == null) {
            return String.valueOf(row.get(property)).equals(String.valueOf(value));
        }
        return and ? left.test(row) && right.test(row) : left.test(row) || right.test(row);
    }
}
