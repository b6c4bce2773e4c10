/*
 * Saves a candidate and its sub-entity rows from one map keyed by entity number. Each key must be
 * a configured entity, and each value is turned into new dynamic objects after per-property type
 * and length checks. The "hcf_candidate" object is then saved through the history update helper
 * inside one transaction, followed by every other collection linked to the new candidate id.
 * Config rows decide whether an entity takes one row or a list and whether it is saved as a
 * history model. Two lookups query the candidate and base-info entities directly.
 */
package kd.hrmp.hcf.business.common.service.impl;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.business.attachedtable.servicehelper.AttachedTabServiceHelper;
import kd.hrmp.hcf.business.attachedtable.util.AttachTableUtil;
import kd.hrmp.hcf.business.common.service.ICandidateService;
import kd.hrmp.hcf.business.config.EntityConfigService;

import org.apache.commons.lang3.time.DateUtils;

public class CandidateService implements ICandidateService {

    private final Log logger = LogFactory.getLog(CandidateService.class);
    private static final String DEFAULT_DATE_PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Code rule entity used to generate a candidate number when the input leaves it blank.
     */
    private static final String CODE_RULE_ENTITY = "hom_candidatenumber";

    /**
     * Shared helper bound to the candidate entity, used both for loading by primary key and for
     * the application-file existence check.
     */
    HRBaseServiceHelper CANDIDATE_SERVICE = new HRBaseServiceHelper("hcf_candidate");

    /**
     * Helper bound to the candidate base-info entity, used only by the current-version lookup.
     */
    HRBaseServiceHelper CANBASEINFO_SERVICE = new HRBaseServiceHelper("hcf_canbaseinfo");

    @Override
    public DynamicObject[] getCandidate(List<Long> candidateIds) {
        // Loads by primary key. A null list fails here with a NullPointerException.
        return this.CANDIDATE_SERVICE.loadDynamicObjectArray(candidateIds.toArray());
    }

    @Override
    public Map<String,Object> saveBizCandidate(Map<String, Object> candidate) {
        logger.info("saveBizCandidate-1> start");

        // Receives id and number, plus boid when the history save returns new objects.
        Map<String,Object> returnData = new HashMap<>(2);
        //获取雇外网实体标识对应的动态对象实体标识标
        Map<String, DynamicObject> entityConfigMap = getEntityConfig();

        //校验是否存在实体白名单中
        checkWhiteList(candidate,entityConfigMap);

        //封装数据
        Map<String,DynamicObjectCollection> candidateMap = this.getCandidateDynamicObject(candidate,entityConfigMap);

        //开启事务
        TXHandle required = TX.required();
        // Config lookup, whitelist check and object building all run before the transaction opens,
        // so bad input throws before anything is written. Inside this block any exception marks
        // rollback and is rethrown as a KDBizException carrying only its message. The finally
        // block closes the handle on both paths.
        try {
            //保存候选人
            DynamicObjectCollection candidateCollection = candidateMap.get("hcf_candidate");
            // The input must contain the "hcf_candidate" key. Only the first object of its
            // collection is saved as the candidate.
            DynamicObject dy = candidateCollection.get(0);
            // The id is fixed before the sub-entities are saved, because every sub-entity row is
            // keyed by it.
            Map<String,String> candidateData = saveCandidateDynamicObject(dy);
            //候选人主键id
            Long candidateid = Long.parseLong(candidateData.get("id"));
            //保存候选人子表
            saveCandidateSubDynamicObject(candidateid,candidateMap,entityConfigMap);
            logger.info("saveBizCandidate-2> end.");
            returnData.putAll(candidateData);
            return returnData;
        } catch (Exception e) {
            logger.error("saveBizCandidate-3> err.",e);
            required.markRollback();
            throw new KDBizException(e.getMessage());
        } finally {
            required.close();
        }

    }

    /**
     * Builds a lookup from config number to config row. When no rows come back the map stays
     * empty, so the whitelist check rejects every key.
     */
    private static Map<String, DynamicObject> getEntityConfig() {
        DynamicObject[] rows = EntityConfigService.getAllEntityconfig();
        Map<String, DynamicObject> map = new HashMap<>(32);
        if (rows != null) {
            map = new HashMap<>(rows.length);
            for (DynamicObject row : rows) {
                map.put(row.getString("number"), row);
            }
        }
        return map;
    }


    /**
     * Every top-level key must be a configured entity number. The first unknown key, for example
     * "abc", throws "abc invalidate!".
     */
    private void checkWhiteList(Map<String, Object> candidate, Map<String, DynamicObject> entityConfigMap) {

       for( Map.Entry<String,Object> entry : candidate.entrySet()){
          if( !entityConfigMap.containsKey(entry.getKey())){
              throw new KDBizException(entry.getKey() + " invalidate!");
          }
       }
    }

