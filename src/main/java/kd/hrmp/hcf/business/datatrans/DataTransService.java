/*
 * Builds candidate records and their related rows from converted source data, and writes them
 * inside one transaction. saveOrUpdateCandidates runs in addTX. It finds the candidate by number
 * or appFileId through getCandidate, or creates and saves a new one. getTransDynColl then maps
 * each source collection to target-entity collections, using the configured field pairs and the
 * extra rules in syncArfHandle. Each resulting collection is written in one of two ways: through
 * updateAttachedTab when its entity is listed in HASTIMEPAGE, or by deleting the candidate's old
 * rows and rewriting them. The other public methods locate the candidate by appfileId and write a
 * new current-version row for contact, credential or address data, or they read and replace the
 * base-info attachments.
 */
package kd.hrmp.hcf.business.datatrans;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.lang.HZPinyin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hcf.business.attachedtable.servicehelper.AttachedTabServiceHelper;
import kd.hrmp.hcf.business.attachedtable.util.AttachTableUtil;
import kd.hrmp.hcf.vo.CandidateKeyPairVO;

/* 负责人才数据转换后写入数据的组装 */
public class DataTransService {

    private static final Log LOGGER = LogFactory.getLog(DataTransService.class);
    /**
     * Instance field bound to hcf_candidate; it is used only to create empty objects of arbitrary
     * target entities via generateEmptyDynamicObject(pageTo).
     */
    private HRBaseServiceHelper CANDIDATE_SERVICEHELPER = new HRBaseServiceHelper("hcf_candidate");

    //拥有时间段的实体
    private static String[] HASTIMEPAGE = new String[]{"hcf_canbaseinfo","hcf_canaddress","hcf_business",
            "hcf_cancontact","hcf_cancontactinfo","hcf_cancre","hcf_caneduexp",
            "hcf_canfamily","hcf_canlgability","hcf_canprework","hcf_canprojectexp","hcf_cantraining",
            "hcf_personalarea","hcf_rsmacdachv","hcf_rsmawrhon","hcf_rsmhobby","hcf_rsminterexp",
            "hcf_rsmproskl","hcf_rsmschjob","hcf_rsmvolexp"};

    private DataTransService() {
    }

    /**
     * Returns a fresh instance on each call, so callers never share the CANDIDATE_SERVICEHELPER
     * field.
     */
    public static DataTransService getInstance() {
        return new DataTransService();
    }

    /**
     * 保存或更新人才信息
     * @param candidateSyncMap 初始的人才信息保存对象,里面有多个参数
     * @return Map<String, Object>
     */
    public Map<String, Object> saveOrUpdateCandidates(Map<String, Object> candidateSyncMap) {
        // The whole body runs through addTX, so any exception thrown here marks the transaction
        // for rollback and reaches the caller as a KDBizException.
        return this.addTX(() -> {
            LOGGER.info("DataTransService.saveOrUpdateCandidates.candidateSyncMap：{}", candidateSyncMap);
            Map<String,Object> result = new HashMap<String,Object>(16);
            // The casts expect dynCollList as a List, number and apply as String, and appFileId as
            // Long; a value of another type raises ClassCastException, which addTX converts.
            List<DynamicObjectCollection> dynCollList = (List)candidateSyncMap.get("dynCollList");
            String number = (String)candidateSyncMap.get("number");
            Long appFileId = (Long)candidateSyncMap.get("appFileId");
            String apply = (String)candidateSyncMap.get("apply");
            // A null or empty list returns a failure result before any lookup or write.
            if(dynCollList == null || dynCollList.size() == 0){
                result.put("success",false);
                result.put("message","param error！");
                return result;
            }
            LOGGER.info("appFile id is {}",appFileId);
            LOGGER.info("number is {}",number);
            // The lookup uses the number when it is non-empty and falls back to appFileId
            // otherwise.
            DynamicObject candidate = this.getCandidate(number, appFileId);
            LOGGER.info("candidate is {}",candidate);
            if(candidate == null){
                LOGGER.info("kd.hrmp.hcf.business.datatrans.DataTransService.saveOrUpdateCandidates new candidate");
                // The new candidate is built in memory with a pre-generated id and saved through
                // executeHisUpdate before its id is read for the child rows.
                candidate = this.generateCandidate(candidateSyncMap);
                AttachedTabServiceHelper.executeHisUpdate(new DynamicObject[]{candidate});
            }
            Long candidateId = candidate.getLong("id");
            List<DynamicObjectCollection> transDynCollList = this.getTransDynColl(candidateId, apply, dynCollList);
            for (DynamicObjectCollection collection : transDynCollList) {
                DynamicObject[] dys = collection.toArray(new DynamicObject[collection.size()]);
                // Empty collections are skipped because the target entity name is read from the
                // first element.
                if(dys.length == 0){
                    continue;
                }
                String pageTo = dys[0].getDataEntityType().getName();
                if(Arrays.asList(HASTIMEPAGE).contains(pageTo)){
                    AttachedTabServiceHelper.updateAttachedTab(dys);
                }else{
                    // Deleting first makes the incoming collection replace every earlier row of
                    // this candidate in that entity.
                    this.deleteHisData(candidateId,pageTo);
                    AttachTableUtil.updateTable(candidateId, collection);
                }
                // The success keys are set only inside the loop, so if no non-empty collection is
                // produced, the returned map is empty.
                result.put("success",true);
                result.put("message","success！");
            }
            return result;
        });
    }

