/*
 * Stand-in for the host platform's query filter, for building and testing outside the platform.
 * Only the "in" comparison against a collection is supported. Left out when deployed.
 */
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String compare;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        if (!"in".equals(compare)) {
            throw new UnsupportedOperationException("compare: " + compare);
        }
        return ((Collection<?>) value).contains(record.get(property));
    }
}
