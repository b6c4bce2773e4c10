// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateProp extends DynamicProperty {

    public DateProp(String name) {
        super(name);
    }

    @Override
    public Object convert(Object value) {
        return (Date) value;
    }
}
