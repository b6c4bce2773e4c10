package kd.hrmp.hcf.business.common.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Candidate read and save contract. The implementation keys save input by entity number and runs
 * the main row and its sub-entities in one transaction.
 */
public interface ICandidateService {

    /**
     * 通过候选人主键id获取候选人动态对象
     * @param candidateIds 候选人主键id
     * @return 候选人
     */
    DynamicObject[] getCandidate(List<Long> candidateIds);

    /**
     * 保存候选人信息
     * @param candidate 候选人信息
     * @return 候选人id、编号、boId例如｛"id":"111111","number":"1111",。"boId":"2222"｝
     */
    Map<String, Object> saveBizCandidate(Map<String,Object> candidate);

    /**
     * 通过候选人ID获取人员基本信息数据
     *
     * @param candidateId candidate id
     * @return DynamicObject 动态对象
     */
    DynamicObject getCurrentCanBaseInfoByCandidateId(Long candidateId);

    /**
     * 是否存在候选人
     * @param appFileId 申请档案id
     * @return true-存在 false-不存在
     */
    boolean isExistCandidateByAppFileId(Long appFileId);
}
