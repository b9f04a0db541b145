/*
 * Stand-in for the host platform's save service, for building and testing outside the platform:
 * stores copies in BusinessDataServiceHelper's in-memory store. Left out when deployed.
 */
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    /** Stores a copy of each record under its entity and id, replacing any earlier one. */
    public static void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            BusinessDataServiceHelper.STORE.computeIfAbsent(record.getEntityName(), k -> new LinkedHashMap<>())
                    .put(record.get("id"), record.copy());
        }
    }
}
