// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {

    private final int maxLength;

    public TextProp(String name, String maxLength) {
        super(name);
        this.maxLength = Integer.parseInt(maxLength);
    }

    public int getMaxLenth() {
        return maxLength;
    }

    @Override
    public Object getDefaultValue() {
        return "";
    }

    @Override
    public Object convert(Object value) {
        return value == null ? null : value.toString();
    }
}
