// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;

public class BasedataProp extends DynamicProperty {

    private final String baseEntityId;

    public BasedataProp(String name, String baseEntityId) {
        super(name);
        this.baseEntityId = baseEntityId;
    }

    /** An id becomes a reference to that row of the referenced entity, loaded from the store when there. */
    @Override
    public Object convert(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        long id = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        if (id == 0L) {
            return null;
        }
        DynamicObject stored = ORM.table(baseEntityId).get(id);
        if (stored != null) {
            return stored.copy(stored.getDataEntityType());
        }
        DynamicObject reference = new DynamicObject(EntityMetadataCache.getDataEntityType(baseEntityId));
        reference.set("id", id);
        return reference;
    }
}