    private Map<String,String> saveCandidateDynamicObject(DynamicObject candidate) {
        Map<String,String> returnData = new HashMap<>(3);

        Long candidateId = candidate.getLong("id");
        // A zero id means the caller supplied none, so a new one is generated for the candidate
        // entity. A caller-supplied id is kept.
        if(candidateId == 0){
            //生成id
            candidateId = ORM.create().genLongId("hcf_candidate");
            candidate.set("id",candidateId);
        }

        //生成编码
        String number = candidate.getString("number");
        // A null, empty or whitespace-only number, such as "  ", is replaced by one from the code
        // rule.
        if (number == null || number.trim().length() == 0 ){
            //生成人员表单号
            String candidateNumber = CodeRuleServiceHelper.getNumber(CODE_RULE_ENTITY, candidate, null);
            candidate.set("number", candidateNumber);
        }

        // Saves through the history update. The returned id and number are read after any
        // generation above.
        HisResponse<VersionChangeRespData> hisResponse =  AttachedTabServiceHelper.executeHisUpdate(new DynamicObject[] {candidate});
        returnData.put("id",String.valueOf(candidateId));
        returnData.put("number",candidate.getString("number"));

        // boid is added only when the response carries at least one new object, so callers may get
        // just id and number.
        if( hisResponse.getData() != null ){
            DynamicObject[] newDynamicObjects = hisResponse.getData().getNewDynamicObjects();
            if( newDynamicObjects != null && newDynamicObjects.length > 0){
                DynamicObject obj = newDynamicObjects[0];
                //bo id
                returnData.put("boid",String.valueOf(obj.getLong("boid")));
            }
        }

        return returnData;
    }

    /**
     * Each entry other than the candidate itself is wrapped in a one-entry map keyed by the
     * candidate id. History-model entities report failure through a result map, and that failure
     * is turned back into an exception here so the surrounding transaction rolls back. All other
     * entities go straight to the attached-table update.
     */
    private void saveCandidateSubDynamicObject(Long candidateid, Map<String, DynamicObjectCollection> candidateMap, Map<String, DynamicObject> entityConfigMap) {
        candidateMap.forEach((key,value) -> {
            if (!"hcf_candidate".equals(key)) {
                Map<Long, DynamicObjectCollection> entities = Maps.newHashMapWithExpectedSize(1);
                //以候选人主键id为key存放子表数据
                entities.put(candidateid,value);

                if(entityConfigMap.get(key).getBoolean("ishismodel")){
                    Map<String, Object> result = saveHisMultiRowEntityWithoutDelete(entities,key);
                    if (Boolean.FALSE.equals(result.get("success"))) {
                        throw new KDBizException(String.valueOf(result.get("message")));
                    }
                }else {
                    saveMultiRowEntityWithoutDelete(entities,key);
                }
            }
        });
    }

    /**
     * When ismultivalue is false, the value must be a map of property to value and yields one
     * object. When it is true, the value must be a list of such maps and yields one object per
     * row, so an empty list gives an empty collection. Each property is validated before it is
     * converted and set, and a value of the wrong container type fails with a ClassCastException.
     */
    private Map<String,DynamicObjectCollection> getCandidateDynamicObject(Map<String,Object> candidate,Map<String, DynamicObject> entityConfigMap){
        Map<String,DynamicObjectCollection> candidateMap = new HashMap<String,DynamicObjectCollection>(candidate.size());
        for(Map.Entry<String,Object> entry : candidate.entrySet()){
            String entity = entry.getKey();
            Object data = entry.getValue();
            DynamicObject entityConfig = entityConfigMap.get(entity);
            DynamicObjectCollection collection = new DynamicObjectCollection();
            if(entityConfig.getBoolean("ismultivalue") == Boolean.FALSE){
                DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
                Map<String,Object> propertyMap =(Map<String,Object>) data;
                for(Map.Entry<String,Object> propertyEntry : propertyMap.entrySet()){
                    String key = propertyEntry.getKey();
                    Object value = propertyEntry.getValue();
                    validate(dy, key, value);
                    Object targetValue = getValue(dy, key, value);
                    dy.set(key, targetValue);
                }
                collection.add(dy);
            }else if(entityConfig.getBoolean("ismultivalue")){
                List<Map<String,Object>> rows = (List<Map<String,Object>>)data;
                for (Map<String, Object> row : rows) {
                    DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
                    for (Map.Entry<String, Object> propertyEntry : row.entrySet()) {
                        String key = propertyEntry.getKey();
                        Object value = propertyEntry.getValue();
                        validate(dy, key, value);
                        Object targetValue = getValue(dy, key, value);
                        dy.set(key, targetValue);
                    }
                    collection.add(dy);
                }
            }

            candidateMap.put(entity,collection);
        }
        return candidateMap;
    }

