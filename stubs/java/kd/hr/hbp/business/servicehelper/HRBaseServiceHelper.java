// Stand-in for the HR base platform's data service (see README): every call works on the
// in-memory store of kd.bos.orm.ORM, always by copy.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The matching rows with id and the listed fields only. */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        DynamicObjectType entityType = EntityMetadataCache.getDataEntityType(entityName);
        type.getProperties().add(entityType.getProperties().get("id"));
        for (String field : fields.split(",")) {
            IDataEntityProperty property = entityType.getProperties().get(field.trim());
            if (property == null) {
                throw new IllegalArgumentException(entityName + " has no property " + field);
            }
            type.getProperties().add(property);
        }
        return copies(filters, type);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return loadDynamicObject(filters);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return loadDynamicObject(new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        DynamicObject[] rows = loadDynamicObjectArray(filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return copies(filters, EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", Arrays.asList(pks))});
    }

    public boolean isExists(QFilter filter) {
        return isExists(new QFilter[]{filter});
    }

    public boolean isExists(QFilter[] filters) {
        return !find(filters).isEmpty();
    }

    /** Stores each row whole; a row with id 0 is given a new id first. */
    public void save(DynamicObjectCollection rows) {
        for (DynamicObject row : rows) {
            saveOne(row);
        }
    }

    public void saveOne(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", ID.genLongId());
        }
        ORM.table(entityName).put(row.getLong("id"), row.copy(row.getDataEntityType()));
    }

    /** Writes the values each row holds onto the stored row of its id; unknown ids are left out. */
    public void update(DynamicObject[] rows) {
        Map<Long, DynamicObject> table = ORM.table(entityName);
        for (DynamicObject row : rows) {
            DynamicObject stored = table.get(row.getLong("id"));
            if (stored != null) {
                DynamicObject updated = stored.copy(stored.getDataEntityType());
                updated.getValues().putAll(row.copy(stored.getDataEntityType()).getValues());
                table.put(row.getLong("id"), updated);
            }
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        for (DynamicObject row : find(filters)) {
            ORM.table(entityName).remove(row.getLong("id"));
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return generateEmptyDynamicObject(entityName);
    }

    public DynamicObject generateEmptyDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** Copies of the matching rows, as the given type. */
    private DynamicObject[] copies(QFilter[] filters, DynamicObjectType type) {
        List<DynamicObject> rows = find(filters);
        DynamicObject[] result = new DynamicObject[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i).copy(type);
        }
        return result;
    }

    private List<DynamicObject> find(QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : ORM.table(entityName).values()) {
            boolean match = true;
            for (QFilter filter : filters) {
                match = match && filter.test(row);
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }
}