    /**
     * 根据candidateId删除指定实体中该人才的数据
     * @param candidateId 人才id
     * @param entityName 表单标识ID
     */
    private void deleteHisData(Long candidateId,String entityName) {
        // The filter matches every row of the candidate in the entity, whatever its
        // iscurrentversion value.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        serviceHelper.deleteByFilter(qFilter.toArray());
    }

    /**
     * 更新联系方式信息（手机号和邮箱）
     * @param appfileId 入职的单据ID
     * @param phone 手机号
     * @param email 邮箱
     */
    public void updateCancontactInfo(Long appfileId, String phone, String email) {
        // A null number forces the lookup by appfileId; an appfileId of 0 yields no candidate, and
        // the method returns without writing.
        DynamicObject candidate = this.getCandidate(null, appfileId);
        if(candidate == null){
            return;
        }
        Long candidateId = candidate.getLong("id");
        HRBaseServiceHelper contactServiceHelper = new HRBaseServiceHelper("hcf_cancontactinfo");
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        DynamicObject dyn = contactServiceHelper.loadDynamicObject(qFilter.toArray());
        // A new row is built instead of changing the loaded one: it copies the current version and
        // gets a new id before being passed to updateAttachedTab.
        DynamicObject newdyn = contactServiceHelper.generateEmptyDynamicObject();
        if(dyn != null){
            HRDynamicObjectUtils.copy(dyn,newdyn);
            newdyn.set("id", ID.genLongId());
            // Empty phone or email values leave the copied values unchanged; in the
            // no-existing-row branch both are set as given.
            if(HRStringUtils.isNotEmpty(phone)){
                newdyn.set("phone",phone);
            }
            if(HRStringUtils.isNotEmpty(email)){
                newdyn.set("peremail",email);
            }
        }else{
            newdyn.set("id", ID.genLongId());
            newdyn.set("candidate",candidateId);
            newdyn.set("phone",phone);
            newdyn.set("peremail",email);
        }
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{newdyn});
    }

    /**
     * 更新证书信息
     * @param appfileId 入职的单据ID
     * @param typeId 证书类型ID
     * @param number 证书编码
     */
    public void updateCancreInfo(Long appfileId, Long typeId, String number) {
        DynamicObject candidate = this.getCandidate(null, appfileId);
        if(candidate == null){
            return;
        }
        Long candidateId = candidate.getLong("id");
        HRBaseServiceHelper cancreServiceHelper = new HRBaseServiceHelper("hcf_cancre");
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        // The credential type is part of the filter, so only the current row of that type is used
        // as the base.
        qFilter.and(new QFilter("credentialstype.id","=",typeId));
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        DynamicObject dyn = cancreServiceHelper.loadDynamicObject(qFilter.toArray());
        DynamicObject newdyn = cancreServiceHelper.generateEmptyDynamicObject();
        if(dyn != null){
            HRDynamicObjectUtils.copy(dyn,newdyn);
            newdyn.set("id", ID.genLongId());
            // The number is overwritten even when the argument is null or empty.
            newdyn.set("number",number);
        }else{
            newdyn.set("id", ID.genLongId());
            newdyn.set("candidate",candidateId);
            newdyn.set("credentialstype",typeId);
            newdyn.set("number",number);
        }
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{newdyn});
    }

    /**
     * 将附件列表里面的附件更新到hcf附件列表里面
     * @param appfileId 入职的单据ID
     * @param attachs 附件列表
     */
    public void updateAttachmentToHcf(Long appfileId,List<Map<String,Object>> attachs){
        DynamicObject candidate = this.getCandidate(null, appfileId);
        if(candidate == null){
            return;
        }
        Long candidateId = candidate.getLong("id");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcf_canbaseinfo");
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        // Attachments hang off the primary key of the current base-info row, so nothing happens
        // when that row is missing.
        DynamicObject baseInfoDyn = serviceHelper.queryOne(qFilter.toArray());
        if(baseInfoDyn == null){
            return;
        }
        // All existing attachments on the base-info row are removed first, so after the loop the
        // attachments match the attachs list.
        AttachmentServiceHelper.remove("hcf_canbaseinfo", baseInfoDyn.getPkValue());
        LOGGER.info("updateAttachmentToHcf fz pkid: {}",baseInfoDyn.getPkValue());
        LOGGER.info("updateAttachmentToHcf fz attachs: {}",attachs);
        for (Map<String, Object> attach : attachs) {
            // Each map must carry uid, name and size. The uid fetches the attachment creator
            // record, whose fdescription and ffileid are reused for the new attachment.
            DynamicObject attachmentObj = AttachmentServiceHelper.getAttCreatorByUID(attach.get("uid").toString());
            AttachmentService.getInstance().saveAttachment(baseInfoDyn.getPkValue(),String.valueOf(attach.get("name")),
                    attachmentObj.getString("fdescription"),  attachmentObj.getString("ffileid"),
                    String.valueOf(attach.get("size")), "hcf_canbaseinfo");
        }
    }

    /**
     * 获取hcf附件列表
     * @param appfileId 入职的单据ID
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> getHcfAttachs(Long appfileId){
        DynamicObject candidate = this.getCandidate(null, appfileId);
        if(candidate == null){
            return null;
        }
        Long candidateId = candidate.getLong("id");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcf_canbaseinfo");
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        DynamicObject baseInfoDyn = serviceHelper.queryOne(qFilter.toArray());
        if(baseInfoDyn == null){
            return null;
        }
        // Returns the attachments of the attachmentpanelap panel; this method returns null when
        // the candidate or base-info row is absent.
        return AttachmentServiceHelper.getAttachments("hcf_canbaseinfo", baseInfoDyn.getPkValue(), "attachmentpanelap", false);
    }

    /**
     * 获取人才信息
     * @param number 人才编码
     * @param appFileId 入职的单据ID
     * @return DynamicObject
     */
    public DynamicObject getCandidate(String number, Long appFileId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcf_candidate");
        QFilter qFilter;
        // The number takes precedence. For example, number "" and appFileId 0 returns null, while
        // number "" and appFileId 5 filters on appfileid = 5.
        if(!HRStringUtils.isEmpty(number)){
            qFilter = new QFilter("number","=",number);
        }else{
            if(appFileId.equals(0L)){
                return null;
            }
            qFilter = new QFilter("appfileid","=",appFileId);
        }
        // Both lookups are limited to the current version of the candidate.
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        return serviceHelper.loadDynamicObject(qFilter);
    }

    /**
     * 获取人才相关表单的数据
     * @param appFileId 入职的单据ID
     * @param attachId 表单标识
     * @return DynamicObject[]
     */
    public DynamicObject[] getCandidateAttachs(Long appFileId,String attachId) {
        DynamicObject candidate = this.getCandidate(null, appFileId);
        if(candidate == null){
            return null;
        }
        Long candidateId = candidate.getLong("id");
        // attachId is used as the entity name, so the method returns the current-version rows of
        // any entity that has a candidate field.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(attachId);
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        return serviceHelper.loadDynamicObjectArray(qFilter.toArray());
    }

    /**
     * 生成人才数据
     * @param candidateSyncMap 初始的人才信息保存对象,里面有多个参数
     * @return DynamicObject
     */
    private DynamicObject generateCandidate(Map<String, Object> candidateSyncMap){
        String number =(String) candidateSyncMap.get("number");
        String name =(String) candidateSyncMap.get("name");
        String billNo =(String) candidateSyncMap.get("billNo");
        Long appFileId =(Long) candidateSyncMap.get("appFileId");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcf_candidate");
        DynamicObject candidate = serviceHelper.generateEmptyDynamicObject();
        // The id is generated before the save so that saveOrUpdateCandidates can read it right
        // after creation.
        Long candidateId = ORM.create().genLongId("hcf_candidate");
        candidate.set("id", candidateId);
        candidate.set("name", name);
        candidate.set("number", number);
        candidate.set("entrynumber",billNo);
        candidate.set("datasource", "0");
        candidate.set("appfileid",appFileId);
        return candidate;
    }

    /** 获取数据装换后的对象
     * @param candidateId 人才id
     * @param apply 应用标识
     * @param dynCollList 人才相关的所有数据集合
     * @return List<DynamicObjectCollection>
     */
    private List<DynamicObjectCollection> getTransDynColl(Long candidateId, String apply, List<DynamicObjectCollection> dynCollList) {
        // The mappings are loaded once per call and matched against every source collection.
        List<CandidateKeyPairVO> keyPairVOList = this.getTransPageKeyPairVOList(apply);
        List<DynamicObjectCollection> result = Lists.newArrayListWithCapacity(dynCollList.size());
        for (DynamicObjectCollection dynColl : dynCollList) {
            if(dynColl.size() == 0){
                continue;
            }
            // The source entity is identified by the first element. A source with several configs
            // that share its pageFrom yields one target collection per config, and a source with
            // no matching config yields none.
            String entityName = dynColl.get(0).getDataEntityType().getName();
            for (CandidateKeyPairVO candidateKeyPairVO : keyPairVOList) {
                String pageFrom = candidateKeyPairVO.getPageFrom();
                if(HRStringUtils.equals(pageFrom,entityName)){
                    DynamicObjectCollection collection = this.generateDynamicObjectColl(candidateId, dynColl, candidateKeyPairVO);
                    result.add(collection);
                }
            }
        }
        return result;
    }

    /**
     * 对装换后的对象字段进行重新赋值
     * @param candidateId 人才id
     * @param dynColl 人才相关的所有数据集合
     * @param candidateKeyPairVO 需要复制的转换前后的字段映射对 VO对象
     * @return DynamicObjectCollection
     */
    private DynamicObjectCollection generateDynamicObjectColl(Long candidateId, DynamicObjectCollection dynColl, CandidateKeyPairVO candidateKeyPairVO) {
        String pageTo = candidateKeyPairVO.getPageTo();
        Map<String, String> keyPair = candidateKeyPairVO.getKeyPair();
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject dyn : dynColl) {
            // tstpm_srrsm的数据不转到证书信息表
            if("tstpm_srrsm".equals(candidateKeyPairVO.getPageFrom()) && "hcf_cancre".equals(pageTo)){
                continue;
            }
            // This call runs once per source row, before the copy, whenever the target entity is
            // listed in HASTIMEPAGE.
            if (Arrays.asList(HASTIMEPAGE).contains(pageTo)) {
                DataTransInfoServiceHelper.updateContactByCandidateId(candidateId, pageTo);
            }
            DynamicObject toDyn = CANDIDATE_SERVICEHELPER.generateEmptyDynamicObject(pageTo);
            Set<String> unCopys = null;
            // The list of work-experience sources is rebuilt for each row. For those sources
            // mapped to hcf_canprework, companysize is passed as excluded from the copy.
            List<String> fromPages = new ArrayList<String>(3);
            fromPages.add("tstpm_srscarfmrsmworkexp");//校招候选人单据-核心人员-工作经历
            fromPages.add("tstpm_srrsmworkexp");//核心人员-工作经历
            //工作经历转换时不复制companysize字段
            if(fromPages.contains(candidateKeyPairVO.getPageFrom())&&"hcf_canprework".equals(pageTo)){
                unCopys = Sets.newHashSet();
                unCopys.add("companysize");
            }
            if("tstpm_arfrsm".equals(candidateKeyPairVO.getPageFrom()) && "hcf_canbaseinfo".equals(candidateKeyPairVO.getPageTo())){
                // For this pair the registered residence text is also written to hcf_canaddress as
                // a separate versioned row.
                this.updateCanaddress(candidateId,dyn.getString("rgstprmtrsdtxt"));
            }
            // Fields are copied using the configured keyPair mapping. The candidate field is set
            // afterwards, so it overrides any mapped value.
            HRDynamicObjectUtils.copy(dyn, toDyn, unCopys, keyPair);
            toDyn.set("candidate",candidateId);
            // This runs after the copy, so the values it sets override the copied ones.
            this.syncArfHandle(dyn,toDyn,candidateKeyPairVO);
            collection.add(toDyn);
        }
        return collection;
    }


    /**
     * 自定义一些写入操作
     * @param dyn
     * @param toDyn
     * @param candidateKeyPairVO
     */
    private void syncArfHandle(DynamicObject dyn, DynamicObject toDyn, CandidateKeyPairVO candidateKeyPairVO){
        //姓名转拼音
        if("hcf_canbaseinfo".equals(candidateKeyPairVO.getPageTo())){
            // If the pinyin conversion throws, the error is logged and nameen keeps its initial
            // value.
            String name = toDyn.getString("name");
            String nameen = "";
            try {
                nameen = HZPinyin.getFullSpell(name);
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("DataTransService.syncArfHandle converterToSpell error name : {}",name,e);
            }
            LOGGER.info("DataTransService.syncArfHandle name : {} nameen : {}",name,nameen);
            toDyn.set("nameen",nameen);
        }
        // In this else-if chain only the first matching branch runs; a tstpm_arfrsm source with
        // another target falls through to the later checks.
        if("tstpm_arfrsm".equals(candidateKeyPairVO.getPageFrom()) && "hcf_canbaseinfo".equals(candidateKeyPairVO.getPageTo())){
            toDyn.set("nativeplace",dyn.getString("nativeplacetxt"));
            //工作年限除以12，保留两位小数
            if(dyn.getBigDecimal("workingyears") != null){
                BigDecimal base = new BigDecimal(12);
                toDyn.set("workseniority",dyn.getBigDecimal("workingyears").divide(base, 2,  BigDecimal.ROUND_HALF_UP));
            }
            //性别取基础资料对象
            if(dyn.get("gender") != null){
                // The gender is set as the referenced object, not as a copied scalar.
                toDyn.set("gender",dyn.getDynamicObject("gender"));
            }
        }else if ("tstpm_srscarfmrsmworkexp".equals(candidateKeyPairVO.getPageFrom())){
           if(dyn.get("companynature") != null){
               // The target gets only the id of the companynature reference, as a Long.
               toDyn.set("businesstype",dyn.getLong("companynature.id"));
           }
           if(HRStringUtils.isNotEmpty(dyn.getString("underlingnumbertxt"))){
               toDyn.set("subordinates",dyn.getString("underlingnumbertxt"));
           }
        }else if("tstpm_srscarfmrsminterexp".equals(candidateKeyPairVO.getPageFrom())) {
            toDyn.set("location",dyn.getString("workaddress"));
        }else if("tstpm_srscarfmcertificate".equals(candidateKeyPairVO.getPageFrom()) && "hcf_cancre".equals(candidateKeyPairVO.getPageTo())) {
            // Certificates from this source are written with ismajor set to "1".
            toDyn.set("ismajor","1");
        }
    }


    /**
     * 获取人才映射关系
     * @param apply 应用标识
     * @return List<CandidateKeyPairVO>
     */
    private List<CandidateKeyPairVO> getTransPageKeyPairVOList(String apply) {
        // Each config becomes one VO holding the numbers of its source and target entities and a
        // field-name map.
        DynamicObject[] configs = DataTransCfgServiceHelper.getConfigs(apply);
        List<CandidateKeyPairVO> keyPairList = Lists.newArrayListWithExpectedSize(configs.length);
        for (DynamicObject config : configs) {
            String pageFromNumber =config.getString("pagefrom.number");
            String pageToNumber = config.getString("pageto.number");
            //存放来源表单与目标表单的字段映射关系
            DynamicObjectCollection entryentity = config.getDynamicObjectCollection("entryentity");
            Map<String, String> keyMap = Maps.newHashMapWithExpectedSize(entryentity.size());
            for (DynamicObject dynamicObject : entryentity) {
                String keyfrom = dynamicObject.getString("keyfrom");
                String keyto = dynamicObject.getString("keyto");
                // If keyfrom is duplicated within one config, the later entry replaces the earlier
                // one in the map.
                keyMap.put(keyfrom, keyto);
            }
            keyPairList.add(new CandidateKeyPairVO(pageFromNumber,pageToNumber,keyMap));
        }
        return keyPairList;
    }

    /**
     * 更新人才地址信息，写入hcf_canaddress
     * @param candidateId   人才id
     * @param location      地址字符串
     */
    public void updateCanaddress(Long candidateId, String location) {
        // A null or empty location writes nothing, so the existing address row stays as it is.
        if(HRStringUtils.isEmpty(location)){
            return;
        }
        HRBaseServiceHelper adrServiceHelper = new HRBaseServiceHelper("hcf_canaddress");
        QFilter qFilter = new QFilter("candidate","=",candidateId);
        //硬编码的地址类型ID
        qFilter.and(new QFilter("addresstype.id","=",1020));
        qFilter.and(new QFilter("iscurrentversion","=","1"));
        DynamicObject dyn = adrServiceHelper.loadDynamicObject(qFilter.toArray());
        // As in the contact update, a copy of the current row with a new id goes to
        // updateAttachedTab instead of the loaded row being edited.
        DynamicObject newdyn = adrServiceHelper.generateEmptyDynamicObject();
        if(dyn != null){
            HRDynamicObjectUtils.copy(dyn,newdyn);
            newdyn.set("id", ID.genLongId());
            newdyn.set("addressinfo",location);
        }else{
            newdyn.set("id", ID.genLongId());
            newdyn.set("candidate",candidateId);
            newdyn.set("addresstype",1020);
            newdyn.set("addressinfo",location);
        }
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{newdyn});
    }

    /**
     * 可空返回值的事务操作
     * @param operation 实现TXOperation接口的可空返回值的方法
     */
    private  <T> T addTX(TXOperation<T> operation) {
        // A required transaction handle wraps the operation. On any Exception the handle is marked
        // for rollback and the error is rethrown as a KDBizException carrying only the message,
        // and finally closes the handle on both paths.
        TXHandle required = TX.required();
        try {
            return operation.doOption();
        } catch (Exception e) {
            LOGGER.error(e);
            required.markRollback();
            throw new KDBizException(e.getMessage());
        } finally {
            required.close();
        }
    }

    /**
     * A functional interface whose doOption declares no checked exceptions; this lets
     * saveOrUpdateCandidates pass its body to addTX as a lambda.
     */
    private interface TXOperation<T> {
        /**
         * 提供改造TX的能力,能够操作可空返回值的方法
         * @return T
         */
        T doOption();
    }


}
