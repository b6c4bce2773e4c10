package kd.hrmp.hcf.business.common.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Attachment handling contract. getAttachInfo is overloaded: the list form batches several bill
 * ids into lists keyed by id, and the Long form returns one object's detail rows.
 */
public interface IHCFAttachmentService {

    /**
     * Interface field, so every implementer and caller shares this key name.
     */
    String FIELD_ATTACHID = "attachId";

    /**
     * 处理附件信息
     * @param attachList 附件信息列表集合
     * @param id 附件储存的数据Id
     * @param dataObject 数据实体
     * @return
     */
    Map<String, Object> dealSaveAttach(List<Map<String, Object>> attachList, Long id, DynamicObject dataObject);

    /**
     * 处理附件详细信息
     * @param attachList
     * @param id
     * @param dataObject
     */
    void dealAttachInfo(List<Map<String, Object>> attachList, Long id, DynamicObject dataObject);

    DynamicObject buildAttachDetail(DynamicObject attachDetail, Long id, Map<String, Object> attachMap);
    /**
     * 处理实体对象数据
     * @param dataCollection
     */
    void dealData(DynamicObjectCollection dataCollection, List<QFilter> filts);

    /**
     * 批量获取动态对象，封装附件信息
     *
     * @param billIds
     * @param dataObject
     * @return
     */
     Map<String, List<Map<String, Object>>> getAttachInfo(List<Object> billIds, DynamicObject dataObject);
    List<DynamicObject> getAttachCollection(Long objId,  DynamicObject dataObject);
     /*
      * @Param [objId, dataObject]
      * 功能：获取附件详细信息
      */
     DynamicObject[]  getAttachInfo(Long objId,  DynamicObject dataObject);
     /**
      * 根据附件码表，删除或更新附件详细表中相应数据
      *
      * @param attachMap
      * @param dataObject
      */
     void deleteAttachInfo(Map<String, Object> attachMap, DynamicObject dataObject);
}