    /**
     * Checks each value's Java type against its property type. Keys that the entity does not
     * define, and property types with no branch below, pass unchecked. Branches are tried in
     * order, so a property matched by an earlier branch is never tested by a later one.
     */
    private void validate(DynamicObject dy, String key, Object value) {
        IDataEntityType dType = dy.getDataEntityType();
        IDataEntityProperty property = dType.getProperties().get(key);
        // The value must be a List whose elements are all number types. For example, [1001L,
        // 1002L] passes, while ["1001"] or a null value throws.
        if (property instanceof MulBasedataProp) {
            if (value instanceof List) {
                List basedataids = (List) value;
                if (basedataids != null) {
                    for (Object basedataid : basedataids) {
                        if (!isNumber(basedataid)) {
                            throwMessage(key);
                        }
                    }
                }
            } else {
                throwMessage(key);
            }
        } else if (property instanceof BasedataProp) {
            if (!isNumber(value)) {
                throwMessage(key);
            }
        }  else if (property instanceof DateProp) {
            // The value must be a string in the "yyyy-MM-dd HH:mm:ss" pattern. A non-string value
            // fails on the cast instead of through throwMessage.
            try {
                DateUtils.parseDate((String) value, new String[]{DEFAULT_DATE_PATTERN_TIME});
            } catch (ParseException e) {
                throwMessage(key);
            }
        } else if (property instanceof MuliLangTextProp) {
            // The value must be a map keyed by Lang enum names, and any other key throws. Each
            // non-null text is measured against the property's max length. With a max of 10, an
            // 11-character text throws "[key] too long! expect 10!".
            if (!isMap(value)) {
                throwMessage(key);
            } else {
                //语种
                Lang[] langs = Lang.values();
                Set<String> langSet = new HashSet<String>(40);
                for (Lang lang : langs) {
                    langSet.add(lang.name());
                }
                if (value != null) {
                    Map<String, String> map = (Map<String, String>) value;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (!langSet.contains(entry.getKey())) {
                            throwLangMessage(key,entry.getKey());
                        }
                        String itemValue = entry.getValue();
                        if (itemValue != null) {
                            int expectMaxLength = ((MuliLangTextProp) property).getMaxLenth();
                            int actualLength = itemValue.length();
                            if (actualLength > expectMaxLength) {
                                throwLengthMessage(key,expectMaxLength);
                            }
                        }
                    }
                }

            }

        } else if (property instanceof TextProp) {
            // Only number types are rejected here, so booleans or maps pass this branch. Length is
            // measured on toString(), and a null value skips the length check.
            if (isNumber(value)) {
                throwMessage(key);
            } else {
                //判断长度
                if (value != null) {
                    int expectMaxLength = ((TextProp) property).getMaxLenth();
                    int actualLength = value.toString().length();
                    if (actualLength > expectMaxLength) {
                        throwLengthMessage(key,expectMaxLength);
                    }
                }
            }
        } else if (property instanceof LongProp) {
            // Long and integer properties accept any of the five number types, so a Double passes
            // for an integer field.
            if (!isNumber(value)) {
                throwMessage(key);
            }
        } else if (property instanceof IntegerProp) {
            if (!isNumber(value)) {
                throwMessage(key);
            }
        } else if (property instanceof PictureProp) {
            // Picture and boolean properties both require a String, so a Java Boolean given for a
            // boolean field is rejected.
            if (!isString(value)) {
                throwMessage(key);
            }
        } else if (property instanceof BooleanProp) {
            if (!isString(value)) {
                throwMessage(key);
            }
        }
    }

    /**
     * Converts validated input to stored form. A multi-basedata id list becomes a collection of
     * items with fbasedataid set, a date string becomes a Date, and a language map becomes a
     * LocaleString. All other values are stored unchanged.
     */
    private Object getValue(DynamicObject dy, String key, Object value) {
        Object result = value;

        IDataEntityType dType = dy.getDataEntityType();
        IDataEntityProperty property = dType.getProperties().get(key);
        if (property instanceof MulBasedataProp) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            DynamicObjectType subEntityType = ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
            List basedataids = (List) value;
            if (basedataids != null) {
                for (Object basedataid : basedataids) {
                    DynamicObject item = new DynamicObject(subEntityType);
                    item.set("fbasedataid", basedataid);
                    collection.add(item);
                }
            }
            result = collection;
        } else if (property instanceof DateProp) {
            // validate has already thrown for strings that fail to parse, so the catch, which
            // would keep the raw string, is not reached after it.
            try {
                result = DateUtils.parseDate((String) value, new String[]{DEFAULT_DATE_PATTERN_TIME});
            } catch (ParseException e) {

            }
        } else if (property instanceof MuliLangTextProp) {
            result = getMuliLangValue(key,value);
        }

        return result;
    }

    /**
     * Copies every language entry into the LocaleString as is, since key and length checks
     * happened in validate.
     */
    private LocaleString getMuliLangValue(String key, Object value) {
        Map<String, String> map = (Map<String, String>) value;
        LocaleString ls = new LocaleString();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ls.setItem(entry.getKey(),entry.getValue());
        }
        return ls;
    }

    private void throwMessage(String key){
        // Produces messages such as "[name],Data type invalidate,please check!".
        throw new KDBizException("[" + key + "],Data type invalidate,please check!");
    }

    private void throwLangMessage(String key,String lang){
        throw new KDBizException("[" + key + "],Lang "+ lang + " invalidate,please check!");
    }

    private void throwLengthMessage(String key,int length){
        throw new KDBizException("[" + key + "] too long! expect " + length + "!");
    }

    /**
     * Writes each collection through the attached-table update under its candidate id key, after
     * the entity-name check passes.
     */
    private void saveMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> entities, String pageTag) {
        checkEntityTagAndPageTag(entities, pageTag);
        for (Map.Entry<Long, DynamicObjectCollection> entry : entities.entrySet()) {
            AttachTableUtil.updateTable(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Every object's entity name must equal pageTag unless pageTag is empty, and a mismatch throws
     * error code hcf.100001. Objects built in getCandidateDynamicObject are created from the same
     * key, so they match.
     */
    private void checkEntityTagAndPageTag(Map<Long, DynamicObjectCollection> entities, String pageTag) {
        for (Map.Entry<Long, DynamicObjectCollection> entry : entities.entrySet()) {
            DynamicObjectCollection dynamicObjects = entry.getValue();
            for (DynamicObject dynamicObject : dynamicObjects) {
                String entityName = dynamicObject.getDataEntityType().getName();
                if (!"".equals(pageTag) && !pageTag.equals(entityName)) {
                    String message = ResManager.loadKDString("表数据标识与页面标识不符。", "HCFService_5", "hrmp-hcf-mservice", new Object[0]);
                    throw new KDBizException(new ErrorCode("hcf.100001", message), new Object[0]);
                }
            }
        }
    }

    /**
     * Sets the candidate field of every row to its map key before the update. Only KDBizException
     * is caught and reported as success=false with its message, and any other exception
     * propagates.
     */
    private Map<String, Object> saveHisMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> entities, String pageTag) {
        this.checkEntityTagAndPageTag(entities, pageTag);
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(3);

        try{
            for (Map.Entry<Long, DynamicObjectCollection> collection : entities.entrySet()) {
                DynamicObjectCollection dynamicObjectCollection = collection.getValue();
                long candidateId = collection.getKey();
                for (DynamicObject dynamicObject : dynamicObjectCollection) {
                    dynamicObject.set("candidate", candidateId);
                }
                AttachedTabServiceHelper.updateAttachedTab(dynamicObjectCollection.toArray(new DynamicObject[0]));
            }
            result.put("success", Boolean.TRUE);
        }catch (KDBizException kdBizException){
            result.put("success", Boolean.FALSE);
            result.put("message",kdBizException.getMessage());
        }

        return result;
    }

    /**
     * Only these five boxed types count as numbers. Short, Byte, BigInteger and numeric strings
     * such as "12" return false.
     */
    private static Boolean isNumber(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Double
                || value instanceof BigDecimal || value instanceof Float) {
            return true;
        }
        return false;
    }

    private static Boolean isString(Object value) {
        if (value instanceof String) {
            return true;
        }
        return false;
    }

    private static Boolean isMap(Object value) {
        if (value instanceof Map) {
            return true;
        }
        return false;
    }

    @Override
    public DynamicObject getCurrentCanBaseInfoByCandidateId(Long candidateId) {
        QFilter qFilter = new QFilter("candidate", "=", candidateId);
        // Restricts the match to the row flagged as current version, so older versions for the
        // same candidate are ignored.
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        return CANBASEINFO_SERVICE.queryOne(qFilter.toArray());
    }

    @Override
    public boolean isExistCandidateByAppFileId(Long appFileId) {
        QFilter appFileFilter = new QFilter("appfileid", "=", appFileId);
        // True when any candidate row carries this application file id.
        return CANDIDATE_SERVICE.isExists(appFileFilter);
    }
}
