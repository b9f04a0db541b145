/*
 * Stand-in for the host platform's data entity, for building and testing outside the platform:
 * an in-memory record of plain named properties. Left out when deployed to the platform.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    /** A detached copy: referenced records and entry rows are copied too. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((name, value) -> {
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).copy();
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
                value = rows;
            }
            copy.values.put(name, value);
        });
        return copy;
    }
}
