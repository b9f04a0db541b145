/*
 * Stand-in for the host platform's data loading service, for building and testing outside the
 * platform: records live in an in-memory store, by entity and id. Left out when deployed.
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The stored records: entity name to records by id. Written by SaveServiceHelper. */
    public static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    /** Detached copies of the stored records that match every filter; all properties are loaded. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .map(DynamicObject::copy)
                .toArray(DynamicObject[]::new);
    }
}
