// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {

    public BooleanProp(String name) {
        super(name);
    }

    @Override
    public Object getDefaultValue() {
        return Boolean.FALSE;
    }

    /** 1 and "1" (or "true") are true. */
    @Override
    public Object convert(Object value) {
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value) || "true".equalsIgnoreCase(value.toString()));
    }
}
