// Stand-in for the host platform's entity object (see README): typed values by property kind, in memory.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {

    private final DynamicObjectType type;

    /** The values set on this object, keyed by lower-case property name; the rest read as defaults. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return get("id");
    }

    /** A dotted path such as companynature.id reads through references. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject ref = (DynamicObject) get(name.substring(0, dot));
            return ref == null ? null : ref.get(name.substring(dot + 1));
        }
        DynamicProperty property = property(name);
        String key = property.getName().toLowerCase(Locale.ROOT);
        if (!values.containsKey(key)) {
            Object value = property.getDefaultValue();
            if (value instanceof DynamicObjectCollection) {
                values.put(key, value);
            }
            return value;
        }
        return values.get(key);
    }

    public void set(String name, Object value) {
        DynamicProperty property = property(name);
        values.put(property.getName().toLowerCase(Locale.ROOT), property.convert(value));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && (Boolean) value;
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** The values set on this object, as the store and the history model write them. */
    public Map<String, Object> getValues() {
        return values;
    }

    /** A copy of this object for the given type (this one's or a narrower one), collections copied too. */
    public DynamicObject copy(DynamicObjectType toType) {
        DynamicObject copy = new DynamicObject(toType);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (toType.getProperties().get(entry.getKey()) != null) {
                Object value = entry.getValue();
                if (value instanceof DynamicObjectCollection) {
                    DynamicObjectCollection rows = new DynamicObjectCollection();
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        rows.add(row.copy(row.getDataEntityType()));
                    }
                    value = rows;
                }
                copy.values.put(entry.getKey(), value);
            }
        }
        return copy;
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = (DynamicProperty) type.getProperties().get(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return property;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
