// Stand-in for the HR base platform's copy helper (see README).
package kd.hr.hbp.common.util;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject from, DynamicObject to) {
        copy(from, to, null, null);
    }

    /**
     * Copies every property both sides have, except the primary key and unCopys, then each keyPair
     * entry from the source field to the target field.
     */
    public static void copy(DynamicObject from, DynamicObject to, Set<String> unCopys, Map<String, String> keyPair) {
        for (IDataEntityProperty property : from.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!"id".equals(name) && (unCopys == null || !unCopys.contains(name))
                    && to.getDataEntityType().getProperties().get(name) != null) {
                to.set(name, from.get(name));
            }
        }
        if (keyPair != null) {
            keyPair.forEach((fromKey, toKey) -> to.set(toKey, from.get(fromKey)));
        }
    }
}
