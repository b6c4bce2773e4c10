// Stand-in for the host platform's property base (see README): each kind gives its default and
// turns a set value into its stored form.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return null;
    }

    public Object convert(Object value) {
        return value;
    }
}
