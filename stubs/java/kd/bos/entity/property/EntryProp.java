// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

/** A collection of rows of the entry type named in the schema. */
public class EntryProp extends DynamicProperty {

    private final String itemType;

    public EntryProp(String name, String itemType) {
        super(name);
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return EntityMetadataCache.getDataEntityType(itemType);
    }

    @Override
    public Object getDefaultValue() {
        return new DynamicObjectCollection();
    }

    @Override
    public Object convert(Object value) {
        return value == null ? new DynamicObjectCollection() : (DynamicObjectCollection) value;
    }
}
