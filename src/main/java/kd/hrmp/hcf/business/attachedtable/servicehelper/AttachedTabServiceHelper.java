/*
 * Saves records as immediately effective versions through the history-model controller, and first
 * copies changed names from "hcf_canbaseinfo" records onto their linked "hcf_candidate" records.
 * updateAttachedTab calls writeBackName, which compares each incoming name with the stored row
 * whose id equals the record's boid. syncNameForCandidate then builds candidate objects carrying
 * the new names and sends them through executeHisUpdate. Only after that is the incoming array
 * itself versioned. deleteDys removes business objects by boid through the same shared static
 * controller.
 */
package kd.hrmp.hcf.business.attachedtable.servicehelper;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRStringUtils;

public class AttachedTabServiceHelper {

    private final static Log logger = LogFactory.getLog(AttachedTabServiceHelper.class);
    /**
     * A single controller instance is shared by every call of executeHisUpdate and deleteDys.
     */
    private final static IHisModelController hisModelController = new HisModelController();

    public static void updateAttachedTab(DynamicObject[] canBaseInfosToUpdate) {
        logger.info("AttachedTabServiceHelper.updateAttachedTabNewHis====start...");
        //更新字段名称
        if(canBaseInfosToUpdate == null || canBaseInfosToUpdate.length == 0){
            // Returning here on null or empty input also keeps executeHisUpdate from reading
            // dys[0] of an empty array.
            return;
        }
        // Name sync runs before the versioned save, so the stored names it compares against are
        // read before this batch is written.
        writeBackName(canBaseInfosToUpdate);

        logger.info("AttachedTabServiceHelper.executeHistoryAndInstance====start...");
        executeHisUpdate(canBaseInfosToUpdate);
        logger.info("AttachedTabServiceHelper.updateAttachedTab====end...");
    }

    public static HisResponse<VersionChangeRespData> executeHisUpdate(
            DynamicObject[] dys) {
        // The entity number comes from the first element only, so every element is expected to
        // share that entity type.
        String entityNum = dys[0].getDataEntityType().getName();
        HisVersionParamBo hisVersionParamBo = buildNoLineTimeHisVersionParamBo(dys, entityNum);
        // The response is returned to the caller, but updateAttachedTab and syncNameForCandidate
        // both ignore it.
        return hisModelController.noLineTimeHisVersionChange(hisVersionParamBo);
    }

    private static HisVersionParamBo buildNoLineTimeHisVersionParamBo(DynamicObject[] dys, String entityNum){
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        /* 1、构建参数传值 */
        //立即生效
        hisVersionParamBo.setEffImmediately(true);
        //传入参数变更类型
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        //传入参数实体编码
        hisVersionParamBo.setEntityNumber(entityNum);
        //传入参数实体
        hisVersionParamBo.setHisDyns(dys);
        return hisVersionParamBo;
    }

    /**
     * Builds the list of candidate-info records whose name differs from the stored one and hands
     * it to syncNameForCandidate.
     */
    private static void writeBackName(DynamicObject[] canBaseInfosChangedNew) {
        // Only "hcf_canbaseinfo" arrays have names synced; any other entity type returns without
        // querying.
        if (null == canBaseInfosChangedNew || canBaseInfosChangedNew.length == 0
                || !canBaseInfosChangedNew[0].getDataEntityType().getName().equals("hcf_canbaseinfo")){
            return;
        }
        List<Long> ids = new ArrayList<>();
        Map<Long, DynamicObject> idDyMap = new HashMap<>(canBaseInfosChangedNew.length, 1);
        for (DynamicObject canBaseInfoToUpdate : canBaseInfosChangedNew) {
            // A boid of 0 has no stored row to compare with, so it is skipped; for a duplicate
            // boid the later record wins in idDyMap.
            long id = canBaseInfoToUpdate.getLong("boid");
            if (0L != id) {
                ids.add(id);
                idDyMap.put(id, canBaseInfoToUpdate);
            }
        }
        if(ids.size() == 0){
            return;
        }
        QFilter idsFilter = new QFilter("id", "in", ids);
        // Loads the stored rows whose id equals one of the collected boids, selecting the name
        // field.
        DynamicObject[] dysInDb = new HRBaseServiceHelper(canBaseInfosChangedNew[0].getDataEntityType().getName()).query(
                "name", new QFilter[]{idsFilter});
        DynamicObjectCollection nameChangedCanBaseInfos = new DynamicObjectCollection();
        for(DynamicObject dyInDb:dysInDb){
            long id = dyInDb.getLong("id");
            // The lookup finds an entry because the query was filtered to the map's own keys.
            DynamicObject dyToUpdate = idDyMap.get(id);
            // Example: stored "Li" and incoming "Lee" differ, so the incoming record is queued for
            // candidate sync; equal names queue nothing.
            if (!HRStringUtils.equals(dyInDb.getString("name"), dyToUpdate.getString("name"))) {
                nameChangedCanBaseInfos.add(dyToUpdate);
            }
        }
        //同步姓名发生变化的候选人
        syncNameForCandidate(nameChangedCanBaseInfos);
    }

    private static void syncNameForCandidate(DynamicObjectCollection nameChangedCanBaseInfos) {
        if(nameChangedCanBaseInfos == null ||nameChangedCanBaseInfos.size() == 0){
            return ;
        }
        List<Long> candidateIds = new ArrayList<>(nameChangedCanBaseInfos.size());
        //映射姓名
        Map<Long, String> idNameMap = Maps.newHashMapWithExpectedSize(nameChangedCanBaseInfos.size());
        //记录需要同步姓名的候选人
        nameChangedCanBaseInfos.forEach(nameChangedCanBaseInfo->{
            // Each queued record must carry a candidate reference; if two records point at the
            // same candidate, the later name overwrites the earlier one in idNameMap.
            long candidateId = nameChangedCanBaseInfo.getDynamicObject("candidate").getLong("id");
            candidateIds.add(candidateId);
            String name = nameChangedCanBaseInfo.getString("name");
            idNameMap.put(candidateId, name);
        });
        //修改姓名
        QFilter[] idsFilter = {new QFilter("id", "in", candidateIds)};
        HRBaseServiceHelper candidateServiceHelper = new HRBaseServiceHelper("hcf_candidate");
        DynamicObject[] candidates = candidateServiceHelper.query("name,number,boid", idsFilter);
        if (candidates.length == 0)
			return;
		// Fresh candidate objects are versioned instead of the loaded ones, each carrying only
		// name, number and boid.
		DynamicObject[] newCandidates = new DynamicObject[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            newCandidates[i] = new DynamicObject(MetadataServiceHelper.getDataEntityType("hcf_candidate"));
            long id = candidates[i].getLong("id");
            // The new name is found by the stored candidate's id, and number and boid are copied
            // unchanged from the stored candidate.
            newCandidates[i].set("name", idNameMap.get(id));
            newCandidates[i].set("number", candidates[i].getString("number"));
            newCandidates[i].set("boid", candidates[i].getLong("boid"));
        }
        executeHisUpdate(newCandidates);
    }

    /**
     * 删除动态对象会多版本
     * */
    public static void deleteDys(List<Long> boIds, String entityNum) {
        logger.info("deleteAll start...");
        HisBaseBo hisBaseBo = new HisBaseBo();
        hisBaseBo.setEntityNumber(entityNum);
        hisBaseBo.setBoIdList(boIds);
        // Deletes the listed business objects of entityNum through the shared controller.
        hisModelController.deleteBo(hisBaseBo);
        logger.info("deleteAll end...");
    }


}
