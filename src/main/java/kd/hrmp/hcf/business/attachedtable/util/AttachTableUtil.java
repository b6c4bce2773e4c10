/*
 * Helpers for attached-info tables whose rows belong to a candidate. updateTable upserts a
 * collection for one candidate. It inserts rows not yet stored for that candidate and overwrites
 * stored rows property by property, keeping creator and createtime and stamping modifier and
 * modifytime. getBusinessField and getBusinessFieldByEntity build the comma-separated select list
 * from entity metadata. objs2List flattens loaded objects into maps for one locale, and getObjs
 * loads every row of an entity for a candidate.
 */
package kd.hrmp.hcf.business.attachedtable.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachTableUtil {
    /**
     * 修改附属信息字段
     */
    public static void updateTable(Long personid, DynamicObjectCollection dynamicObjects) {
        // The entity comes from the first element, so an empty collection throws here.
        String entityName = dynamicObjects.get(0).getDataEntityType().getName();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        DynamicObjectCollection newObj = new DynamicObjectCollection();
        HashMap<Long, DynamicObject> idToDy = new HashMap<>();
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < dynamicObjects.size(); i++) {
            DynamicObject dynamicObject =     dynamicObjects.get(i);
            // Setting the candidate before the split means inserted and updated rows both end up
            // pointing at personid.
            dynamicObject.set("candidate",personid);
            Long id=  dynamicObject.getLong("id");
            QFilter candidateFilter = new QFilter("candidate","=",personid);
            QFilter idFilter = new QFilter("id","=",id);
            // Each object costs one existence query on id and candidate together, so a row with
            // this id under another candidate counts as new and goes to save.
            boolean exists = hrBaseServiceHelper.isExists(new QFilter[]{candidateFilter,idFilter});
            if (!exists) {
                 newObj.add(dynamicObjects.get(i));
             } else {
                 idToDy.put(id,dynamicObjects.get(i));
                 ids.add(id);
             }
        }

        QFilter idsFilter = new QFilter("id", "in", ids);
        String fields = getBusinessField(dynamicObjects);
        // Stored rows are loaded with every business field except creator and createtime, then
        // overwritten in place.
        DynamicObject[] dbObj = hrBaseServiceHelper.query(fields, new QFilter[]{idsFilter});
        HashSet<String> ignorekeys = new HashSet<>();
        ignorekeys.add("creator");
        ignorekeys.add("createtime");
        for (int i = 0; i < dbObj.length; i++) {
            DynamicObject from =    idToDy.get(dbObj[i].get("id"));
            DynamicObject to = dbObj[i];
            // Incoming values replace stored ones for every shared property except creator and
            // createtime, so those two keep their stored values.
            copy(from,to,ignorekeys);
            // Modifier and modifytime are set after the copy, so they override whatever the
            // incoming object carried.
            dbObj[i].set("modifier", RequestContext.get().getUserId());
            dbObj[i].set("modifytime", new Date());
        }
        if (newObj.size() != 0){
            hrBaseServiceHelper.save(newObj);
        }
        if (dbObj.length != 0) {
            hrBaseServiceHelper.update(dbObj);
        }

    }

    /**
     * Property names are matched in lowercase, and only names present on both types are copied.
     * Example: if the source has "Name" and "extra" and the target has "name", only name is
     * copied, unless it is an ignored key.
     */
    private static void copy(DynamicObject fromObj, DynamicObject toObj, Set<String> ignoreKeys) {
        DataEntityPropertyCollection fromPros = fromObj.getDataEntityType().getProperties();
        DataEntityPropertyCollection toPros = toObj.getDataEntityType().getProperties();
        HashSet<String> toPsSet =  new HashSet<>(fromPros.size());
        for (IDataEntityProperty pro : toPros) {
             toPsSet.add(String.valueOf(pro.getName()).toLowerCase(Locale.ROOT));
        }
        for (IDataEntityProperty pro : fromPros) {
            String proName = String.valueOf(pro.getName()).toLowerCase(Locale.ROOT);
            if (!ignoreKeys.contains(proName) && toPsSet.contains(proName)) {
                Object value = fromObj.get(proName);
                toObj.set(proName, value);
            }
        }
    }


    public static String getBusinessField(DynamicObjectCollection dynamicObjects) {
        String name = dynamicObjects.get(0).getDataEntityType().getName();
        return AttachTableUtil.getBusinessFieldByEntity(name);
    }

    /**
     * Returns every field key of the entity except creator and createtime, lowercased and
     * comma-joined. Fields id, name and creator give "id,name".
     */
    public static String getBusinessFieldByEntity(String name) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(name);
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<String> ordinaryFields = new ArrayList<>();
        ordinaryFields.add("creator");
        ordinaryFields.add("createtime");
        for (String field : allFields.keySet()) {
            // This skip compares the raw metadata key case-sensitively, while the emitted name is
            // lowercased.
            if (ordinaryFields.contains(field)) {
                continue;
            }
            stringBuilder.append(field.toLowerCase(Locale.ROOT)).append(",");
        }
       // Cutting at the last comma drops the trailing one; if no field remained, lastIndexOf gives
       // -1 and substring throws.
       return stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
    }

    /**
     * 组装成map
     */
    public static void objs2List(String localeId, ArrayList<Map<String, Object>> maps, DynamicObject[] objs, Map<String, IDataEntityProperty> allFields, String natureFiled) {

        // natureFiled is split on commas into field keys that are left out of every map, matched
        // exactly.
        List<String> natureFileds = Arrays.asList(natureFiled.split(","));
        for (int i = 0; i < objs.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // The id is put first as a string; if allFields also contains id, the loop overwrites
            // it with the same Long rendered as a string.
            map.put("id", String.valueOf(objs[i].getLong("id")));
            for (String filed : allFields.keySet()) {
                if (natureFileds.contains(filed)) {
                    continue;
                }
                Object value = objs[i].get(filed);
                // Locale strings resolve to the text for localeId, references become their id as a
                // string, for example "1001", Longs become strings, and anything else is stored as
                // is.
                if (value instanceof ILocaleString) {
                    map.put(filed, ((ILocaleString) value).get(localeId));
                } else if (value instanceof DynamicObject) {
                    map.put(filed, String.valueOf(((DynamicObject) value).getLong("id")));
                } else if (value instanceof Long) {
                    map.put(filed, String.valueOf(value));
                } else {
                    map.put(filed, value);
                }
            }
            // Maps are appended to the caller's list, and entries already there are kept.
            maps.add(map);
        }
    }


    public static Map<String, IDataEntityProperty> getAllBusinessFiledFromEntity(String entityNumber) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        // Unlike getBusinessFieldByEntity, this returns the full field map including creator and
        // createtime.
        return dataEntityType.getAllFields();
    }

    //候选人id查询所有附属信息对象
    public static DynamicObject[] getObjs(String entity, Long candidateId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entity);
        QFilter qFilter = new QFilter("candidate", "=", candidateId);
        // Loads full objects, not a selected field list, for every row whose candidate equals
        // candidateId.
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
    }
}
