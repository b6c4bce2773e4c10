// Stand-in for the host platform's ORM (see README): ids, and the in-memory store, one table an
// entity, shared by the process. Rows in it are never changed in place: writes put new copies.
package kd.bos.orm;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;

public class ORM {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return ID.genLongId();
    }

    /** The rows of an entity by id. */
    public static Map<Long, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static Map<String, Map<Long, DynamicObject>> snapshot() {
        Map<String, Map<Long, DynamicObject>> snapshot = new HashMap<>();
        TABLES.forEach((name, rows) -> snapshot.put(name, new LinkedHashMap<>(rows)));
        return snapshot;
    }

    public static void restore(Map<String, Map<Long, DynamicObject>> snapshot) {
        TABLES.clear();
        TABLES.putAll(snapshot);
    }
}
