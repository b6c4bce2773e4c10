// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** A collection of rows whose fbasedataid references the entity named in the schema. */
public class MulBasedataProp extends EntryProp {

    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, null);
        itemType = new DynamicObjectType(name);
        itemType.getProperties().add(new LongProp("id"));
        itemType.getProperties().add(new BasedataProp("fbasedataid", baseEntityId));
    }

    @Override
    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
