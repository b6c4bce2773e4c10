/*
 * Acts on the rows of the entity named by pageTo that point to one candidate through their
 * candidate field. One method deletes those rows, and the other marks them as no longer current.
 */
package kd.hrmp.hcf.business.datatrans;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 数据转档信息
 */
public class DataTransInfoServiceHelper {

    public static void deleteContactByCandidateId(Long candidateId,String pageTo) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(pageTo);
        QFilter qFilter = new QFilter("candidate", QCP.equals, candidateId);
        hrBaseServiceHelper.deleteByFilter(qFilter.toArray());
    }

    public static void updateContactByCandidateId(Long candidateId, String pageTo) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(pageTo);
        QFilter qFilter = new QFilter("candidate", QCP.equals, candidateId);
        // Only iscurrentversion is selected, because it is the only field changed here. Each row
        // is set to 0, and the whole array is saved in a single update call.
        DynamicObject[] dyns = hrBaseServiceHelper.query("iscurrentversion", qFilter.toArray());
        if (dyns==null) {
            return;
        }
        for (DynamicObject dyn : dyns) {
            dyn.set("iscurrentversion",0);
        }
        hrBaseServiceHelper.update(dyns);
    }
}
